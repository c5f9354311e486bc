package com.ralrorio.core.cosmetics.renderer.cape;

import com.ralrorio.crypto.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

/**
 * All capes known to the client, by name and by texture.
 */
public final class CapeRegistry {
    private static final Map<String, CapeLayerGroup> capesByName;
    private static final Map<class_2960, CapeLayerGroup> capesByTexture;
    private static final String[] strings;

    static {
        // Length-prefixed packed strings; the decoded parts are not kept.
        String[] decoded = new String[4];
        int count = unpack(StringDecoder.decode(""), 5, decoded, 0);
        unpack(StringDecoder.decode(""), 6, decoded, count);
        strings = new String[]{StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};
        capesByName = new ConcurrentHashMap<>();
        capesByTexture = new ConcurrentHashMap<>();
    }

    private CapeRegistry() {
    }

    /**
     * Splits a packed string into segments, where each segment after the first is preceded by a
     * character holding its length, and stores the decoded segments from the given index on.
     *
     * @return the index after the last stored segment
     */
    private static int unpack(String packed, int firstLength, String[] out, int index) {
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            out[index++] = xorDecode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static String xorDecode(String encoded) {
        char[] chars = encoded.toCharArray();
        int[] key = {13, 115, 33, 54, 107, 33, 48};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 7];
        }
        return new String(chars).intern();
    }

    /**
     * Registers a named cape and drops any cached entry for its texture.
     *
     * @param entry the prepared cape
     */
    public static void register(CapeLayerGroup entry) {
        capesByName.put(entry.getName(), entry);
        capesByTexture.remove(class_2960.method_60655(strings[2], strings[3] + entry.getName()));
    }

    /**
     * @return whether a named cape is registered.
     */
    public static boolean isRegistered(String name) {
        return capesByName.containsKey(name);
    }

    /**
     * Finds the cape for a texture, or builds a basic one from it.
     *
     * @param capeTexture the cape texture
     * @return its layer group, or null for no cape
     */
    public static CapeLayerGroup getCape(class_2960 capeTexture) {
        if (capeTexture == null || !strings[1].equals(capeTexture.method_12836())) {
            return null;
        }
        CapeLayerGroup cached = capesByTexture.get(capeTexture);
        if (cached != null) {
            return cached;
        }
        String path = capeTexture.method_12832();
        if (!path.startsWith(strings[0])) {
            return null;
        }
        if (path.length() == 5) {
            return null;
        }
        String capeName = path.substring(5);
        CapeLayerGroup named = capesByName.get(capeName);
        CapeLayerGroup built = named != null
            ? named
            : CapeLayerGroup.fromTexture(capeName, capeTexture);
        CapeLayerGroup existing = capesByTexture.putIfAbsent(capeTexture, built);
        return existing != null ? existing : built;
    }
}
