// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2668 {
    public static final Object field_25651 = new Object();
    private Object reason;

    public Object method_11491() {
        return reason;
    }
}
