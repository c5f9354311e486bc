// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;
import java.util.List;
import org.joml.Quaternionf;

// The world render command queue: each submitted command is recorded for the example host.
public interface class_11785 {
    /**
     * Each submit method here only records a line of text and keeps nothing, whereas Minecraft's
     * queue stores the command for later drawing.
     */
    default <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer, int light,
            int overlay, int tint, class_1058 sprite, int outlineColor, class_11683.class_11792 crumbling) {
        Drawn.record("queued method_73490");
    }

    default void method_73494(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
            class_1058 sprite, boolean sheeted, boolean hasGlint, int tint, class_11683.class_11792 crumbling,
            int outlineColor) {
        Drawn.record("queued method_73494");
    }

    default void method_73484(class_4587 matrices, class_1921 layer, class_1087 model, float red, float green, float blue,
            int light, int overlay, int outlineColor) {
        Drawn.record("queued method_73484");
    }

    default void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
            int[] tintLayers, List<class_777> quads, class_1921 layer, class_10444.class_10445 glint) {
        Drawn.record("queued method_73480");
    }

    default void method_73479(class_4587 matrices, float radius, List<class_10017.class_11680> pieces) {
        Drawn.record("queued method_73479");
    }

    default void method_73482(class_4587 matrices, class_243 pos, int yOffset, class_2561 text, boolean notSneaking,
            int light, double squaredDistance, class_12075 camera) {
        Drawn.record("queued method_73482");
    }

    default void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow,
            class_327.class_6415 layerType, int light, int color, int backgroundColor, int outlineColor) {
        Drawn.record("queued method_73478");
    }

    default void method_73488(class_4587 matrices, class_10017 state, Quaternionf rotation) {
        Drawn.record("queued method_73488");
    }

    default void method_73486(class_4587 matrices, class_10017.class_10018 info) {
        Drawn.record("queued method_73486");
    }

    default void method_73481(class_4587 matrices, class_2680 state, int light, int overlay, int outlineColor) {
        Drawn.record("queued method_73481");
    }

    default void method_73485(class_4587 matrices, class_11791 state) {
        Drawn.record("queued method_73485");
    }

    default void method_73483(class_4587 matrices, class_1921 layer, class_11659.class_11660 renderer) {
        Drawn.record("queued custom geometry, layer " + layer);
        // The callback runs at once with an empty anonymous class_4588, while Minecraft's queue
        // holds it until the queued commands are drawn.
        renderer.render(matrices.method_23760(), new class_4588() { });
    }

    default void method_74315(class_11659.class_11947 command) {
        Drawn.record("queued method_74315");
    }
}
