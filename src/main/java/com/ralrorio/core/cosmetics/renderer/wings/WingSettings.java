package com.ralrorio.core.cosmetics.renderer.wings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

/**
 * A downloaded wing file: its texture, read from the file's base64 PNG {@code texture}, until it is
 * uploaded, then the id it was uploaded under.
 */
public final class WingSettings {
    class_1011 image;
    class_2960 textureId;

    private WingSettings(class_1011 image) {
        this.image = image;
    }

    static WingSettings fromBytes(String json) throws Exception {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        return new WingSettings(class_1011.method_49277(Base64.getDecoder().decode(root.get("texture").getAsString())));
    }
}
