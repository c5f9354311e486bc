// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A shape made of boxes.
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean method_1110() { return boxes.isEmpty(); }

    public List<class_238> method_1090() { return boxes; }

    public void method_1089(class_259.class_260 consumer) {
        for (class_238 b : boxes) {
            consumer.consume(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324);
        }
    }

    /** Each box edge as (x1, y1, z1, x2, y2, z2). */
    public void method_1104(class_259.class_260 consumer) {
        for (class_238 b : boxes) {
            double[] xs = {b.field_1323, b.field_1320};
            double[] ys = {b.field_1322, b.field_1325};
            double[] zs = {b.field_1321, b.field_1324};
            for (double y : ys) for (double z : zs) consumer.consume(xs[0], y, z, xs[1], y, z);
            for (double x : xs) for (double z : zs) consumer.consume(x, ys[0], z, x, ys[1], z);
            for (double x : xs) for (double y : ys) consumer.consume(x, y, zs[0], x, y, zs[1]);
        }
    }
}
