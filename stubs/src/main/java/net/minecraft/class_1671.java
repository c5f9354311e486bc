// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1671 extends class_1676 {
    private final class_1799 stack;

    public class_1671(class_1937 world, class_1799 stack, class_1297 shooter) {
        super(null, world);
        this.stack = stack;
        method_7432(shooter);
    }

    public class_1671(class_1937 world, class_1799 stack, class_1297 shooter, double x, double y, double z, boolean shotAtAngle) {
        this(world, stack, shooter);
        method_5814(x, y, z);
    }
}
