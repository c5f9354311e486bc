// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3966 {
    private class_243 pos;

    public class_243 method_17784() {
        return pos;
    }
}
