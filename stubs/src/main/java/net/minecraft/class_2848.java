// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2848 implements class_2596<Object> {
    private class_2849 mode;

    public class_2849 method_12365() {
        return mode;
    }

    public enum class_2849 {
        field_12982
    }
}
