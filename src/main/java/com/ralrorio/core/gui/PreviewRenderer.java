package com.ralrorio.core.gui;

import com.ralrorio.core.duck.GlassContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11246;
import net.minecraft.class_11256;
import net.minecraft.class_332;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Queues 3D preview figures into the GUI render state.
 */
public final class PreviewRenderer {
    private PreviewRenderer() {
    }

    /** When set, {@link #isActive()} reports false. */
    static volatile boolean disabled;
    public static int flowFlag;

    public static boolean isActive() {
        return !disabled;
    }

    /**
     * Queues the specs as one preview element over the given rectangle, in the draw context's coordinate space.
     * The rectangle and each figure's position are transformed by the context's matrix into screen space.
     */
    public static void drawPreview(class_332 draw, List<PreviewScene.Spec> specs, int x1, int y1, int x2, int y2) {
        drawScenes(draw, specs, x1, y1, x2, y2, false);
    }

    private static void drawScenes(class_332 draw, List<PreviewScene.Spec> specs, int x1, int y1, int x2, int y2, boolean gridView) {
        if (specs.isEmpty()) return;
        if (!(draw instanceof GlassContext glass)) return;
        Matrix3x2f pose = new Matrix3x2f(draw.method_51448());
        Vector2f p1 = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f p2 = pose.transformPosition(new Vector2f(x2, y2));
        int left = Math.round(Math.min(p1.x, p2.x));
        int top = Math.round(Math.min(p1.y, p2.y));
        int right = Math.round(Math.max(p1.x, p2.x));
        int bottom = Math.round(Math.max(p1.y, p2.y));
        if (right <= left || bottom <= top) return;

        float scale = Math.abs(pose.m00());
        List<PreviewScene.Figure> figures = new ArrayList<>(specs.size());
        for (PreviewScene.Spec spec : specs) {
            Vector2f screen = pose.transformPosition(new Vector2f(spec.cx(), spec.cy()));
            figures.add(new PreviewScene.Figure(spec.entity(), spec.offset(), screen.x, screen.y, spec.size() * scale,
                    spec.translation(), spec.rotation(), spec.cameraAngle(), spec.yawDeg(), spec.specks(),
                    spec.colors(), spec.count(), spec.geometry(), spec.actors()));
        }
        // Clip the preview's screen rectangle against the current scissor.
        class_8030 scissor = glass.crescent$scissor();
        class_8030 clear = class_11256.method_71535(left, top, right, bottom, scissor);
        class_11246 state = glass.crescent$guiState();
        class_11256 preview = gridView
                ? new PreviewScene.Grid(List.copyOf(figures), left, top, right, bottom, 1f, scissor, clear)
                : new PreviewScene.Main(List.copyOf(figures), left, top, right, bottom, 1f, scissor, clear);
        state.method_70922(preview);
    }
}
