// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2767 {
    private class_6880<class_3414> sound;
    private double x;
    private double y;
    private double z;

    public class_6880<class_3414> method_11894() {
        return sound;
    }

    public double method_11890() {
        return x;
    }

    public double method_11889() {
        return y;
    }

    public double method_11893() {
        return z;
    }
}
