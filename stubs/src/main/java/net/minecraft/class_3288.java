// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3288 {
    private String id;
    private class_2561 displayName;
    private boolean required;

    public String method_14463() {
        return id;
    }

    public class_2561 method_14457() {
        return displayName;
    }

    public boolean method_14464() {
        return required;
    }

    public class_3262 method_14458() {
        return null;
    }
}
