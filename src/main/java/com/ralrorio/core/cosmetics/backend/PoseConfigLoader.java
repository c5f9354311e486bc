/*
 * Keeps a local pose table in sync with a JSON config file. reloadIfChanged resolves the file path
 * on first use and creates the file from default text if it is absent. It reparses only when the
 * file's modification time differs from the last one seen. Parsing turns each top-level array into
 * rows of seven floats, one row per part, and passes the whole map to Emotes.setLocalPoses. Any
 * failure ends the call with a debug log, while a failure inside one pose only drops that pose.
 */
package com.ralrorio.core.cosmetics.backend;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads local pose config from a JSON file in the config directory.
 * Each pose entry is stored as 7 values per part.
 * Reloads when the file's modification time changes.
 */
public final class PoseConfigLoader {

    /**
     * Decoded once at class load; the indexes used below pick the file name, JSON field names, log
     * messages and the default file content.
     */
    private static final String[] keys;

    static {
        keys = new String[] {
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
        };
    }

    private static Path configPath;
    // -1 so the first check always loads the file
    private static long lastModified = -1L;

    private PoseConfigLoader() {}

    public static void reloadIfChanged() {
        try {
            // The path is resolved only once and is set before writeDefaults runs, so a failed
            // write or a later-deleted file is not recreated on later calls, which then return at
            // the next existence check.
            if (configPath == null) {
                configPath = FabricLoader.getInstance().getConfigDir().resolve(keys[13]);
                if (!Files.exists(configPath)) {
                    writeDefaults();
                }
            }
            if (!Files.exists(configPath)) return;
            long modified = Files.getLastModifiedTime(configPath).toMillis();
            if (modified == lastModified) return;
            // Recorded before parsing, so a file that fails to parse is not retried until its
            // modification time changes again.
            lastModified = modified;

            parsePoses();
        } catch (Exception e) {
            Crescent.LOG.debug(keys[16], e);
        }
    }

    private static void parsePoses() throws Exception {
        String json = Files.readString(configPath);
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();

        Map<String, float[][]> poses = new HashMap<>();
        for (String id : root.keySet()) {
            if (id.startsWith(StringDecoder.decode(""))) continue;
            try {
                JsonArray parts = root.getAsJsonArray(id);
                // Every row has seven slots, and optional fields that are absent leave their slot
                // at 0.
                float[][] poseData = new float[parts.size()][7];
                for (int i = 0; i < parts.size(); i++) {
                    JsonObject part = parts.get(i).getAsJsonObject();
                    // Slot 0 has no presence check, so a part without this field throws and the
                    // whole pose is skipped.
                    poseData[i][0] = part.get(keys[10]).getAsFloat();
                    poseData[i][1] = part.has(keys[1]) ? part.get(keys[2]).getAsFloat() : 0;
                    poseData[i][2] = part.has(keys[5]) ? part.get(keys[19]).getAsFloat() : 0;
                    poseData[i][3] = part.has(keys[18]) ? part.get(keys[15]).getAsFloat() : 0;
                    poseData[i][4] = part.has(keys[0]) ? part.get(keys[3]).getAsFloat() : 0;
                    String style = part.has(keys[6]) ? part.get(keys[12]).getAsString() : "";
                    // Style text becomes a code: one value gives 1, another gives 2, and anything
                    // else or a missing style gives 0.
                    poseData[i][5] = keys[17].equals(style) ? 1.0f
                        : keys[14].equals(style) ? 2.0f
                        : 0.0f;
                    poseData[i][6] = part.has(keys[7]) ? part.get(keys[8]).getAsFloat() : 0;
                }
                // Stored only after every part has parsed, so a partly read pose never enters the
                // map.
                poses.put(id, poseData);
            } catch (Exception e) {
                Crescent.LOG.warn(keys[9], id, e.toString());
            }
        }

        Emotes.setLocalPoses(poses);
        Crescent.LOG.info(keys[11], poses.size());
    }

    private static void writeDefaults() throws Exception {
        Files.writeString(configPath, keys[4]);
    }
}
