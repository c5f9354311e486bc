package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.util.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// JSON-backed config for a module: loads the module's bundled resource, validates
// incoming values against the defaults and keeps them in sync with the module's settings.
final class ModuleConfig {
    final String moduleName;
    final String defaultKey;
    final String jsonPath;
    final String altPath;

    final JsonObject defaults;
    final JsonObject presets;
    final List<SkyModule.Uniform> uniforms = new ArrayList<>();
    final JsonArray entries;
    final JsonObject extras;
    final Map<String, Setting> settings = new LinkedHashMap<>();
    final Map<String, JsonObject> subConfigs = new LinkedHashMap<>();

    JsonObject current;
    String selected;
    int version;

    // (moduleName, defaultKey, jsonPath, altPath)
    ModuleConfig(String moduleName, String defaultKey, String jsonPath, String altPath) {
        this.moduleName = moduleName;
        this.jsonPath = jsonPath;
        this.altPath = altPath;

        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(
                SkyThemeModule.class.getResourceAsStream(labels[5] + moduleName + labels[0]),
                StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(moduleName + labels[7], e);
        }
        this.defaults = root.getAsJsonObject(labels[2]);
        this.presets = root.getAsJsonObject(labels[10]);
        this.entries = root.has(labels[9]) ? root.getAsJsonArray(labels[11]) : new JsonArray();
        this.extras = root.has(labels[1]) ? root.getAsJsonObject(labels[4]) : new JsonObject();
        this.defaultKey = defaultKey != null ? defaultKey
                : presets.keySet().iterator().next();
        this.current = defaults.deepCopy();
        this.selected = this.defaultKey;
    }

    ModuleConfig(String moduleName) {
        this(moduleName, null, moduleName + labels[6], moduleName + labels[3]);
    }

    void applyJson(JsonObject src) {
        copyValidEntries(src);

        for (Map.Entry<String, Setting> entry : settings.entrySet()) {
            JsonPrimitive p = current.getAsJsonPrimitive(entry.getKey());
            if (entry.getValue() instanceof DoubleSetting) {
                ((DoubleSetting) entry.getValue()).setRounded(p.getAsDouble());
            } else if (entry.getValue() instanceof BooleanSetting) {
                ((BooleanSetting) entry.getValue()).setValue(p.getAsBoolean());
            } else if (entry.getValue() instanceof ColorSetting) {
                // Stored colors get a fully opaque alpha channel.
                ((ColorSetting) entry.getValue()).setPacked(
                        0xFF000000 | SkyThemeModule.parseHexColor(p.getAsString()));
            }
        }
    }

    void copyValidEntries(JsonObject src) {
        current = defaults.deepCopy();
        for (Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            JsonElement raw = src.get(entry.getKey());
            if (!(raw instanceof JsonPrimitive)) {
                continue; // missing key keeps its default
            }

            JsonPrimitive v = (JsonPrimitive) raw;
            JsonPrimitive d = entry.getValue().getAsJsonPrimitive();
            boolean valid;
            if (d.isBoolean()) {
                valid = v.isBoolean();
            } else if (d.isNumber()) {
                valid = v.isNumber() && Double.isFinite(v.getAsDouble());
            } else {
                valid = v.isString() && SkyThemeModule.parseHexColor(v.getAsString()) != null;
            }

            if (valid) {
                current.add(entry.getKey(), v);
            }
        }
    }

    JsonObject toJson() {
        JsonObject snap = current.deepCopy();
        for (Map.Entry<String, Setting> entry : settings.entrySet()) {
            if (entry.getValue() instanceof DoubleSetting) {
                snap.addProperty(entry.getKey(), ((DoubleSetting) entry.getValue()).getValue());
            } else if (entry.getValue() instanceof BooleanSetting) {
                snap.addProperty(entry.getKey(), ((BooleanSetting) entry.getValue()).getValue());
            } else if (entry.getValue() instanceof ColorSetting) {
                snap.addProperty(entry.getKey(), String.format(labels[8],
                        ((ColorSetting) entry.getValue()).getArgb()));
            }
        }
        return snap;
    }

    int hash() {
        return toJson().hashCode();
    }

    private static final String[] labels;

    // Builds the string table; first runs a chunked XOR pass over two encoded sources.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String source = StringDecoder.decode("");
        int length = source.length();
        char chunk = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String part = source.substring(pos, pos + chunk);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 92;
                            break;
                        case 3:
                            mask = 37;
                            break;
                        case 4:
                            mask = 53;
                            break;
                        case 5:
                            mask = 29;
                            break;
                        default:
                            mask = 82;
                            break;
                    }
                    chars[idx] = (char) (chars[idx] ^ mask);
                }
                String plain = new String(chars).intern();
                if (mode == 0) {
                    decoded[count++] = plain;
                    if ((pos += chunk) < length) {
                        chunk = source.charAt(pos);
                    } else {
                        labels = new String[]{StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")};
                        break outer;
                    }
                } else {
                    decoded[count++] = plain;
                    if ((pos += chunk) < length) {
                        chunk = source.charAt(pos);
                        continue outer;
                    }
                    source = StringDecoder.decode("");
                    length = source.length();
                    chunk = '\u0007';
                    pos = -1;
                }
                pos++;
                part = source.substring(pos, pos + chunk);
                mode = 0;
            }
        }
    }
}
