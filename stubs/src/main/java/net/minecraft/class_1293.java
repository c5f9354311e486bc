// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1293 {
    private class_6880<class_1291> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showIcon;

    /**
     * Nothing sets these fields, so method_5579 gives null; Minecraft's never does.
     */
    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public boolean method_5581() {
        return ambient;
    }

    public boolean method_5592() {
        return showIcon;
    }

    public boolean method_48559() {
        return false;
    }
}
