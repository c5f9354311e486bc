// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1113 {
    private class_2960 id;

    public class_2960 method_4775() {
        return id;
    }
}
