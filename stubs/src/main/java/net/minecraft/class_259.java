// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Shape constants: the full cube and the empty shape.
package net.minecraft;

import java.util.List;

public class class_259 {
    private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));
    private static final class_265 EMPTY = new class_265(List.of());

    public static class_265 method_1077() { return FULL_CUBE; }

    public static class_265 method_1073() { return EMPTY; }

    /** Receives six coordinates: a box's corners or an edge's ends. */
    @FunctionalInterface
    public interface class_260 {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }
}
