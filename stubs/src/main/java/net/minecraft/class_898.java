// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Lookups here give null or 0, and method_72976 only records a line instead of rendering the
 * entity as the game does.
 */
public class class_898 {
    public class_4184 field_4686;

    public <E extends class_1297> class_897<? super E, ?> method_3953(E entity) {
        return null;
    }

    public class_10017 method_72977(class_1297 entity, float tickDelta) {
        return null;
    }

    public double method_23168(class_1297 entity) {
        return 0.0D;
    }

    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z, class_4587 matrices, class_11659 queue) {
        host.Drawn.record("entity render state at " + x + ", " + y + ", " + z);
    }
}
