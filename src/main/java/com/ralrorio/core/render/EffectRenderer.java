/*
 * Draws EffectEngine output on the GPU through lazily built static pipelines. isAvailable builds
 * the pipelines and uniform buffers once. renderEffects then draws effect geometry into an
 * offscreen color target that shares the main depth, can render one entity into its own target and
 * blur it back in, runs a downsample/upsample mip chain, and composites the result onto the main
 * framebuffer with mainPipeline. renderFromCamera and renderFacing instead send the same geometry
 * straight through a glow layer. All calls share static scratch objects and targets, so they must
 * not overlap, and the sticky failure flags switch stages off for later calls.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.OptionalInt;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_11684;
import net.minecraft.class_12075;
import net.minecraft.class_12137;
import net.minecraft.class_12247;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryStack;

/**
 * Draws the effects {@link EffectEngine} builds: effect geometry into an offscreen target, an optional
 * blurred outline of a single entity, a downsample/upsample mip chain and a final full-screen composite pass.
 */
public final class EffectRenderer {
    /**
     * Set from the first long that the static initializer unpacks into sizes.
     */
    private static final int lightCapacity;
    /**
     * Its capacity comes from the second unpacked size. It backs the single vertex consumer
     * provider that every draw path reuses.
     */
    private static final class_9799 byteBufferBuilder;
    /**
     * Filled by two unpackLongs calls. The second call starts at the index returned by the first,
     * so together the two strings must give at most four longs.
     */
    private static final long[] keyTable = new long[4];
    /**
     * Memo of keyTable[index] ^ encoded for each index. The first encoded value seen for an index
     * fixes that slot for every later decodeKey call.
     */
    private static final Long[] keyCache = new Long[4];

    static {
        // Static initializers run in textual order, so this block finishes before the mod checks
        // and shader ids below are set.
        try {
            long[] sizes = new long[2];
            // sizes holds two slots, so this packed string must unpack to at most two 8-byte
            // chunks.
            unpackLongs(StringDecoder.decode(""), StringDecoder.decode(""), 4124875961972198765L, sizes, 0);
            lightCapacity = (int) sizes[0];
            int filled = unpackLongs(StringDecoder.decode(""), StringDecoder.decode(""), 2255229937434934448L,
                    keyTable, 0);
            unpackLongs(StringDecoder.decode(""), StringDecoder.decode(""), 2255229937434934448L, keyTable, filled);
            byteBufferBuilder = new class_9799((int) sizes[1]);
        } catch (UnsupportedEncodingException error) {
            // getBytes throws this for an unknown charset. Wrapping it makes class initialization
            // fail rather than leave the size fields unset.
            throw new ExceptionInInitializerError(error);
        }
    }

    /**
     * When this mod is present, isAvailable always returns false and no pipeline is built.
     */
    private static final boolean primaryModLoaded = FabricLoader.getInstance().isModLoaded(StringDecoder.decode(""));
    /**
     * Only when this mod is present does checkReflectively run its reflective query.
     */
    private static final boolean secondaryModLoaded = FabricLoader.getInstance().isModLoaded(StringDecoder.decode(""));

