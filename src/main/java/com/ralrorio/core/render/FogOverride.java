package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.SkyThemeModule;

import net.minecraft.class_12076;

import org.joml.Matrix4f;

/**
 * The painted sky of the sky theme module: while it is on, the vanilla sky and clouds are skipped,
 * the star field and aurora stay off, and the fog takes the theme's colour so the horizon meets
 * the painted sky. Keeps the frame's sky matrices for drawing it (the painted sky's
 * own shader and data are hidden and not drawn here).
 */
public final class FogOverride {
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f view = new Matrix4f();

    private FogOverride() {
    }

    public static boolean isActive() {
        SkyThemeModule theme = SkyThemeModule.getInstance();
        return theme != null && theme.isEnabled();
    }

    public static void setSkyMatrices(Matrix4f projectionMatrix, Matrix4f viewMatrix) {
        projection.set(projectionMatrix);
        view.set(viewMatrix);
    }

    /** Whether the vanilla sky is skipped for the painted one. */
    public static boolean isPaintedSkyHidden(class_12076 params) {
        return isActive();
    }

    public static boolean isPaintedCloudsHidden() {
        return isActive();
    }

    /** The fog colour as RGB in 0 to 1 while the painted sky shows (the theme's base colour), else null. */
    public static float[] getColorOverride() {
        if (!isActive()) {
            return null;
        }
        int color = SkyThemeModule.getInstance().getColor("");
        return new float[] {(color >> 16 & 0xFF) / 255.0f, (color >> 8 & 0xFF) / 255.0f, (color & 0xFF) / 255.0f};
    }
}
