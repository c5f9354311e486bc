// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The list of resource packs on the pack screen.
package net.minecraft;

public class class_521 {
    /** A resource pack entry of the list: its left, top and right edges. */
    public static class class_4271 {
        private int x;
        private int y;
        private int right;

        public int method_73380() { return x; }

        public int method_73382() { return y; }

        public int method_73389() { return right; }
    }
}
