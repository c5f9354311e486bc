/*
 * Keeps wing designs by id in insertion order, replaced as a whole by replaceAll; lookups by a
 * stored cosmetic id decode its design part first, and modelFor asks the found wing for the model
 * of the id's variant.
 */
package com.ralrorio.core.cosmetics.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WingRegistry {

    private WingRegistry() {
    }

    private static final Map<String, Wings.Wing> wingsById = new LinkedHashMap<>();
    private static final Set<String> wingIds = ConcurrentHashMap.newKeySet();

    public static void replaceAll(List<Wings.Wing> wings) {
        // Clears only the ids recorded by the previous call before loading the new list.
        for (String wingId : wingIds) {
            wingsById.remove(wingId);
        }
        wingIds.clear();
        for (Wings.Wing wing : wings) {
            // With duplicate ids, the later wing wins but keeps the first one's position in
            // iteration order.
            wingsById.put(wing.id(), wing);
            wingIds.add(wing.id());
        }
    }

    public static Iterable<Wings.Wing> all() {
        return wingsById.values();
    }

    public static Wings.Wing getById(String id) {
        // A null id yields null instead of a map lookup.
        return id == null ? null : wingsById.get(id);
    }

    public static Wings.Wing findById(String cosmeticId) {
        return getById(CosmeticIds.decodeId(cosmeticId));
    }

    public static String modelFor(String cosmeticId) {
        Wings.Wing wing = findById(cosmeticId);
        return wing == null ? null : wing.model(CosmeticIds.variantOf(cosmeticId));
    }
}
