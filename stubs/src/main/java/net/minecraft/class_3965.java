// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3965 {
    private class_2338 blockPos;

    public class_2338 method_17777() {
        return blockPos;
    }
}
