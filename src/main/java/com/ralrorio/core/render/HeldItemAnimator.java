/*
 * Applies swing-driven translations and rotations to a matrix stack for one arm, with the shape
 * chosen by ViewModel's current mode. It returns true only when it has taken over the transform.
 * It returns false for Normal, when the client's field_1724 is null, when arm differs from that
 * player's method_6068, when Custom has no offset values, and for any mode without a case. side
 * multiplies the x translation and the side-dependent rotations, so one set of numbers serves both
 * hands.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.RenderMode;
import com.ralrorio.core.module.modules.ViewModel;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

public final class HeldItemAnimator {

    private HeldItemAnimator() {}

    /**
     * A fixed base position with x mirrored by side; it is applied only when adjustHandheld is
     * set, and always before the mode's own transforms.
     */
    private static void applyArmOffset(class_4587 matrices, int side) {
        matrices.method_46416(0.56F * side, -0.52F, -0.72F);
    }

    /**
     * Same as the full overload with adjustHandheld false, so no base offset is added.
     */
    public static boolean animateArm(class_4587 matrices, int side, class_1306 arm, float swingProgress) {
        return animateArm(matrices, side, arm, swingProgress, false);
    }

    public static boolean animateArm(class_4587 matrices, int side, class_1306 arm, float swingProgress, boolean adjustHandheld) {
        // When nonzero, the method returns before the switch without touching the stack: Smooth
        // (1) and Stab (3) report true, and Swipe and Custom report false.
        int flag = EffectEngine.SWITCH_FLAG;
        RenderMode mode = ViewModel.getMode();
        if (mode == RenderMode.Normal) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || arm != client.field_1724.method_6068()) {
            return false;
        }

        // Three curves of swingProgress: the first passes progress through method_15355, the
        // second squares it and the third uses it directly. Each is multiplied by π and then
        // passed to method_15374.
        float swingSqrt = class_3532.method_15374(class_3532.method_15355(swingProgress) * (float) Math.PI);
        float swingSqrt2 = class_3532.method_15374(swingProgress * swingProgress * (float) Math.PI);
        float swingSqrt3 = class_3532.method_15374(swingProgress * (float) Math.PI);
        // Any mode outside the four listed maps to 0 and reaches the default branch, which returns
        // false.
        int modeIndex = switch (mode) {
            case Smooth -> 1;
            case Swipe -> 2;
            case Stab -> 3;
            case Custom -> 4;
            default -> 0;
        };
        if (flag != 0) {
            return (modeIndex & 1) != 0;
        }

        switch (modeIndex) {
            case 1:
                if (adjustHandheld) {
                    applyArmOffset(matrices, side);
                }

                // Smooth scales with swingSqrt3. When that curve and the y term are zero, the
                // inner rotations vanish and the opening 45·side and closing -45·side turns about
                // field_40716 cancel.
                matrices.method_46416(side * -0.26F * swingSqrt3, 0.1F * class_3532.method_15374(swingProgress * 2.0F * (float) Math.PI), -0.14F * swingSqrt3);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45.0F - 12.0F * swingSqrt3)));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -14.0F * swingSqrt3));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-52.0F * swingSqrt3));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45.0F));
                return true;
            case 2:
                if (adjustHandheld) {
                    applyArmOffset(matrices, side);
                }

                // Swipe uses the same bracketing turns, but the sweep is driven mainly by
                // swingSqrt with a wider range (45 − 85·swingSqrt). A swingSqrt2 term adds to the
                // field_40714 rotation.
                matrices.method_46416(side * -0.5F * swingSqrt, 0.05F * class_3532.method_15374(class_3532.method_15355(swingProgress) * (float) Math.PI * 2.0F), -0.16F * swingSqrt3);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45.0F - 85.0F * swingSqrt)));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -45.0F * swingSqrt));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-30.0F * swingSqrt - 14.0F * swingSqrt2));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45.0F));
                return true;
            case 3:
                if (adjustHandheld) {
                    applyArmOffset(matrices, side);
                }

                // Stab has no bracketing turn; every term is scaled by swingSqrt, so a zero curve
                // leaves the stack unchanged.
                matrices.method_46416(-0.06F * side * swingSqrt, -0.05F * swingSqrt, -0.45F * swingSqrt);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -12.0F * swingSqrt));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(side * -8.0F * swingSqrt));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-60.0F * swingSqrt));
                return true;
            case 4:
                // Indices 0-2 translate, 3-5 rotate statically, 6-8 rotate scaled by the swing
                double[] values = ViewModel.getOffsetValues();
                // A null array returns false before any transform, even when adjustHandheld is
                // set; otherwise the array needs at least nine entries.
                if (values == null) {
                    return false;
                }

                if (adjustHandheld) {
                    applyArmOffset(matrices, side);
                }

                // Only the x offset is mirrored by side; the y and z offsets apply as given.
                matrices.method_46416(side * (float) values[0], (float) values[1], (float) values[2]);
                // Zero entries skip their rotation. Entries 3 and 6 are never mirrored, while 4,
                // 5, 7 and 8 are multiplied by side.
                if (values[3] != 0.0) {
                    matrices.method_22907(class_7833.field_40714.rotationDegrees((float) values[3]));
                }

                if (values[4] != 0.0) {
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (float) values[4]));
                }

                if (values[5] != 0.0) {
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(side * (float) values[5]));
                }

                if (values[6] != 0.0) {
                    // The swing-scaled rotations come after all static ones, so they turn about
                    // axes already rotated by entries 3 to 5.
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(swingSqrt * (float) values[6]));
                }

                if (values[7] != 0.0) {
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(swingSqrt * side * (float) values[7]));
                }

                if (values[8] != 0.0) {
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(swingSqrt * side * (float) values[8]));
                }

                return true;
            default:
                return false;
        }
    }
}
