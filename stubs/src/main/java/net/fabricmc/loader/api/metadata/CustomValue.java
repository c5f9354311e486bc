// Stand-in for Fabric Loader's custom value: one entry of "custom" in fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonElement;

public final class CustomValue {
    private final JsonElement value;

    CustomValue(JsonElement value) {
        this.value = value;
    }

    public CvType getType() {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) return CvType.NUMBER;
        // Booleans give STRING here, whereas Fabric Loader reports BOOLEAN.
        return value.isJsonPrimitive() ? CvType.STRING : CvType.OTHER;
    }

    public Number getAsNumber() {
        return value.getAsNumber();
    }

    public String getAsString() {
        return value.getAsString();
    }

    public enum CvType {
        STRING, NUMBER, OTHER
    }
}
