/*
 * Holds the fields of a parsed profile as an immutable record. describe() returns the summary when
 * it is present, and otherwise returns a fallback string that is built once when the class loads.
 */
package com.ralrorio.core.profile;

import com.google.gson.JsonObject;

import java.nio.file.Path;

/**
 * A parsed profile file.
 */
public record Profile(
    String name,
    long createdAt,
    long updatedAt,
    String code,
    String summary,
    Path file,
    JsonObject data,
    String from
) {

    private static final String FALLBACK_DESCRIPTION;

    static {
        // Each character is XORed with one of seven keys, chosen by its index modulo 7, so index 8
        // uses the case 1 key. The result is interned and kept for every later describe() call.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 25;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        FALLBACK_DESCRIPTION = new String(chars).intern();
    }

    /**
     * A null summary and an empty summary both fall back to the same string, so callers never get
     * null from this method unless the fallback itself is null.
     */
    public String describe() {
        return summary != null && !summary.isEmpty() ? summary : FALLBACK_DESCRIPTION;
    }
}
