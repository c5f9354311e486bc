/*
 * Draws axis-aligned boxes in the world, either as shaded filled faces or as twelve edge lines,
 * with col1 on the low-Y side and col2 on the high-Y side. A static initializer unmasks two names
 * from a packed string, builds a pipeline with depth writing and culling, and wraps it in the
 * render layer used for faces. Both public methods fetch the context's matrices, return if they
 * are null, and hand the command queue a layer plus a lambda. That lambda forwards the box and
 * colours to drawBoxFaces or drawBoxEdges, which write vertices through drawFace or drawLine.
 */
package com.ralrorio.core.render;

import com.ralrorio.util.StringDecoder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_10799;
import net.minecraft.class_12245;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BoxRenderer {
    /**
     * Cached result of values(), so drawBoxFaces does not allocate a new array on every call.
     */
    private static final class_2350[] directions;
    /**
     * Built once in the static block and used only to derive renderLayer.
     */
    private static final RenderPipeline pipeline;

    // Render layer for the filled box faces, built on the custom pipeline.
    private static final class_1921 renderLayer;

    static {
        // The pipeline location and layer name are packed into one masked string:
        // the first chunk is 27 chars long, every later chunk is preceded by a char holding its length.
        final String[] names = new String[2];
        int count = 0;
        final String packed = StringDecoder.decode("");
        final int packedLength = packed.length();
        // Length of the first chunk; each later length is read from the string itself.
        int chunkLength = 27;
        // Starts at -1 because the loop increments before reading, so the first pass reads from 0
        // and later passes step over the length char. Example: the first chunk covers 0 to 26,
        // index becomes 27, the char at 27 gives length L, and the next pass reads 28 up to 27+L.
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The mask is chosen by position within the chunk modulo 7, so j = 7 reuses the
                // mask of j = 0, and the cycle restarts with each chunk.
                final int mask = switch (j % 7) {
                    case 0 -> 119;
                    case 1 -> 15;
                    case 2 -> 32;
                    case 3 -> 69;
                    case 4 -> 3;
                    case 5 -> 40;
                    default -> 123;
                };
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Names are stored in the order read: the first becomes the pipeline location, the
            // second the render layer name.
            names[count++] = new String(chars).intern();
            // Stops once the chunk just read reaches the end of the string; otherwise index now
            // points at the next length char.
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        directions = class_2350.values();
        // Depth writing and face culling are turned on here, so the vertex order in drawFace
        // decides which side of each quad survives.
        pipeline = class_10799.method_67887(RenderPipeline.builder(new RenderPipeline.Snippet[] {class_10799.field_56860})
            .withLocation(names[0])
            .withDepthWrite(true)
            .withCull(true)
            .build());
        // The chained calls on class_12247 configure the layer state before method_75940 pairs it
        // with the second decoded name.
        renderLayer = class_1921.method_75940(
            names[1],
            class_12247.method_75927(pipeline)
                .method_75937()
                .method_75930(class_12245.field_63976)
                .method_75938()
        );
    }

    private BoxRenderer() {
    }

    /**
     * col1 colours the low-Y vertices and col2 the high-Y ones, giving a vertical blend on the
     * side faces; nothing is queued if the context has no matrices.
     */
    public static void renderFilledBox(final WorldRenderContext context, final class_238 box, final int col1, final int col2) {
        final var matrix = context.matrices();
        if (matrix == null) return;

        context.commandQueue().method_73483(
            matrix,
            renderLayer,
            (entry, consumer) -> BoxRenderer.drawBoxFaces(box, col1, col2, entry, consumer)
        );
    }

    /**
     * Edges use a layer from class_12249 instead of renderLayer. drawBoxEdges takes width before
     * col2, unlike this method, so keep the lambda's argument order in step.
     */
    public static void renderOutlinedBox(final WorldRenderContext context, final class_238 box, final int col1, final int col2, final float width) {
        final var matrix = context.matrices();
        if (matrix == null) return;

        context.commandQueue().method_73483(
            matrix,
            class_12249.method_76015(),
            (entry, consumer) -> BoxRenderer.drawBoxEdges(box, col1, width, col2, entry, consumer)
        );
    }

    private static void drawLine(
        class_4587.class_4665 pose,
        class_4588 consumer,
        double x1,
        double y1,
        double z1,
        double x2,
        double y2,
        double z2,
        int col1,
        int col2,
        float width
    ) {
        // One normal along the line serves both endpoints: (0,0,0) to (2,0,0) gives (1,0,0). A
        // zero-length line keeps the zero vector, since normalizing it would divide by a zero
        // length.
        final var normal = new Vector3f((float) (x2 - x1), (float) (y2 - y1), (float) (z2 - z1));
        if (normal.lengthSquared() > 0.0F) {
            normal.normalize();
        }

        // Each endpoint carries its own colour, so passing col1 and col2 produces a gradient along
        // the line.
        consumer.method_56824(pose, (float)x1, (float)y1, (float)z1).method_39415(col1).method_75298(width).method_61959(pose, normal);
        consumer.method_56824(pose, (float)x2, (float)y2, (float)z2).method_39415(col2).method_75298(width).method_61959(pose, normal);
    }

    private static void drawFace(
        Matrix4f matrix, class_4588 consumer, class_2350 direction, class_238 box, int col1, int col2
    ) {
        // Bounds are narrowed to float because the vertex call takes float coordinates.
        final float minX = (float)box.field_1323;
        final float minY = (float)box.field_1322;
        final float minZ = (float)box.field_1321;
        final float maxX = (float)box.field_1320;
        final float maxY = (float)box.field_1325;
        final float maxZ = (float)box.field_1324;

        // Each case emits one quad of four vertices; a direction not listed emits nothing.
        // Reversing a case's vertex order flips its winding, which with culling on changes which
        // side is drawn.
        switch (direction) {
            case class_2350.field_11034 -> {
                consumer.method_22918(matrix, maxX, minY, minZ).method_39415(col1);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, minY, maxZ).method_39415(col1);
            }
            case class_2350.field_11039 -> {
                consumer.method_22918(matrix, minX, minY, minZ).method_39415(col1);
                consumer.method_22918(matrix, minX, minY, maxZ).method_39415(col1);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_39415(col2);
                consumer.method_22918(matrix, minX, maxY, minZ).method_39415(col2);
            }
            // The top face uses only col2 and the bottom face only col1, matching the Y-based
            // colouring of the side faces.
            case class_2350.field_11036 -> {
                consumer.method_22918(matrix, minX, maxY, minZ).method_39415(col2);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_39415(col2);
            }
            case class_2350.field_11033 -> {
                consumer.method_22918(matrix, minX, minY, minZ).method_39415(col1);
                consumer.method_22918(matrix, maxX, minY, minZ).method_39415(col1);
                consumer.method_22918(matrix, maxX, minY, maxZ).method_39415(col1);
                consumer.method_22918(matrix, minX, minY, maxZ).method_39415(col1);
            }
            case class_2350.field_11035 -> {
                consumer.method_22918(matrix, minX, minY, maxZ).method_39415(col1);
                consumer.method_22918(matrix, maxX, minY, maxZ).method_39415(col1);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_39415(col2);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_39415(col2);
            }
            case class_2350.field_11043 -> {
                consumer.method_22918(matrix, minX, minY, minZ).method_39415(col1);
                consumer.method_22918(matrix, minX, maxY, minZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_39415(col2);
                consumer.method_22918(matrix, maxX, minY, minZ).method_39415(col1);
            }
        }
    }

    private static void drawBoxEdges(
        class_238 box, int col1, float width, int col2, class_4587.class_4665 pose, class_4588 consumer
    ) {
        // Bottom ring at minY in col1, top ring at maxY in col2, then four vertical edges blending
        // col1 up to col2. Each ring walks minX,minZ to maxX,minZ to maxX,maxZ to minX,maxZ and
        // back.
        final double minX = box.field_1323;
        final double minZ = box.field_1321;
        final double maxX = box.field_1320;
        final double maxY = box.field_1325;
        final double maxZ = box.field_1324;
        final double minY = box.field_1322;
        drawLine(pose, consumer, minX, minY, minZ, maxX, minY, minZ, col1, col1, width);
        drawLine(pose, consumer, maxX, minY, minZ, maxX, minY, maxZ, col1, col1, width);
        drawLine(pose, consumer, maxX, minY, maxZ, minX, minY, maxZ, col1, col1, width);
        drawLine(pose, consumer, minX, minY, maxZ, minX, minY, minZ, col1, col1, width);
        
        drawLine(pose, consumer, minX, maxY, minZ, maxX, maxY, minZ, col2, col2, width);
        drawLine(pose, consumer, maxX, maxY, minZ, maxX, maxY, maxZ, col2, col2, width);
        drawLine(pose, consumer, maxX, maxY, maxZ, minX, maxY, maxZ, col2, col2, width);
        drawLine(pose, consumer, minX, maxY, maxZ, minX, maxY, minZ, col2, col2, width);
        
        drawLine(pose, consumer, minX, minY, minZ, minX, maxY, minZ, col1, col2, width);
        drawLine(pose, consumer, maxX, minY, minZ, maxX, maxY, minZ, col1, col2, width);
        drawLine(pose, consumer, maxX, minY, maxZ, maxX, maxY, maxZ, col1, col2, width);
        drawLine(pose, consumer, minX, minY, maxZ, minX, maxY, maxZ, col1, col2, width);
    }

    private static void drawBoxFaces(
        class_238 box, int col1, int col2, class_4587.class_4665 pose, class_4588 consumer
    ) {
        // The pose matrix is fetched once and shared by every face drawn in the loop.
        final Matrix4f modelMatrix = pose.method_23761();
        for (final var direction : directions) {
            drawFace(modelMatrix, consumer, direction, box, col1, col2);
        }
    }
}
