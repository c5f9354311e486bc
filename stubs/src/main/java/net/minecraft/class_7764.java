// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7764 {
    private class_2960 id;

    public class_2960 method_45816() {
        return id;
    }
}
