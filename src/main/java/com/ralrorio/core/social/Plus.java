/*
 * Plus membership status as an immutable record, with a shared NONE value and checks for lifetime
 * and given memberships.
 */
package com.ralrorio.core.social;

/** Plus membership. */
public final class Plus {
    public record Status(boolean plus, long expires, String source, boolean renews) {
        public static final Status NONE = new Status(false, 0L, "", false);

        private static final String GIVEN_SOURCE;

        static {
            // Masked with a repeating 7-value XOR key
            char[] chars = "".toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // Position k uses the key at k % 7, so the eighth character (k = 7) reuses the
                // first key.
                int key = switch (k % 7) {
                    case 0 -> 101;
                    case 1 -> 96;
                    case 2 -> 51;
                    case 3 -> 50;
                    case 4 -> 60;
                    case 5 -> 12;
                    default -> 84;
                };
                chars[k] = (char) (chars[k] ^ key);
            }
            GIVEN_SOURCE = new String(chars).intern();
        }

        /**
         * Lifetime needs Plus itself as well as no expiry, so a non-Plus status is never lifetime
         * even though its expires is 0.
         */
        public boolean lifetime() {
            return plus && expires == 0L;
        }

        /**
         * The constant is never null, so a null source gives false rather than throwing.
         */
        public boolean given() {
            return GIVEN_SOURCE.equals(source);
        }
    }
}
