// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1511 extends class_1297 {
    public class_1511() {
    }

    public class_1511(class_1937 world, double x, double y, double z) {
        super(null, world);
        method_5814(x, y, z);
    }
}
