/*
 * Builds a model matrix for a player from an interpolated yaw, an extra rotation chosen by state,
 * an X/Y flip and a vertical offset. toWorldPosition then uses that matrix to turn points given in
 * sixteenths into offsets from the player's method_30950 position.
 */
package com.ralrorio.core.render;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PlayerRenderTransforms {

    public static final float PLAYER_Y_OFFSET = 1.501F;

    private PlayerRenderTransforms() {
    }

    public static Matrix4f buildModelMatrix(class_742 player, float tickDelta) {
        // JOML post-multiplies each call, so a point is first offset, then flipped, then given the
        // state rotations, and gets the yaw rotation last.
        Matrix4f matrix = new Matrix4f();

        float bodyYaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
        matrix.rotate(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));

        float deathProgress = player.method_6024(tickDelta);
        // In this branch the pitch factor is (method_6003() + tickDelta) squared over 100, passed
        // to method_15363 with bounds 0 and 1. For example, a sum of 5 gives 25 / 100 = 0.25 of
        // the full angle.
        if (player.method_6128()) {
            float flickProgress = player.method_6003() + tickDelta;
            float flickFactor = class_3532.method_15363(flickProgress * flickProgress / 100.0F, 0.0F, 1.0F);
            matrix.rotate(class_7833.field_40714.rotationDegrees(flickFactor * (-90.0F - player.method_5695(tickDelta))));
            // This angle comes in radians from computeVelocityYaw, which is why rotation() is used
            // here rather than rotationDegrees().
            matrix.rotate(class_7833.field_40716.rotation(computeVelocityYaw(player, tickDelta)));
        } else if (deathProgress > 0.0F) {
            float deathPitch = player.method_5799() ? -90.0F - player.method_5695(tickDelta) : -90.0F;
            matrix.rotate(class_7833.field_40714.rotationDegrees(class_3532.method_16439(deathProgress, 0.0F, deathPitch)));
        }

        matrix.scale(-1.0F, -1.0F, 1.0F);
        // Since Y is negated after this shift, local y maps to 1.501 - y. For example, 24
        // sixteenths (1.5) ends up 0.001 above the origin.
        matrix.translate(0.0F, -PLAYER_Y_OFFSET, 0.0F);

        return matrix;
    }

    public static class_243 toWorldPosition(class_742 player, float tickDelta, float localX, float localY, float localZ) {
        Matrix4f model = buildModelMatrix(player, tickDelta);
        // Dividing by 16 turns pixel units into blocks, so 8 becomes 0.5 before the matrix is
        // applied.
        Vector3f localPoint = new Vector3f(localX / 16.0F, localY / 16.0F, localZ / 16.0F);
        Vector3f worldOffset = model.transformPosition(localPoint);
        class_243 eyePos = player.method_30950(tickDelta);
        return eyePos.method_1031(worldOffset.x, worldOffset.y, worldOffset.z);
    }

    /**
     * Returns 0 when method_37268 of either the movement or the look vector is at most 1e-5,
     * before either vector is normalized. Otherwise the magnitude is acos of |dot| capped at 1,
     * which stays within 0 to pi/2 and can't turn NaN from rounding. The sign comes from the cross
     * term of the raw vectors, and a zero cross term yields 0.
     */
    private static float computeVelocityYaw(class_742 player, float tickDelta) {
        class_243 look = player.method_5828(tickDelta);
        class_243 movement = player.method_18798();
        if (movement.method_37268() <= 1.0E-5) {
            return 0.0F;
        }
        if (look.method_37268() <= 1.0E-5) {
            return 0.0F;
        }
        class_243 velocityDirection = movement.method_61890().method_1029();
        double dot = velocityDirection.method_1026(look.method_61890().method_1029());
        double cross = movement.field_1352 * look.field_1350 - movement.field_1350 * look.field_1352;
        return (float) (Math.signum(cross) * Math.acos(Math.min(1.0, Math.abs(dot))));
    }
}
