// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The mouse.
package net.minecraft;

public class class_312 {
    private double x;
    private double y;

    public double method_68879(class_1041 window) { return x; }

    public double method_68883(class_1041 window) { return y; }
}
