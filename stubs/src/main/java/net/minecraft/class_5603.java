// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5603 {
    private final float x;
    private final float y;
    private final float z;

    private class_5603(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_5603 method_32090(float x, float y, float z) {
        return new class_5603(x, y, z);
    }
}
