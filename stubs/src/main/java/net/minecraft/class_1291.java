// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1291 {
    private boolean beneficial;
    private class_2561 name;
    private int color;

    public boolean method_5573() {
        return beneficial;
    }

    public class_2561 method_5560() {
        return name;
    }

    public int method_5556() {
        return color;
    }
}
