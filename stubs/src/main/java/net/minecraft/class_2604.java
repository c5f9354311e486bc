// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2604 {
    /** Set by whoever builds the packet. */
    public int id;
    public class_1299<?> type;
    public double x, y, z;

    public int method_11167() {
        return id;
    }

    public class_1299<?> method_11169() {
        return type;
    }

    public double method_11175() {
        return x;
    }

    public double method_11174() {
        return y;
    }

    public double method_11176() {
        return z;
    }
}
