// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public class class_8113 extends class_1297 {
    public static class class_8123 {
        public class_1297 method_5854() {
            return null;
        }

        public record class_8125(List<class_8126> comp_1247, int comp_1248) {
        }

        public record class_8126(class_5481 comp_1249, int comp_1250) {
        }
    }
}
