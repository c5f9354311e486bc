/*
 * Keeps name-keyed module settings in static concurrent collections: a clamped float multiplier
 * per name, a {min, max} range per name and a set of flagged names. putRange and setFlagged do
 * nothing unless Flags.state is zero, and getRange, getMultiplier, writeTo and readFrom also
 * branch on it. writeTo and readFrom move the multipliers and flagged names to and from a Gson
 * JsonObject, while ranges are never serialized. readFrom sends each loaded multiplier back
 * through setMultiplier, so loaded values and set values are clamped the same way.
 */
package com.ralrorio.core.module;

import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleSettingStore {
    /**
     * Property names for writeTo and readFrom; index 1 names the multiplier object and index 2 the
     * flagged-name array.
     */
    private static final String[] jsonKeys;
    /**
     * While Flags.state is zero, only values other than 1.0 are kept here, and a missing entry
     * reads back as 1.0.
     */
    private static final Map<String, Float> multipliers;
    private static final Map<String, int[]> ranges;
    private static final Set<String> enabledNames;
    public static final float MIN_MULTIPLIER = 0.25F;
    public static final float MAX_MULTIPLIER = 6.0F;

    private ModuleSettingStore() {
    }

    public static void putRange(String name, int min, int max) {
        if (Flags.state != 0 || name == null) {
            return;
        }

        // putIfAbsent keeps the first range registered for a name, so later calls with other
        // bounds are ignored.
        ranges.putIfAbsent(name, new int[]{min, max});
    }

    public static int[] getRange(String name) {
        Object result = name;
        if (Flags.state == 0) {
            if (name == null) {
                return null;
            }

            // The stored array itself, or null for a name never registered.
            result = ranges.get(name);
        }

        return (int[]) result;
    }

    public static float getMultiplier(String name) {
        int flag = Flags.state;
        Float multiplier = multipliers.get(name);
        // A name with no entry reads as the neutral 1.0, matching setMultiplier's removal of 1.0
        // entries.
        return flag == 0 && multiplier == null ? 1.0F : multiplier;
    }

    public static boolean isFlagged(String name) {
        // ConcurrentHashMap key sets throw NullPointerException on a null lookup, so null is
        // answered as not flagged here.
        if (name == null) {
            return false;
        }

        return enabledNames.contains(name);
    }

    public static void setFlagged(String name, boolean flagged) {
        if (name == null || Flags.state != 0) {
            return;
        }

        if (flagged) {
            enabledNames.add(name);
        } else {
            enabledNames.remove(name);
        }
    }

    public static void setMultiplier(String name, float multiplier) {
        int flag = Flags.state;
        // Clamps to [0.25, 6.0]: for example, 10.0 becomes 6.0 and 0.1 becomes 0.25.
        multiplier = Math.max(MIN_MULTIPLIER, Math.min(MAX_MULTIPLIER, multiplier));
        // An exact 1.0 already matches getMultiplier's default, so the entry is dropped instead,
        // which keeps it out of writeTo's output.
        if (flag == 0 && multiplier == 1.0F) {
            multipliers.remove(name);
        } else {
            multipliers.put(name, multiplier);
        }
    }

    public static void writeTo(JsonObject target) {
        int flag = Flags.state;
        boolean empty = multipliers.isEmpty();
        if (flag == 0) {
            if (!empty) {
                JsonObject values = new JsonObject();
                for (Map.Entry<String, Float> entry : multipliers.entrySet()) {
                    values.addProperty(entry.getKey(), entry.getValue());
                }

                // Empty collections are skipped, so an untouched store adds no properties to
                // target.
                target.add(jsonKeys[1], values);
            }

            empty = enabledNames.isEmpty();
        }

        if (!empty) {
            JsonArray names = new JsonArray();
            // ConcurrentHashMap iterators are weakly consistent, so this loop does not fail if
            // another thread changes the set meanwhile.
            for (String name : enabledNames) {
                if (flag != 0) {
                    return;
                }

                names.add(name);
            }

            target.add(jsonKeys[2], names);
        }
    }

    public static void readFrom(JsonObject source) {
        int flag = Flags.state;
        // Clearing first means a null source or a missing section leaves that store empty rather
        // than holding old values.
        multipliers.clear();
        enabledNames.clear();

        JsonElement names = source;
        if (flag == 0) {
            if (source == null) {
                return;
            }

            if (source.has(jsonKeys[3]) && source.get(jsonKeys[1]).isJsonObject()) {
                JsonObject values = source.getAsJsonObject(jsonKeys[1]);
                for (String key : values.keySet()) {
                    try {
                        // Each value is clamped and a 1.0 value dropped by setMultiplier; one that
                        // cannot be read as a float is skipped by the catch.
                        setMultiplier(key, values.get(key).getAsFloat());
                    } catch (Exception ignored) {
                    }
                }
            }

            if (!source.has(jsonKeys[0])) {
                return;
            }

            names = source.get(jsonKeys[2]);
        }

        if (!names.isJsonArray()) {
            return;
        }

        for (JsonElement element : source.getAsJsonArray(jsonKeys[2])) {
            try {
                // Elements that are not strings throw and are skipped; duplicate names collapse
                // because enabledNames is a set.
                enabledNames.add(element.getAsString());
            } catch (Exception ignored) {
            }

            if (flag != 0) {
                break;
            }
        }
    }

    static {
        // Unpacks length-prefixed XOR-encoded entries; the unpacked values are not used further.
        String[] decoded = new String[4];
        int count = 0;
        int part = 0;
        String packed = StringDecoder.decode("");
        int entryLength = 9;
        int pos = 0;
        // The first entry has a fixed length and each later entry's length is the char just before
        // it; when the first packed string runs out, the loop restarts once on a second one.
        while (true) {
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask = switch (j % 7) {
                    case 0 -> 127;
                    case 1 -> 37;
                    case 2 -> 47;
                    case 3 -> 106;
                    case 4 -> 48;
                    case 5 -> 72;
                    default -> 33;
                };
                chars[j] = (char) (chars[j] ^ mask);
            }

            decoded[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < packed.length()) {
                entryLength = packed.charAt(pos);
                pos++;
            } else if (part == 0) {
                part = 1;
                packed = StringDecoder.decode("");
                entryLength = 9;
                pos = 0;
            } else {
                break;
            }
        }

        jsonKeys = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
        // Concurrent collections let threads read and update the store without extra locking.
        multipliers = new ConcurrentHashMap<>();
        ranges = new ConcurrentHashMap<>();
        enabledNames = ConcurrentHashMap.newKeySet();
    }
}
