// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2743 implements class_2596<Object> {
    private int entityId;
    private class_243 velocity;

    public int method_11818() {
        return entityId;
    }

    public class_243 method_73085() {
        return velocity;
    }
}
