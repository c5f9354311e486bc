// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2663 {
    private byte status;

    public byte method_11470() {
        return status;
    }

    public class_1297 method_11469(class_638 world) {
        return null;
    }
}
