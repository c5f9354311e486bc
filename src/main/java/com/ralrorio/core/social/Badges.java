/*
 * Declares badge, group and ladder records. A badge counts as earned when its kind equals a
 * constant that is unmasked once when the class loads.
 */
package com.ralrorio.core.social;

import java.util.Map;

/** Badges, their groups and ladders. */
public final class Badges {
    public record Badge(String id, String label, String kind, boolean hidden) {
        private static final String EARNED_KIND;

        static {
            // Masked with a repeating 7-value XOR key
            char[] chars = "".toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key = switch (k % 7) {
                    case 0 -> 102;
                    case 1 -> 62;
                    case 2 -> 96;
                    case 3 -> 62;
                    case 4 -> 100;
                    case 5 -> 115;
                    default -> 84;
                };
                // XOR is its own inverse, so the same repeating key both masks and unmasks each
                // char.
                chars[k] = (char) (chars[k] ^ key);
            }
            EARNED_KIND = new String(chars).intern();
        }

        /**
         * equals is called on the constant, so a null kind yields false instead of throwing.
         */
        public boolean earned() { return EARNED_KIND.equals(kind); }
    }

    public record Group(String name, String[] ids) {}

    public record Ladder(long value, Map<String, Long> rungs) {}
}
