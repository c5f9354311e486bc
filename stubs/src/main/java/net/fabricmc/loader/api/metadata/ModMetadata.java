// Stand-in for Fabric Loader's mod metadata: read from a fabric.mod.json object.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    /**
     * Fabric Loader parses the version; this stub wraps the raw text, and getFriendlyString
     * returns it unchanged.
     */
    public net.fabricmc.loader.api.Version getVersion() {
        String version = json.get("version").getAsString();
        return () -> version;
    }

    public String getName() {
        return json.has("name") ? json.get("name").getAsString() : getId();
    }

    public JsonObject json() {
        return json;
    }

    public CustomValue getCustomValue(String key) {
        JsonObject custom = json.getAsJsonObject("custom");
        JsonElement value = custom == null ? null : custom.get(key);
        return value == null ? null : new CustomValue(value);
    }
}
