// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2846 implements class_2596<Object> {
    private class_2847 action;

    public class_2847 method_12363() {
        return action;
    }

    public enum class_2847 {
        field_12969
    }
}
