package com.ralrorio.core.module.modules;

/**
 * Sky art styles. Painterly and Fantasy have their own fixed configs in SkyThemeModule; a style with
 * an id loads its config from the JSON of that id.
 */
public enum ArtStyle {
    Painterly(null),
    Fantasy(null);

    public final String id;

    ArtStyle(String id) {
        this.id = id;
    }

    public boolean isAvailable() {
        return id != null;
    }
}
