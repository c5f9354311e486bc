/*
 * Wing design records: each design has a default model and optional models per colour way.
 */
package com.ralrorio.core.cosmetics.content;

import java.util.List;
import java.util.Map;

/** The wing designs the client knows about. */
public final class Wings {
    public record Wing(String id, String label, String model, List<Colorways.Way> ways, Map<String, String> models) {
        public String model(String variantId) {
            // A null or unmapped way id falls back to the default model. For example, models
            // {"red": "m2"} gives "m2" for "red" and model for "blue".
            String perWay = variantId == null ? null : models.get(variantId);
            return perWay != null ? perWay : model;
        }
    }
}
