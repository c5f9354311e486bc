package com.ralrorio.core.render;

import net.minecraft.class_243;

import org.joml.Matrix4f;

/**
 * Keeps what a motion blur after the world pass needs: the previous frame's view-projection and
 * camera position, and from them the reprojection from this frame's view to the last one.
 */
public final class MotionBlurRenderer {
    private static final Matrix4f previousViewProjection = new Matrix4f();
    private static final Matrix4f reprojection = new Matrix4f();
    private static class_243 previousCamera;

    private MotionBlurRenderer() {
    }

    /**
     * Called after the world is drawn with this frame's matrices and camera position. The camera
     * moved since the last frame when the reprojection is not the identity.
     */
    public static void applyMotionBlur(Matrix4f modelView, Matrix4f projection, class_243 cameraPos) {
        Matrix4f viewProjection = new Matrix4f(projection).mul(modelView);
        if (previousCamera != null) {
            // Camera-relative positions of this frame, seen from where the camera was last frame.
            Matrix4f moved = new Matrix4f().translation(
                    (float) (cameraPos.field_1352 - previousCamera.field_1352),
                    (float) (cameraPos.field_1351 - previousCamera.field_1351),
                    (float) (cameraPos.field_1350 - previousCamera.field_1350));
            reprojection.set(previousViewProjection).mul(moved).mul(new Matrix4f(viewProjection).invert());
        }
        previousViewProjection.set(viewProjection);
        previousCamera = cameraPos;
    }
}
