// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The text renderer: text widths are not measured here (0); drawing is recorded in host.Drawn.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) { return 0; }

    public int method_27525(class_2561 text) { return 0; }

    public int method_30880(class_5481 text) { return 0; }

    public void method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        host.Drawn.record("text " + text + " at " + x + "," + y + " color " + Integer.toHexString(color) + " shadow " + shadow);
    }

    /** How text is layered when drawn in the world. */
    public enum class_6415 {
        field_33993, field_33994
    }

    /** Draws glyph pieces into vertex consumers; what it is asked to draw is recorded. */
    public static class class_11464 {
        public static class_11464 method_71799(class_4597 vertexConsumers, Matrix4f matrix, class_6415 layerType, int light) {
            return new class_11464();
        }

        public void method_71798(Object drawable) {
            host.Drawn.record("glyph piece " + drawable);
        }
    }

    /** The fonts the renderer draws with. */
    public static class class_11602 {
        private class_11769 fontSet;

        public class_11769 method_73366() { return fontSet; }
    }
}
