// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A model of an entity, posed from its render state.
package net.minecraft;

public class class_583<T> extends class_3879<T> {
    protected class_583(class_630 root) {
        super(root, null);
    }

    public void method_62100(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        host.Drawn.record("model light=" + light + " overlay=" + overlay + " color=" + Integer.toHexString(color));
    }
}
