// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;

/**
 * Its default methods only record text through Drawn.record; nothing is drawn.
 */
public interface class_11659 extends class_11785 {
    default class_11785 method_73529(int order) {
        return this;
    }

    default <S> void method_73489(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer,
            int light, int overlay, int outlineColor, class_11683.class_11792 crumbling) {
        Drawn.record("model " + model + " state " + state + " layer " + layer + " light " + light
                + " overlay " + overlay + " outline " + Integer.toHexString(outlineColor));
    }

    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 pose, class_4588 buffer);
    }

    class class_11947 {
    }
}