    private static final class_2960 vertexShaderId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
    private static final class_2960 postShaderId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));

    /**
     * Sent as the z component of the viewport vec4 in the effect uniform block.
     */
    private static final float shaderWeight = 0.7f;

    /**
     * Upper bound on mip levels; it also sizes mipTargets.
     */
    private static final int maxMips = 5;

    /**
     * Sticky flag: once set by logFailure, isAvailable returns false on every later call and
     * buildScreenPipeline returns null.
     */
    private static boolean initFailed;
    /**
     * Set when the entity pass throws. After that, renderEffects skips the outline and passes
     * false as the last argument to EffectEngine.build.
     */
    private static boolean renderFailed;
    /**
     * Set when the glow layer fails to build, so getGlowLayer stops retrying and uses the fallback
     * layer.
     */
    private static boolean layerFailed;

    private static RenderPipeline overlayPipeline;
    private static RenderPipeline basePipeline;
    private static RenderPipeline additivePipeline;
    private static RenderPipeline uniformPipeline;
    private static RenderPipeline compositePipeline;
    /**
     * Assigned last in initPipelines, so a non-null value means every pipeline and buffer was
     * created.
     */
    private static RenderPipeline mainPipeline;
    private static class_1921 outlineLayer;
    private static class_1921 glowLayer;

    private static GpuBuffer quadVertexBuffer;
    private static GpuBuffer effectBuffer;
    private static GpuBuffer horizontalBlurBuffer;
    private static GpuBuffer verticalBlurBuffer;
    private static GpuBuffer compositeBuffer;

    private static final TextureHolder primaryTarget = new TextureHolder();
    private static final TextureHolder copyTarget = new TextureHolder();
    private static final TextureHolder outlineTarget = new TextureHolder();
    private static final TextureHolder depthTarget = new TextureHolder();
    private static final TextureHolder blurTargetA = new TextureHolder();
    private static final TextureHolder blurTargetB = new TextureHolder();
    private static final TextureHolder[] mipTargets = new TextureHolder[maxMips];
    /**
     * Rebuilt every frame in renderEffects. It gives the number of mipTargets entries sized for
     * the current viewport, from 0 to maxMips.
     */
    private static int mipLevelCount;

    /**
     * Incremented once per effect upload and folded into the time-like value in the uniform block.
     */
    private static int phaseCounter;
    private static Method reflectedCheck;
    /**
     * Cached result of the static no-argument method found in checkReflectively. It is the
     * receiver for reflectedCheck.
     */
    private static Object reflectedInstance;

    private static class_4597.class_4598 vertexConsumerProvider;

    /**
     * Shared by both draw paths. consumer and matrix are set just before EffectEngine.build and
     * cleared in finally blocks.
     */
    private static final VertexWriter renderContext = new VertexWriter();

    /**
     * rightAxis and upAxis are the billboard axes handed to EffectEngine.build; each entry point
     * overwrites them before building.
     */
    private static final Vector3f rightAxis = new Vector3f();
    private static final Vector3f upAxis = new Vector3f();
    private static final Vector3f viewDirection = new Vector3f();
    private static final Matrix4f combinedMatrix = new Matrix4f();
    private static final Matrix4f inverseMatrix = new Matrix4f();
    private static final Vector4f scratchVector = new Vector4f();
    /**
     * Room for four shockwaves of 7 floats each: position xyz, then four further parameters.
     */
    private static final float[] shockwaveData = new float[28];
    /**
     * Filled by EffectEngine.outline and copied as three vec4 rows into the composite uniform
     * buffer.
     */
    private static final float[] cameraBasis = new float[9];
    /**
     * One-slot out-parameter through which EffectEngine.outline reports the id of the entity to
     * outline.
     */
    private static final int[] entityIdBuffer = new int[1];

    static {
        // Fills every slot so later reallocate calls never see null, even for levels that this
        // frame's viewport does not use.
        for (int i = 0; i < maxMips; i++) {
            mipTargets[i] = new TextureHolder();
        }
    }

    private EffectRenderer() {
    }

    /**
     * Returns false without touching the GPU when the primary mod is loaded, an earlier failure
     * set initFailed, or the reflective check says to stand down. Any throwable from pipeline
     * setup is logged once and sets initFailed, so later calls return false cheaply.
     */
    static boolean isAvailable() {
        if (primaryModLoaded || initFailed || checkReflectively()) {
            return false;
        }
        try {
            return initPipelines();
        } catch (Throwable error) {
            logFailure(error);
            return false;
        }
    }

    /**
     * Builds everything at most once and creates the GPU buffers only after every screen pipeline
     * compiled. If any buildScreenPipeline call fails, initFailed turns the later calls into
     * no-ops that return null, and the check below returns false before any buffer is allocated.
     */
    private static boolean initPipelines() {
        if (mainPipeline != null) {
            return true;
        }

        // buildPostPipeline throws rather than returning null, so a failure here reaches the catch
        // in isAvailable.
        outlineLayer = class_1921.method_75940(StringDecoder.decode(""), class_12247.method_75927(buildPostPipeline(StringDecoder.decode(""), false)).method_75938());

        overlayPipeline = buildScreenPipeline(StringDecoder.decode(""), null, false,
                StringDecoder.decode(""));
        basePipeline = buildScreenPipeline(StringDecoder.decode(""), null, false,
                StringDecoder.decode(""));
        additivePipeline = buildScreenPipeline(StringDecoder.decode(""), BlendFunction.ADDITIVE, false,
                StringDecoder.decode(""));
        uniformPipeline = buildScreenPipeline(StringDecoder.decode(""), null, true,
                StringDecoder.decode(""));
        compositePipeline = buildScreenPipeline(StringDecoder.decode(""), BlendFunction.ADDITIVE, true,
                StringDecoder.decode(""), StringDecoder.decode(""));
        // Kept in a local and published to mainPipeline only after the buffers exist, so a
        // half-finished setup is never mistaken for a finished one.
        RenderPipeline pipeline = buildScreenPipeline(StringDecoder.decode(""), null, true,
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));

        if (initFailed) return false;

        GpuDevice device = RenderSystem.getDevice();

        // The quad data lives on the LWJGL memory stack, which is popped when this try block ends.
        // createBuffer must consume it within the block.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer vertices = stack.malloc(4 * 3 * Float.BYTES);
            // Four corners of a full-screen quad in clip space, 3 floats each: 4 × 3 × 4 = 48
            // bytes.
            vertices.asFloatBuffer().put(new float[]{
                    -1, -1, 0,
                    1, -1, 0,
                    1, 1, 0,
                    -1, 1, 0
            });
            vertices.rewind();
            quadVertexBuffer = device.createBuffer(EffectRenderer::getQuadBufferLabel, 32, vertices);
        }

        // Uniform block sizes come from decodeKey. The effect block written in uploadEffectData
        // holds 4 + 1 + 1 + 12 + 8 = 26 vec4s, which is 416 bytes.
        effectBuffer = device.createBuffer(EffectRenderer::getEffectBufferLabel,
                130, decodeKey(1533, 1022851427046352290L));
        horizontalBlurBuffer = device.createBuffer(EffectRenderer::getHorizontalBlurLabel,
                130, decodeKey(3822, 4016221973095083696L));
        verticalBlurBuffer = device.createBuffer(EffectRenderer::getVerticalBlurLabel,
                130, decodeKey(14116, 4565696750064490361L));
        compositeBuffer = device.createBuffer(EffectRenderer::getCompositeBufferLabel,
                130, decodeKey(11382, 9036650729988377642L));

        mainPipeline = pipeline;
        return true;
    }

    /**
     * Builds a translucent, depth-tested pipeline that does not write depth, for world-space
     * geometry. usePortalStencil adds one shader define. A pipeline that fails to precompile
     * throws IllegalStateException.
     */
    private static RenderPipeline buildPostPipeline(String postName, boolean usePortalStencil) {
        RenderPipeline.Builder builder = RenderPipeline.builder(
                        class_10799.field_60125)
                .withLocation(class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode("") + postName))
                .withVertexShader(postShaderId)
                .withFragmentShader(postShaderId)
                .withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
                .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382);

        // The glow layer passes true here and the outline layer passes false; that define is the
        // only difference between the two pipelines.
        if (usePortalStencil) builder.withShaderDefine(StringDecoder.decode(""));

        RenderPipeline pipeline = builder.build();

        if (!RenderSystem.getDevice().precompilePipeline(pipeline, null).isValid()) {
            throw new IllegalStateException(postName + StringDecoder.decode(""));
        }
        return pipeline;
    }

    /**
     * Builds a full-screen pass pipeline with no depth test or depth write. It optionally takes a
     * uniform block and binds one sampler per name in samplerNames. Unlike buildPostPipeline, a
     * compile failure is logged through logFailure and returns null. That sets initFailed, and the
     * next call returns null straight away.
     */
    private static RenderPipeline buildScreenPipeline(String magFilter, BlendFunction blend,
                                                      boolean needsUniform, String... samplerNames) {
        if (initFailed) return null;

        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode("") + magFilter))
                .withVertexShader(vertexShaderId)
                .withFragmentShader(class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode("") + magFilter))
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withVertexFormat(class_290.field_1592,
                        VertexFormat.class_5596.field_27382);

        // Only pipelines built with needsUniform accept the uniform buffer that drawPass binds
        // when one is passed.
        if (needsUniform) builder.withUniform(StringDecoder.decode(""), class_10789.field_60031);

        for (String sampler : samplerNames) builder.withSampler(sampler);

        // A null blend means the pass overwrites its target. ADDITIVE is used where the pass adds
        // onto existing content.
        if (blend == null) builder.withoutBlend();
        else builder.withBlend(blend);

        RenderPipeline pipeline = builder.build();

        if (!RenderSystem.getDevice().precompilePipeline(pipeline, null).isValid()) {
            logFailure(new IllegalStateException(magFilter + StringDecoder.decode("")));
            return null;
        }
        return pipeline;
    }

    /**
     * Renders the whole effect stack for one frame onto the main framebuffer. Step order matters:
     * draw geometry, then optional entity blur composite, then mip down and up, then copy the
     * scene, then the final pass. Each step samples what the previous one wrote. Any throwable is
     * logged and sets initFailed, which turns the renderer off for good.
     */
    static void renderEffects(EffectEngine.Pool pool, Matrix4f projMatrix, Matrix4f view,
                              class_4184 camera) {
        class_310 client = class_310.method_1551();
        class_276 primary = client.method_1522();

        // Nothing is drawn when the main target is missing, has its boolean field clear, or has a
        // non-positive width or height.
        if (primary == null || !primary.field_1478 || primary.field_1482 <= 0 || primary.field_1481 <= 0) {
            return;
        }

        int width = primary.field_1482;
        int height = primary.field_1481;

        try {
            final int viewportWidth = width;
            final int viewportHeight = height;
            primaryTarget.reallocate(StringDecoder.decode(""), 12, TextureFormat.RGBA8, viewportWidth, viewportHeight);
            copyTarget.reallocate(StringDecoder.decode(""), 5, TextureFormat.RGBA8, viewportWidth, viewportHeight);

            mipLevelCount = 0;
            // Mips start at half size and halve per level, stopping before either side drops below
            // 4. For example, 1920×1080 gives 960×540, 480×270, 240×135, 120×67 and 60×33, which
            // is five levels. A 6×6 viewport gives none.
            int mipWidth = viewportWidth >> 1;
            int mipHeight = viewportHeight >> 1;
            for (int i = 0; i < EffectRenderer.maxMips; i++) {
                if (mipWidth < 4 || mipHeight < 4) break;
                mipTargets[i].reallocate(StringDecoder.decode(""), 12, TextureFormat.RGBA8, mipWidth, mipHeight);
                mipLevelCount++;
                mipWidth >>= 1;
                mipHeight >>= 1;
            }

            class_243 camPos = camera.method_71156();
            // Rotating unit X and Y by the camera orientation gives the world-space right and up
            // vectors used to face effect quads toward the camera.
            camera.method_23767().transform(rightAxis.set(1, 0, 0));
            camera.method_23767().transform(upAxis.set(0, 1, 0));

            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            // primaryTarget is cleared every frame because both the geometry pass and the outline
            // composite only add to it.
            encoder.clearColorTexture(primaryTarget.texture, 0);

            boolean outlineDrawn = false;
            // The output overrides and the model-view stack are global state. They are saved here
            // and restored in the finally block, so other rendering is unaffected even if
            // EffectEngine or the entity pass throws.
            GpuTextureView savedColorOverride = RenderSystem.outputColorTextureOverride;
            GpuTextureView savedDepthOverride = RenderSystem.outputDepthTextureOverride;
            Matrix4fStack modelView = RenderSystem.getModelViewStack();
            modelView.pushMatrix();
            modelView.set(projMatrix);
            // Color goes to the offscreen target while depth testing uses the main framebuffer's
            // depth, so the scene still hides the effects.
            RenderSystem.outputColorTextureOverride = primaryTarget.textureView;
            RenderSystem.outputDepthTextureOverride = primary.method_71640();
            try {
                class_4597.class_4598 immediate = getVertexConsumers();
                renderContext.consumer = immediate.method_73477(outlineLayer);
                renderContext.matrix = null;
                EffectEngine.build(pool, renderContext, camPos.field_1352, camPos.field_1351, camPos.field_1350,
                        0, 0, 0, rightAxis, upAxis, !renderFailed);
                // Called right after build, on the same provider, so the outline-layer geometry
                // lands in primaryTarget while the overrides are still active.
                immediate.method_22993();
                // EffectEngine.outline fills cameraBasis and entityIdBuffer[0]. Its result decides
                // whether the entity pass runs at all.
                if (!renderFailed && EffectEngine.outline(pool, cameraBasis, entityIdBuffer)) {
                    outlineDrawn = renderEntityPass(client, camera, viewportWidth, viewportHeight);
                }
            } finally {
                renderContext.consumer = null;
                RenderSystem.outputColorTextureOverride = savedColorOverride;
                RenderSystem.outputDepthTextureOverride = savedDepthOverride;
                modelView.popMatrix();
            }

            if (outlineDrawn) {
                // The blur composite writes into primaryTarget before the mip chain reads it, so
                // the outline also appears in the mip levels.
                uploadBlurParams(encoder, viewportWidth, viewportHeight);
            }
            // Writes primaryTarget into mip 0. The first loop below downsamples each level from
            // the one above it. The second loop walks back up from the second-smallest level and
            // adds each smaller level onto the next larger one with additive blending.
            drawPass(encoder, StringDecoder.decode(""), overlayPipeline, mipTargets[0], null,
                    primaryTarget.textureView, null);
            for (int i = 1; i < mipLevelCount; i++) {
                drawPass(encoder, StringDecoder.decode(""), basePipeline,
                        mipTargets[i], null, mipTargets[i - 1].textureView, null);
            }
            for (int i = mipLevelCount - 2; i >= 0; i--) {
                drawPass(encoder, StringDecoder.decode(""), additivePipeline,
                        mipTargets[i], null, mipTargets[i + 1].textureView, null);
            }
            // Snapshot of the main color buffer, so the final pass can sample the scene while it
            // draws into that same framebuffer.
            encoder.copyTextureToTexture(primary.method_30277(), copyTarget.texture,
                    0, 0, 0, 0, 0, viewportWidth, viewportHeight);

            uploadEffectData(encoder, pool, primary, projMatrix, view, camPos, viewportWidth, viewportHeight);

        } catch (Throwable error) {
            logFailure(error);
        }
    }

    /**
     * Draws the entity with id entityIdBuffer[0] alone into outlineTarget, with its own depth
     * buffer. It returns false when the entity is absent or hidden. Any throwable sets
     * renderFailed permanently. The override changes made here are undone by the finally block in
     * renderEffects.
     */
    private static boolean renderEntityPass(class_310 client, class_4184 camera,
                                            int viewportWidth, int viewportHeight) {
        class_1297 targetEntity = client.field_1687 == null
                ? null : client.field_1687.method_8469(entityIdBuffer[0]);
        if (targetEntity == null || EffectEngine.hidden(targetEntity)) {
            return false;
        }

        try {
            outlineTarget.reallocate(StringDecoder.decode(""), 12, TextureFormat.RGBA8, viewportWidth, viewportHeight);
            depthTarget.reallocate(StringDecoder.decode(""), 8, TextureFormat.DEPTH32, viewportWidth, viewportHeight);
            int w = viewportWidth, h = viewportHeight, levels = 12;
            // The blur targets run at half resolution, clamped to at least 1×1 so tiny viewports
            // still get valid textures.
            blurTargetA.reallocate(StringDecoder.decode(""), levels, TextureFormat.RGBA8, Math.max(1, w >> 1), Math.max(1, h >> 1));
            blurTargetB.reallocate(StringDecoder.decode(""), levels, TextureFormat.RGBA8, Math.max(1, w >> 1), Math.max(1, h >> 1));

            // Clears color to 0 and depth to 1.0, so every fragment of the entity passes the depth
            // test against an empty buffer.
            RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                    outlineTarget.texture, 0,
                    depthTarget.texture, 1.0);

            RenderSystem.outputColorTextureOverride = outlineTarget.textureView;
            RenderSystem.outputDepthTextureOverride = depthTarget.textureView;

            class_898 dispatcher = client.method_1561();
            // The render state is extracted with the tick delta from method_60637(false). The
            // following field resets run before the entity is drawn with that state.
            class_10017 renderState = dispatcher.method_72977(
                    targetEntity, client.method_61966().method_60637(false));
            renderState.field_53337 = null;
            renderState.field_61823.clear();
            renderState.field_61821 = 0;

            class_243 camPos = camera.method_71156();
            class_12075 renderParams = new class_12075();
            renderParams.field_63078 = camPos;
            renderParams.field_63080 = camPos;
            renderParams.field_63077 = camera.method_19328();
            renderParams.field_63081 = new Quaternionf(camera.method_23767());
            renderParams.field_63079 = true;

            class_11684 featureDispatcher = client.field_1773.method_72911();
            // The entity is drawn at its position minus the camera position, using a fresh
            // class_4587 stack, so its placement is camera-relative.
            dispatcher.method_72976(
                    renderState,
                    renderParams,
                    renderState.field_53325 - camPos.field_1352,
                    renderState.field_53326 - camPos.field_1351,
                    renderState.field_53327 - camPos.field_1350,
                    new class_4587(), featureDispatcher.method_73003());
            // The feature dispatcher and the client's buffer source are both submitted here, while
            // the outline overrides are still active. Otherwise the entity's geometry would land
            // in whatever target is current later.
            featureDispatcher.method_73002();
            client.method_22940().method_23000().method_22993();
            return true;
        } catch (Throwable error) {
            renderFailed = true;
            Crescent.LOG.error(StringDecoder.decode(""), error);
            return false;
        }
    }

    /**
     * Fills the three blur uniform blocks, then runs a horizontal blur from outline to A, a
     * vertical blur from A to B, and an additive composite of outline and B into primaryTarget.
     */
    private static void uploadBlurParams(CommandEncoder encoder, int fullWidth, int fullHeight) {
        // The blur radius grows with resolution above 1080 lines and never shrinks below it. A
        // 2160-line viewport gives scale 2; a 720-line viewport gives 1.
        float scale = Math.max(1, fullHeight / 1080f);

        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(horizontalBlurBuffer, false, true)) {
            // Step of 3 × scale pixels in UV units along x. At 1920 wide and scale 1 that is
            // 3/1920 = 0.0015625.
            Std140Builder.intoBuffer(mapped.data())
                    .putVec4(3 * scale / fullWidth, 0, 0, 0);
        }
        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(verticalBlurBuffer, false, true)) {
            Std140Builder.intoBuffer(mapped.data())
                    .putVec4(0, 3 * scale / fullHeight, 0, 0);
        }
        // Texel size times scale, followed by the 9 cameraBasis floats packed as three xyz rows
        // with w = 0.
        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(compositeBuffer, false, true)) {
            Std140Builder.intoBuffer(mapped.data())
                    .putVec4(scale / fullWidth, scale / fullHeight, 0, 0)
                    .putVec4(cameraBasis[0], cameraBasis[1], cameraBasis[2], 0)
                    .putVec4(cameraBasis[3], cameraBasis[4], cameraBasis[5], 0)
                    .putVec4(cameraBasis[6], cameraBasis[7], cameraBasis[8], 0);
        }

        drawPass(encoder, StringDecoder.decode(""), uniformPipeline, blurTargetA,
                horizontalBlurBuffer, outlineTarget.textureView, null);
        drawPass(encoder, StringDecoder.decode(""), uniformPipeline, blurTargetB,
                verticalBlurBuffer, blurTargetA.textureView, null);
        drawPass(encoder, StringDecoder.decode(""), compositePipeline, primaryTarget,
                compositeBuffer, outlineTarget.textureView, blurTargetB.textureView);
    }

    /**
     * Fills effectBuffer and runs the final full-screen pass into the main framebuffer. The pass
     * samples the scene copy, primaryTarget, mip 0 and the main depth. The uniform layout is: 4
     * inverse-matrix columns, viewport/weight/phase, the negated projection terms, 4 shockwaves ×
     * 3 vec4 and 4 lights × 2 vec4.
     */
    private static void uploadEffectData(CommandEncoder encoder, EffectEngine.Pool pool,
                                         class_276 main, Matrix4f projMatrix, Matrix4f view,
                                         class_243 camPos, int viewportWidth, int viewportHeight) {
        // JOML's view.mul(proj, dest) stores view × proj. That product is used to project
        // shockwave centers, and its inverse is uploaded.
        view.mul(projMatrix, combinedMatrix);
        combinedMatrix.invert(inverseMatrix);

        // Returns how many of the 4 shockwave slots it filled, each 7 floats wide, given the
        // camera position.
        int shockwaveCount = EffectEngine.shockwaves(pool, shockwaveData,
                4, camPos.field_1352, camPos.field_1351, camPos.field_1350);

        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(effectBuffer, false, true)) {
            Std140Builder builder = Std140Builder.intoBuffer(mapped.data());

            for (int col = 0; col < 4; col++) {
                builder.putVec4(inverseMatrix.getColumn(col, scratchVector));
            }
            // phaseCounter++ % 997 cycles from 0 to 996, so w runs from 0 to 996 × 1.37 = 1364.52.
            // For example, a counter of 998 gives 1 × 1.37.
            builder.putVec4(viewportWidth, viewportHeight, EffectRenderer.shaderWeight, phaseCounter++ % 997 * 1.37f);
            // These are the third-row entries of the first three projection columns (JOML mRC is
            // column R, row C), each negated.
            builder.putVec4(-projMatrix.m02(), -projMatrix.m12(), -projMatrix.m22(), 0);

            for (int i = 0; i < 4; i++) {
                // Unused slots are still written, so the block layout stays fixed. Their second
                // vec4 has x = 1, keeping that field non-zero just as the 0.001 floor does for
                // live entries.
                if (i >= shockwaveCount) {
                    builder.putVec4(0, 0, 0, 0).putVec4(1, 0, 0, 0).putVec4(0, 0, 0, 0);
                    continue;
                }
                int base = i * 7;
                float cx = EffectRenderer.shockwaveData[base];
                float cy = EffectRenderer.shockwaveData[base + 1];
                float cz = EffectRenderer.shockwaveData[base + 2];

                combinedMatrix.transform(scratchVector.set(cx, cy, cz, 1));
                // dist is the length of the center vector from the origin.
                float dist = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
                // Glow is zero unless clip w exceeds 0.01. Otherwise it is data[5] × min(2, 5 /
                // max(0.1, dist)): at dist 10 the factor is 0.5, and at dist 1 or below it caps at
                // 2.
                float glow = scratchVector.w > 0.01f
                        ? EffectRenderer.shockwaveData[base + 5] * Math.min(2, 5 / Math.max(0.1f, dist))
                        : 0;

                builder.putVec4(cx, cy, cz, EffectRenderer.shockwaveData[base + 3]);
                builder.putVec4(Math.max(0.001f, EffectRenderer.shockwaveData[base + 4]), glow, EffectRenderer.shockwaveData[base + 6], 0);
                // Perspective divide, then mapping from [-1, 1] to [0, 1] texture coordinates for
                // the shockwave center on screen.
                builder.putVec4(scratchVector.x / scratchVector.w * 0.5f + 0.5f,
                        scratchVector.y / scratchVector.w * 0.5f + 0.5f, 0, 0);
            }
            for (int i = 0; i < 4; i++) {
                // Lights use the same 7-float stride as shockwaves. Only the first pool.lightN
                // slots, up to 4, carry data; the rest are zero-filled.
                if (i >= pool.lightN) {
                    builder.putVec4(0, 0, 0, 0).putVec4(0, 0, 0, 0);
                    continue;
                }
                int base = i * 7;
                builder.putVec4(pool.lights[base], pool.lights[base + 1], pool.lights[base + 2], pool.lights[base + 3]);
                builder.putVec4(pool.lights[base + 4], pool.lights[base + 5], pool.lights[base + 6], 0);
            }
        }

        try (RenderPass pass = encoder.createRenderPass(EffectRenderer::getEffectPassLabel, main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(mainPipeline);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform(StringDecoder.decode(""), effectBuffer);
            pass.bindTexture(StringDecoder.decode(""), copyTarget.textureView, samplerFor(FilterMode.LINEAR));
            pass.bindTexture(StringDecoder.decode(""), primaryTarget.textureView, samplerFor(FilterMode.LINEAR));
            pass.bindTexture(StringDecoder.decode(""), mipTargets[0].textureView, samplerFor(FilterMode.LINEAR));
            // Depth is sampled with NEAREST filtering, while every color input uses LINEAR.
            pass.bindTexture(StringDecoder.decode(""), main.method_71640(), samplerFor(FilterMode.NEAREST));
            drawQuad(pass);
        }
    }

    /**
     * Full-screen pass into target. It binds uniformBuffer only when non-null, and binds a second
     * sampler only when sceneB is non-null; one-input passes bind sceneA alone.
     */
    private static void drawPass(CommandEncoder encoder, String label, RenderPipeline pipeline,
                                 TextureHolder target, GpuBuffer uniformBuffer,
                                 GpuTextureView sceneA, GpuTextureView sceneB) {
        try (RenderPass pass = encoder.createRenderPass(() -> labelFor(label),
                target.textureView, OptionalInt.empty())) {
            pass.setPipeline(pipeline);
            RenderSystem.bindDefaultUniforms(pass);
            if (uniformBuffer != null) pass.setUniform(StringDecoder.decode(""), uniformBuffer);
            if (sceneB == null) {
                pass.bindTexture(StringDecoder.decode(""), sceneA, samplerFor(FilterMode.LINEAR));
            } else {
                pass.bindTexture(StringDecoder.decode(""), sceneA, samplerFor(FilterMode.LINEAR));
                pass.bindTexture(StringDecoder.decode(""), sceneB, samplerFor(FilterMode.LINEAR));
            }
            drawQuad(pass);
        }
    }

    /**
     * Draws the shared 4-vertex quad as 6 indices from the sequential index buffer for the same
     * draw mode the screen pipelines declare.
     */
    private static void drawQuad(RenderPass pass) {
        RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
        pass.setVertexBuffer(0, quadVertexBuffer);
        pass.setIndexBuffer(indices.method_68274(6), indices.method_31924());
        pass.drawIndexed(0, 0, 6, 1);
    }

    private static class_12137 samplerFor(FilterMode filterMode) {
        return RenderSystem.getSamplerCache().method_75294(filterMode);
    }

    /**
     * Uses the camera's orientation for the billboard axes and the camera position as the origin,
     * with zero offset. It does nothing when field_1773 is null.
     */
    static void renderFromCamera(EffectEngine.Pool pool, Matrix4f view) {
        class_310 client = class_310.method_1551();
        if (client.field_1773 == null) return;
        class_4184 camera = client.field_1773.method_19418();
        class_243 camPos = camera.method_71156();
        camera.method_23767().transform(rightAxis.set(1, 0, 0));
        camera.method_23767().transform(upAxis.set(0, 1, 0));
        buildAndDraw(pool, view, camPos.field_1352, camPos.field_1351, camPos.field_1350, 0, 0, 0);
    }

    /**
     * Builds axes that face the direction of targetPoint from the origin. right = (z, 0, -x) lies
     * in the horizontal plane, and up = direction × right. For target (0, 0, 5): direction (0, 0,
     * 1), right (1, 0, 0), up (0, 1, 0).
     */
    static void renderFacing(EffectEngine.Pool pool, Matrix4f view, class_243 targetPoint) {
        viewDirection.set((float) targetPoint.field_1352, (float) targetPoint.field_1351,
                (float) targetPoint.field_1350).normalize();

        rightAxis.set(viewDirection.z, 0, -viewDirection.x);
        // A straight up or down direction gives a zero horizontal cross product, so world X is
        // used instead.
        if (rightAxis.lengthSquared() < 1e-6f) rightAxis.set(1, 0, 0);
        rightAxis.normalize();
        viewDirection.cross(rightAxis, upAxis);

        // Unlike renderFromCamera, the origin is zero and the target point is passed as the
        // offset.
        buildAndDraw(pool, view, 0, 0, 0,
                (float) targetPoint.field_1352, (float) targetPoint.field_1351, (float) targetPoint.field_1350);
    }

    /**
     * Draws EffectEngine geometry through the glow layer using the given view matrix, then calls
     * method_22993 on the shared provider. The finally block clears renderContext so no stale
     * consumer or matrix survives a throw.
     */
    private static void buildAndDraw(EffectEngine.Pool pool, Matrix4f view,
                                     double cx, double cy, double cz,
                                     float vx, float vy, float vz) {
        class_1921 layer = getGlowLayer();
        class_4597.class_4598 consumers = getVertexConsumers();
        renderContext.consumer = consumers.method_73477(layer);
        renderContext.matrix = view;
        try {
            EffectEngine.build(pool, renderContext, cx, cy, cz, vx, vy, vz, rightAxis, upAxis, false);
            consumers.method_22993();
        } finally {
            renderContext.consumer = null;
            renderContext.matrix = null;
        }
    }

    /**
     * Builds the glow layer lazily with the portal define enabled. A failure is logged once and
     * sets layerFailed, after which the GlowRenderLayers fallback is returned every time.
     */
    private static class_1921 getGlowLayer() {
        if (glowLayer == null && !layerFailed) {
            try {
                glowLayer = class_1921.method_75940(StringDecoder.decode(""), class_12247.method_75927(buildPostPipeline(StringDecoder.decode(""), true)).method_75938());
            } catch (Throwable error) {
                layerFailed = true;
                Crescent.LOG.error(StringDecoder.decode(""), error);
            }
        }
        return glowLayer != null ? glowLayer : GlowRenderLayers.getGlowRenderType();
    }

    /**
     * Created on first use over the static byteBufferBuilder. Both render paths reuse this one
     * provider.
     */
    private static class_4597.class_4598 getVertexConsumers() {
        if (vertexConsumerProvider == null) {
            vertexConsumerProvider = class_4597.method_22991(byteBufferBuilder);
        }
        return vertexConsumerProvider;
    }

    /**
     * Returns false when the secondary mod is absent. Otherwise it calls a reflectively found
     * no-argument method on a cached instance. Any reflection or runtime failure returns true,
     * which isAvailable treats as a reason not to render.
     */
    private static boolean checkReflectively() {
        if (!secondaryModLoaded) return false;

        try {
            // reflectedCheck is assigned last, so if a lookup fails part-way, the lookups are
            // tried again on the next call.
            if (reflectedCheck == null) {
                Class<?> clazz = Class.forName(StringDecoder.decode(""));
                reflectedInstance = clazz.getMethod(StringDecoder.decode("")).invoke(null);
                reflectedCheck = clazz.getMethod(StringDecoder.decode(""));
            }
            return (boolean) reflectedCheck.invoke(reflectedInstance);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return true;
        }
    }

    /**
     * Only the first failure is logged. Setting initFailed also shuts off isAvailable and
     * buildScreenPipeline.
     */
    private static void logFailure(Throwable error) {
        if (!initFailed) {
            initFailed = true;
            Crescent.LOG.error(StringDecoder.decode(""), error);
        }
    }

    /**
     * Masks the mixed bits to 15, but keyTable and keyCache hold four entries. Callers' arguments
     * must therefore land on an index from 0 to 3, or an array index exception follows.
     */
    private static long decodeKey(int layer, long encoded) {
        int index = ((layer ^ (int) encoded ^ 0x605C)) & 32767;
        if (keyCache[index] == null) {
            keyCache[index] = keyTable[index] ^ encoded;
        }
        return keyCache[index];
    }

    /**
     * Reads {@code packed} in 8-character chunks as big-endian longs XORed with {@code key} into {@code out}
     * starting at {@code index}; returns the next free index.
     */
    private static int unpackLongs(String packed, String charset, long key, long[] out, int index)
            throws UnsupportedEncodingException {
        // The do-while runs at least once, so packed needs at least 8 characters, and its length
        // should be a multiple of 8 for substring to stay in range. Each chunk's first 8 encoded
        // bytes are used. For example, bytes 01..08 give 0x0102030405060708 before the XOR.
        int pos = 0;
        do {
            byte[] bytes = packed.substring(pos, pos + 8).getBytes(charset);
            pos += 8;
            out[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
        } while (pos < packed.length());
        return index;
    }

    /**
     * The label methods are passed as suppliers, so each label is built only when the GPU layer
     * asks for it.
     */
    private static String labelFor(String fullName) {
        return StringDecoder.decode("") + fullName;
    }

    private static String getEffectPassLabel() {
        return StringDecoder.decode("");
    }

    private static String getCompositeBufferLabel() {
        return StringDecoder.decode("");
    }

    private static String getVerticalBlurLabel() {
        return StringDecoder.decode("");
    }

    private static String getHorizontalBlurLabel() {
        return StringDecoder.decode("");
    }

    private static String getEffectBufferLabel() {
        return StringDecoder.decode("");
    }

    private static String getQuadBufferLabel() {
        return StringDecoder.decode("");
    }
}
