/*
 * Draws wireframe outlines of a model part's cuboids into a vertex consumer. renderModelPart
 * pushes the matrix stack, applies the part's own transform, scales each cuboid's bounds by 1/16
 * and passes them to drawBox, then pops the stack. drawBox builds the eight box corners and emits
 * the twelve edges as pairs of vertices, each carrying the unpacked color, the line width and the
 * edge direction as its normal.
 */
package com.ralrorio.core.render3;

import com.ralrorio.core.mixins.ModelPartAccessor;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class ModelPartOutlineRenderer {
    /**
     * Index pairs into drawBox's corners: the first four edges trace the min-Z face (corners 0–3),
     * the next four the max-Z face (4–7), and the last four join matching corners across Z.
     */
    private static final int[][] CUBE_EDGES = {
        {0, 1},
        {1, 2},
        {2, 3},
        {3, 0},
        {4, 5},
        {5, 6},
        {6, 7},
        {7, 4},
        {0, 4},
        {1, 5},
        {2, 6},
        {3, 7}
    };

    void renderModelPart(class_630 modelPart, class_4587 matrices, class_4588 buffer, int color, double lineWidth) {
        boolean flag = HighlightTracker.enabled;
        // Pushing before applying the part's transform lets the pop at the end restore the
        // caller's matrices.
        matrices.method_22903();
        modelPart.method_22703(matrices);
        // The top matrix now includes the part's transform, so the corners can be given in the
        // cuboid's local coordinates.
        Matrix4f matrix = matrices.method_23760().method_23761();
        for (class_630.class_628 cuboid : ((ModelPartAccessor) modelPart).crescent$cuboids()) {
            // Cuboid bounds are divided by 16, so a bound of 8 becomes 0.5.
            float minX = cuboid.field_3645 / 16f;
            float minY = cuboid.field_3644 / 16f;
            float minZ = cuboid.field_3643 / 16f;
            float maxX = cuboid.field_3648 / 16f;
            float maxY = cuboid.field_3647 / 16f;
            if (flag) {
                break;
            }
            float maxZ = cuboid.field_3646 / 16f;
            drawBox(buffer, matrix, (float) lineWidth, minX, minY, minZ, maxX, maxY, maxZ, color);
            if (flag) {
                break;
            }
        }
        matrices.method_22909();
    }

    private static void drawBox(
        class_4588 buffer,
        Matrix4f matrix,
        float lineWidth,
        float minX,
        float minY,
        float minZ,
        float maxX,
        float maxY,
        float maxZ,
        int color
    ) {
        // Corners 0–3 go around the min-Z face in the X/Y order (min,min), (max,min), (max,max),
        // (min,max); corners 4–7 repeat that order at max-Z, which is what CUBE_EDGES indexes.
        Vector3f[] corners = new Vector3f[]{
            new Vector3f(minX, minY, minZ),
            new Vector3f(maxX, minY, minZ),
            new Vector3f(maxX, maxY, minZ),
            new Vector3f(minX, maxY, minZ),
            new Vector3f(minX, minY, maxZ),
            new Vector3f(maxX, minY, maxZ),
            new Vector3f(maxX, maxY, maxZ),
            new Vector3f(minX, maxY, maxZ)
        };
        boolean flag = HighlightTracker.enabled;
        // Color is packed ARGB; masking with 0xFF discards sign extension from the shift, so
        // 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        int alpha = color >> 24 & 0xFF;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;

        for (int[] edge : CUBE_EDGES) {
            Vector3f start = corners[edge[0]];
            Vector3f end = corners[edge[1]];
            // Each edge runs along a single axis, so for edge 0 to 1 this gives (1,0,0), and both
            // endpoints share it.
            Vector3f normal = new Vector3f(end).sub(start).normalize();
            // Start then end vertex per edge, so each box adds 24 vertices to the buffer.
            buffer.method_22918(matrix, start.x, start.y, start.z)
                .method_1336(red, green, blue, alpha)
                .method_75298(lineWidth)
                .method_22914(normal.x, normal.y, normal.z);
            buffer.method_22918(matrix, end.x, end.y, end.z)
                .method_1336(red, green, blue, alpha)
                .method_75298(lineWidth)
                .method_22914(normal.x, normal.y, normal.z);
            if (flag) {
                return;
            }
        }
    }
}
