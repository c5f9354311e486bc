// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2761 {

    public long time;

    public long method_11871() {
        return time;
    }
}
