/*
 * Declares two payload types exchanged with the server, each with an empty body. Each record
 * builds its channel id in a static block. A private init splits a packed string into two strings,
 * which become the namespace and the path of the id. The codec writes nothing and reads back a
 * fresh instance. The type getter returns that id so the networking layer can route the payload.
 */
package com.ralrorio.core.optimize;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** The consumable optimizer and its server handshake payloads. */
public final class ConsumableOptimizer {
    public record Disable() implements class_8710 {

        public static final class_8710.class_9154<Disable> ID;

        public static final class_9139<class_2540, Disable> CODEC;

        static {
            String[] names = init("", 15);
            // Disable passes names[1] as the namespace and names[0] as the path, the reverse of
            // Handshake's order.
            ID = new class_8710.class_9154<>(class_2960.method_60655(names[1], names[0]));
            CODEC = class_9139.method_56438((obj, buf) -> {
            }, (buf) -> new Disable());
        }

        // Splits the packed string into length-prefixed segments and unmasks each one
        private static String[] init(String packed, int firstLength) {
            // There are only two slots, so a packed string with a third segment makes the store at
            // keys[count++] throw.
            String[] keys = new String[2];
            int count = 0;
            int length = packed.length();
            int segmentLength = firstLength;
            // Starts at -1 because the loop increments before reading, so the first segment begins
            // at 0; each later increment steps past the length char.
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    // The mask repeats every seven chars, and XOR undoes itself, so the same table
                    // turns a plain string into its packed form.
                    switch (i % 7) {
                        case 0 -> mask = 14;
                        case 1 -> mask = 15;
                        case 2 -> mask = 6;
                        case 3 -> mask = 81;
                        case 4 -> mask = 57;
                        case 5 -> mask = 96;
                        default -> mask = 91;
                    }

                    chars[i] = (char) (chars[i] ^ mask);
                }
                keys[count++] = new String(chars).intern();
                // Example: "abc", then a char of code 2, then "de", with firstLength 3. The first
                // segment is 0..3 and index becomes 3, where it reads length 2; the next pass
                // takes 4..6, and index 6 reaches the end.
                if ((index += segmentLength) >= length) {
                    return keys;
                }
                segmentLength = packed.charAt(index);
            }
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

    }

    public record Handshake() implements class_8710 {

        public static final class_8710.class_9154<Handshake> ID;

        public static final class_9139<class_2540, Handshake> CODEC;

        static {
            String[] names = init("", 20);
            // Handshake keeps the segments in order: names[0] is the namespace and names[1] is the
            // path.
            ID = new class_8710.class_9154<>(class_2960.method_60655(names[0], names[1]));
            CODEC = class_9139.method_56438((obj, buf) -> {
            }, (buf) -> new Handshake());
        }

        // Splits the packed string into length-prefixed segments and unmasks each one
        private static String[] init(String packed, int firstLength) {
            String[] keys = new String[2];
            int count = 0;
            int length = packed.length();
            int segmentLength = firstLength;
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0 -> mask = 47;
                        case 1 -> mask = 124;
                        case 2 -> mask = 9;
                        case 3 -> mask = 87;
                        case 4 -> mask = 59;
                        case 5 -> mask = 43;
                        default -> mask = 76;
                    }

                    chars[i] = (char) (chars[i] ^ mask);
                }
                keys[count++] = new String(chars).intern();
                if ((index += segmentLength) >= length) {
                    return keys;
                }
                segmentLength = packed.charAt(index);
            }
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

    }
}
