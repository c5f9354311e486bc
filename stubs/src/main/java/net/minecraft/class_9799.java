// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_9799 {
    private final int size;

    public class_9799(int size) {
        this.size = size;
    }
}
