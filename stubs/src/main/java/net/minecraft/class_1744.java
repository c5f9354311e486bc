// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1744 extends class_1792 {
    public class_1665 method_7702(class_1937 world, class_1799 stack, class_1309 shooter, class_1799 weapon) {
        class_1665 arrow = new class_1665(null, world);
        arrow.method_7432(shooter);
        arrow.method_5814(shooter.method_23317(), shooter.method_23318(), shooter.method_23321());
        return arrow;
    }
}
