/*
 * Draws ImGui draw data through the game's GPU abstraction. The static initializer unmasks label
 * and uniform name strings and key words, then builds one translucent pipeline with no depth test,
 * no depth write and no culling. uploadFontTexture must have run before render draws any command
 * whose texture ID is 1, because it creates the font texture and tags the atlas with that ID. Each
 * render call grows two shared GPU buffers when needed and copies every command list's vertices
 * and indices into them back to back. It then issues one scissored indexed draw per visible
 * command inside a single render pass. The buffers, uniform buffer, font texture and clip
 * rectangle are static state reused across frames with no locking.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.mixins.NativeImageAccessor;
import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import imgui.ImDrawData;
import imgui.ImFontAtlas;
import imgui.ImVec4;
import imgui.type.ImInt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10789;
import net.minecraft.class_11278;
import net.minecraft.class_11285;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;

final class ImGuiRenderer {

    /**
     * Built once in the static initializer and bound for every render pass.
     */
    private static final RenderPipeline pipeline;
    private static final int seed;
    /**
     * Reused for every command's clip rectangle so that no new vector is allocated per draw.
     */
    private static final ImVec4 clipRect;
    private static class_11278 uniformBuffer;
    /**
     * Kept across frames and replaced only when a frame needs more bytes than it holds.
     */
    private static class_11285 vertexBuffer;
    private static class_11285 indexBuffer;
    /**
     * Replaced on each font upload; the previous texture is closed first.
     */
    private static class_1043 fontTexture;
    /**
     * Unmasked strings used as pipeline location, shader, uniform and sampler names and as GPU
     * object labels; indexes are fixed by the calls below.
     */
    private static final String[] time;
    /**
     * Three key words consumed by longConstant, combined with the caller's key on first use.
     */
    private static final long[] with;
    /**
     * Cache for longConstant; a null slot means the value has not been computed yet.
     */
    private static final Long[] tag;

    static {
        try {
            // Unmasks the length-prefixed chunks of two encoded sources
            String[] decoded = new String[15];
            // Number of chunks written to decoded so far.
            int count = 0;
            String source = StringDecoder.decode("");
            int length = source.length();
            int chunkLength = 10;
            // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk,
            // and later skips the length character that precedes each chunk.
            int position = -1;
            boolean secondSource = false;

            while (true) {
                position++;
                char[] chars = source.substring(position, position + chunkLength).toCharArray();

                for (int i = 0; i < chars.length; i++) {
                    int mask = switch (i % 7) {
                        case 0 -> 75;
                        case 1 -> 73;
                        case 2 -> 76;
                        case 3 -> 55;
                        case 4 -> 3;
                        case 5 -> 50;
                        default -> 62;
                    };
                    chars[i] = (char) (chars[i] ^ mask);
                }

                decoded[count++] = new String(chars).intern();
                // Each chunk is followed by one character whose code is the next chunk's length.
                // For example, a first chunk of 10 ends with position at 10, chunkLength is read
                // from the character at index 10, and the next pass reads from index 11.
                if ((position += chunkLength) < length) {
                    chunkLength = source.charAt(position);
                    continue;
                }

                if (secondSource)
                    break;

                // The first source is exhausted, so the same loop restarts on the second source
                // with a fixed first chunk length of 6.
                source = StringDecoder.decode("");
                length = source.length();
                chunkLength = 6;
                position = -1;
                secondSource = true;
            }

            time = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            };
            seed = (int) (0x8cb42487883df1c4L ^ 0x7d0de217883df1dcL);

            long decodeKey = 767233364846764768L;
            long[] keyWork = new long[3];
            int index = 0;
            String keySource = StringDecoder.decode("");
            int keyLength = keySource.length();
            int offset = 0;

            // Splits keySource into 8-character groups, packs each group's bytes big-endian into a
            // long and XORs it with decodeKey. keySource's encoded length must be a multiple of 8,
            // or substring throws.
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = keySource.substring(start, offset).getBytes(StringDecoder.decode(""));
                keyWork[index++] = ((bytes[0] & 0x00000000000000FFL) << 56 |
                                    (bytes[1] & 0x00000000000000FFL) << 48 |
                                    (bytes[2] & 0x00000000000000FFL) << 40 |
                                    (bytes[3] & 0x00000000000000FFL) << 32 |
                                    (bytes[4] & 0x00000000000000FFL) << 24 |
                                    (bytes[5] & 0x00000000000000FFL) << 16 |
                                    (bytes[6] & 0x00000000000000FFL) << 8 |
                                    bytes[7] & 0x00000000000000FFL) ^
                                   decodeKey;
            } while (offset < keyLength);

            with = keyWork;
            tag = new Long[3];

            // The vertex format and draw mode here must match the 24-byte vertex layout written in
            // render.
            pipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
                    .withLocation(class_2960.method_60655(time[13], time[4]))
                    .withVertexShader(time[7])
                    .withFragmentShader(time[11])
                    .withUniform(time[3], class_10789.field_60031)
                    .withUniform(time[1], class_10789.field_60031)
                    .withSampler(time[14])
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27379)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build();
            clipRect = new ImVec4();
        } catch (Throwable thrown) {
            // rethrow throws every time, and its return type only lets this line read as a throw
            // so the static final fields count as assigned.
            throw rethrow(thrown);
        }
    }

    /**
     * All members are static, so no instance is ever created.
     */
    private ImGuiRenderer() {
    }

    /**
     * Copies ImGui's font atlas pixels into a new image and wraps that image in the static font
     * texture. The copy writes straight to the image's native pointer, so the byte count must not
     * exceed what the image allocated for width by height pixels.
     */
    static void uploadFontTexture(ImFontAtlas fonts) {
        ImInt width = new ImInt();
        ImInt height = new ImInt();
        ByteBuffer pixels = fonts.getTexDataAsRGBA32(width, height);

        class_1011 image = new class_1011(width.get(), height.get(), false);
        MemoryUtil.memCopy(
                MemoryUtil.memAddress(pixels),
                ((NativeImageAccessor) (Object) image).crescent$pointer(),
                (long) width.get() * height.get() * longConstant(9232, 2611375744042315354L)
        );

        if (fontTexture != null)
            fontTexture.close();

        fontTexture = new class_1043(ImGuiRenderer::fontTextureLabel, image);
        // render maps texture ID 1 to fontTexture, so the atlas must carry that ID.
        fonts.setTexID(1L);
    }

    /**
     * Uploads one ImGui frame and draws it into the game's main render target. Nothing is drawn
     * when the scaled viewport is empty or the frame has no vertices or indices.
     */
    static void render(ImDrawData drawData) {
        float scaleX = drawData.getFramebufferScaleX();
        float scaleY = drawData.getFramebufferScaleY();
        float offsetX = drawData.getDisplayPosX();
        float offsetY = drawData.getDisplayPosY();
        int viewportWidth = (int) (drawData.getDisplaySizeX() * scaleX);
        int viewportHeight = (int) (drawData.getDisplaySizeY() * scaleY);

        int totalVertexCount = drawData.getTotalVtxCount();
        int totalIndexCount = drawData.getTotalIdxCount();

        if (viewportWidth <= 0 || viewportHeight <= 0 || totalVertexCount == 0 || totalIndexCount == 0)
            return;

        // Each vertex takes 24 bytes after conversion (three floats of position, two of UV, one
        // packed color). Growth doubles the highest power of two below the need. For example, 1000
        // vertices need 24000 bytes: highestOneBit gives 16384, times 2 gives 32768, so later
        // small increases reuse the same buffer.
        if (vertexBuffer == null || vertexBuffer.method_71312() < totalVertexCount * 24) {
            if (vertexBuffer != null)
                vertexBuffer.close();
            vertexBuffer = new class_11285(
                    ImGuiRenderer::vertexBufferLabel,
                    34,
                    Integer.highestOneBit(totalVertexCount * 24) * 2
            );
        }

        // Capacity is sized at 2 bytes per index, the same growth rule as the vertex buffer.
        if (indexBuffer == null || indexBuffer.method_71312() < totalIndexCount * 2) {
            if (indexBuffer != null)
                indexBuffer.close();
            indexBuffer = new class_11285(
                    ImGuiRenderer::indexBufferLabel,
                    66,
                    Integer.highestOneBit(totalIndexCount * 2) * 2
            );
        }

        // Created once and then reused; the slice requested each frame takes the display size in
        // logical units, not the scaled framebuffer size.
        if (uniformBuffer == null) {
            uniformBuffer = new class_11278(
                    time[9],
                    -1000.0f,
                    1000.0f,
                    true
            );
        }

        CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
        GpuBuffer vertices = vertexBuffer.method_71119();
        GpuBuffer indices = indexBuffer.method_71119();
        int commandListCount = drawData.getCmdListsCount();

        try (GpuBuffer.MappedView mappedVertices =
                     commandEncoder.mapBuffer(vertices.slice(0L, totalVertexCount * longConstant(18738, 2736889792347489146L)), false, true);
             GpuBuffer.MappedView mappedIndices =
                     commandEncoder.mapBuffer(indices.slice(0L, totalIndexCount * longConstant(26327, 7542377487642127516L)), false, true)) {

            ByteBuffer vertexData = mappedVertices.data().order(ByteOrder.nativeOrder());
            ByteBuffer indexData = mappedIndices.data();

            // Lists are copied in order with no gaps, so the draw loop can locate each list by
            // summing the sizes of earlier lists.
            for (int cmdListIndex = 0; cmdListIndex < commandListCount; cmdListIndex++) {
                ByteBuffer sourceVertexData = drawData.getCmdListVtxBufferData(cmdListIndex);

                // ImGui vertices are 20 bytes (pos, uv, color); a zero z coordinate is inserted after pos
                for (int offset = 0; offset < sourceVertexData.limit(); offset += 20) {
                    vertexData.putFloat(sourceVertexData.getFloat(offset))
                            .putFloat(sourceVertexData.getFloat(offset + 4))
                            .putFloat(0.0f)
                            .putFloat(sourceVertexData.getFloat(offset + 8))
                            .putFloat(sourceVertexData.getFloat(offset + 12))
                            .putInt(sourceVertexData.getInt(offset + 16));
                }

                // Index bytes are copied unchanged, so they stay relative to their own list's
                // first vertex; vertexBase supplies the shift at draw time.
                indexData.put(drawData.getCmdListIdxBufferData(cmdListIndex));
            }
        }

        GpuBufferSlice uniformSlice = uniformBuffer.method_71092(drawData.getDisplaySizeX(), drawData.getDisplaySizeY());
        GpuBufferSlice transformSlice = RenderSystem.getDynamicUniforms().method_71106(
                new Matrix4f(),
                new Vector4f(1.0f, 1.0f, 1.0f, 1.0f),
                new Vector3f(),
                new Matrix4f()
        );

        // Draws on top of the game's main framebuffer color target with no depth attachment.
        GpuTextureView colorAttachment = class_310.method_1551().method_1522().method_71639();

        try (RenderPass renderPass = commandEncoder.createRenderPass(ImGuiRenderer::renderPassLabel, colorAttachment, OptionalInt.empty())) {
            RenderSystem.bindDefaultUniforms(renderPass);
            renderPass.setUniform(time[0], uniformSlice);
            renderPass.setUniform(time[5], transformSlice);
            renderPass.setPipeline(ImGuiRenderer.pipeline);
            renderPass.setVertexBuffer(0, vertices);
            renderPass.setIndexBuffer(indices, VertexFormat.class_5595.field_27372);

            int vertexBase = 0;
            int indexBase = 0;
            // vertexBase and indexBase follow the same order the copy loop used, so each command's
            // offsets point into its own list's region.
            for (int cmdListIndex = 0; cmdListIndex < commandListCount; cmdListIndex++) {
                int commandCount = drawData.getCmdListCmdBufferSize(cmdListIndex);

                for (int commandIndex = 0; commandIndex < commandCount; commandIndex++) {
                    drawData.getCmdListCmdBufferClipRect(clipRect, cmdListIndex, commandIndex);

                    // Clip rectangles are in display coordinates; subtracting the display origin
                    // and scaling gives framebuffer pixels, clamped to the viewport. For example,
                    // clip (10, 20, 110, 220) at origin 0, scale 2 and viewport 800x600 gives x 20
                    // to 220 and y 40 to 440.
                    int scissorX = Math.max(0, (int) ((clipRect.x - offsetX) * scaleX));
                    int scissorY = Math.max(0, (int) ((clipRect.y - offsetY) * scaleY));
                    int scissorEndX = Math.min(viewportWidth, (int) ((clipRect.z - offsetX) * scaleX));
                    int scissorEndY = Math.min(viewportHeight, (int) ((clipRect.w - offsetY) * scaleY));
                    // Commands clipped to nothing are skipped without drawing.
                    if (scissorEndX <= scissorX || scissorEndY <= scissorY)
                        continue;

                    int textureId = (int) drawData.getCmdListCmdBufferTextureId(cmdListIndex, commandIndex);
                    // Any ID other than 1 is looked up through DrawUtil; a missing or closed view
                    // skips that command rather than binding a dead texture.
                    GpuTextureView textureView = textureId == 1 ? fontTexture.method_71659() : DrawUtil.textureView(textureId);
                    if (textureView == null || textureView.isClosed())
                        continue;

                    renderPass.bindTexture(time[12], textureView, RenderSystem.getSamplerCache().method_75294(
                            DrawUtil.usesNearest(textureId)
                                    ? FilterMode.NEAREST
                                    : FilterMode.LINEAR
                    ));
                    // Scissor origin is bottom-left, ImGui's is top-left
                    renderPass.enableScissor(scissorX, viewportHeight - scissorEndY, scissorEndX - scissorX, scissorEndY - scissorY);
                    // Continuing the example above, the scissor becomes (20, 600 - 440 = 160, 200,
                    // 400).
                    renderPass.drawIndexed(
                            vertexBase + drawData.getCmdListCmdBufferVtxOffset(cmdListIndex, commandIndex),
                            indexBase + drawData.getCmdListCmdBufferIdxOffset(cmdListIndex, commandIndex),
                            drawData.getCmdListCmdBufferElemCount(cmdListIndex, commandIndex),
                            1
                    );
                }

                // Advances past this list so the next list's offsets start where its data was
                // copied.
                vertexBase += drawData.getCmdListVtxBufferSize(cmdListIndex);
                indexBase += drawData.getCmdListIdxBufferSize(cmdListIndex);
            }
        }

        // Called on both buffers after the render pass has closed.
        vertexBuffer.method_71121();
        indexBuffer.method_71121();
    }

    private static String renderPassLabel() {
        return time[2];
    }

    private static String indexBufferLabel() {
        return time[6];
    }

    private static String vertexBufferLabel() {
        return time[10];
    }

    private static String fontTextureLabel() {
        return time[8];
    }

    // Lazily unmasks and caches an encoded long constant
    private static long longConstant(int index, long key) {
        int slot = (index ^ (int) key ^ 0xa4a) & 0x7fff;
        if (tag[slot] == null) {
            tag[slot] = with[slot] ^ key;
        }
        return tag[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
