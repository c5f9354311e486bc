// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_9779 {
    public float method_60637(boolean ignoreFreeze) {
        return 0.0F;
    }
}
