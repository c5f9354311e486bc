// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4970 {
    public static class class_4971 {
        public boolean method_26209() {
            return false;
        }
    }
}
