// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;

public class class_9974 {
    public static void method_62296(class_4587 matrices, class_4588 consumer, class_265 shape, double x, double y,
            double z, int color, float lineWidth) {
        Drawn.record("shape outline " + shape + " at " + x + "," + y + "," + z + " color "
                + Integer.toHexString(color) + " width " + lineWidth);
    }
}
