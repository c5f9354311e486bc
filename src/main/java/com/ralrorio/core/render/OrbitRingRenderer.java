/*
 * Draws animated, semi-transparent arcs on a sphere around the origin of the context's matrix each
 * frame. render first checks the module settings, the fog override, world and renderer presence,
 * the dimension, a time-of-day fade and a world factor. It then reads the ring settings and draws
 * each ring in three slightly offset layers. Each layer is sampled at 65 points along its arc, and
 * each pair of neighbouring samples becomes a segment of two stacked quads with per-vertex colour
 * and alpha. All quads go into one buffer, which is flushed once at the end. Numeric constants and
 * the buffer size come from a key table built when the class loads.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.core.render2.DimensionChecks;
import com.ralrorio.runtime.StringDecoder;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

public final class OrbitRingRenderer {
    /**
     * Sized from the first value read in the static block and reused by every call to render, so
     * no per-frame allocation is made.
     */
    private static final class_9799 bufferAllocator;
    private static final int innerColor;
    private static final int outerColor;
    /**
     * Set to 2, 72 and 45 degrees. Bottom pitches are clamped to [angleMin, angleLimit]; because
     * the bottom is at most 45 degrees, the added height never exceeds angleMax minus the bottom,
     * so tops never rise above angleMax.
     */
    private static final float angleMin;
    private static final float angleMax;
    private static final float angleLimit;
    private static final float smoothing = 0.32f;
    /**
     * keys holds the table filled in the static block; cache holds each resolved key lazily, and a
     * null entry means not yet resolved.
     */
    private static final long[] keys;
    private static final Long[] cache;
    private OrbitRingRenderer() {
    }
    public static void render(WorldRenderContext context) {
        // The flag is read once per call. When it is zero, every gate below applies in turn.
        int switchFlag = EffectEngine.SWITCH_FLAG;
        VisualsModule visualsModule = VisualsModule.getInstance();
        if (switchFlag == 0) {
            if (visualsModule == null) {
                return;
            }
            if (!visualsModule.isEnabled()) {
                return;
            }
        }
        // This first holds the ring toggle. With a zero flag, disabled rings return here, and the
        // variable is then replaced by the fog override state, so an active override also hides
        // the rings.
        boolean blocked = visualsModule.isOrbitRingsEnabled();
        if (switchFlag == 0) {
            if (!blocked) {
                return;
            }
            blocked = FogOverride.isActive();
        }
        if (blocked) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null || client.field_1773 == null) {
            return;
        }
        // With a zero flag, anything but the overworld returns. fade then becomes the time-fade
        // setting; when that is off, visibility is a flat 1.
        boolean fade = DimensionChecks.isOverworld(world);
        if (switchFlag == 0) {
            if (!fade) {
                return;
            }
            fade = visualsModule.isRingTimeFadeEnabled();
        }
        float visibility = fade ? OrbitRingRenderer.fadeFactor(world) : 1.0f;
        if (switchFlag == 0) {
            if (visibility <= 0.01f) {
                return;
            }
            // Scales visibility by one minus a world factor read at the frame's tick progress; for
            // example, 0.8 with a factor of 0.5 becomes 0.4.
            visibility *= 1.0f - world.method_8430(client.method_61966().method_60637(false));
        }
        // Frames whose visibility is 0.01 or less draw nothing, so almost invisible rings cost no
        // vertices.
        if (visibility <= 0.01f) {
            return;
        }
        client.field_1773.method_19418().method_71156();
        // Half of a renderer value, clamped to 32..80. For example, 200 gives 80, 100 gives 50 and
        // 40 gives 32.
        float radius = Math.min(80.0f, Math.max(32.0f, client.field_1773.method_32796() * 0.5f));
        float speed = (float)visualsModule.getRingSpeed() / 100.0f;
        // Milliseconds are wrapped by a resolved period before conversion, which keeps the float
        // small and precise. The result is seconds times 0.05 times the speed fraction, so at
        // speed 100 time grows by 0.05 per second.
        float time = (float)(System.currentTimeMillis() % OrbitRingRenderer.resolveConstant(21756, 1788207568312884611L)) / 1000.0f * 0.05f * speed;
        int ringCount = visualsModule.getRingCount();
        float baseAngle = (float)Math.toRadians(visualsModule.getRingBaseAngle());
        float heightSpan = (float)Math.toRadians(visualsModule.getRingHeight());
        float arcWidth = (float)Math.toRadians(visualsModule.getRingArcWidth());
        float intensity = (float)visualsModule.getRingIntensity() / 100.0f * visibility;
        int startColor = visualsModule.getRingStartColor();
        int endColor = visualsModule.getRingEndColor();
        class_4597.class_4598 buffers = class_4597.method_22991(bufferAllocator);
        class_4588 consumer = buffers.method_73477(SkyGlow.layer());
        Matrix4f matrix4f = context.matrices().method_23760().method_23761();
        // The intensity fraction, already scaled by visibility, is split over the three layers:
        // 100% intensity at full visibility gives about 0.267 per layer.
        float ringAlpha = intensity * 0.5f / 3.0f * 1.6f;
        for (int ring = 0; ring < ringCount; ++ring) {
            // The flag is checked before each ring; a nonzero value ends the method before that
            // ring is drawn.
            if (switchFlag != 0) {
                return;
            }
            for (int layer = 0; layer < 3; ++layer) {
                OrbitRingRenderer.drawRing(consumer, matrix4f, ring, ringCount, layer, radius, baseAngle, heightSpan, arcWidth, time, ringAlpha, startColor, endColor);
            }
        }
        buffers.method_22993();
    }
    private static void drawRing(class_4588 consumer, Matrix4f matrix4f, int ring, int ringCount, int layer, float radius, float baseAngle, float heightSpan, float arcWidth, float time, float alpha, int startColor, int endColor) {
        // Rings are spread evenly around the circle, for example 0, π/2, π and 3π/2 for four
        // rings, then drift slowly with time; each layer is turned a further 0.02 rad.
        float centerYaw = (float)(Math.PI * 2 * ring / ringCount) + time * 0.03f + layer * 0.02f;
        float phase = time + ring * 2.1f + layer * 0.9f;
        // ring % 3 gives heights of 0.8, 0.96 or 1.12 times the span, and each extra layer is 7%
        // taller.
        float height = heightSpan * (0.8f + 0.16f * (ring % 3)) * (1.0f + layer * 0.07f);
        float prevBottomX = 0.0f;
        float prevBottomY = 0.0f;
        float prevBottomZ = 0.0f;
        int switchFlag = EffectEngine.SWITCH_FLAG;
        float prevTopX = 0.0f;
        float prevTopY = 0.0f;
        float prevTopZ = 0.0f;
        float prevAlpha = 0.0f;
        float prevBlend = 0.0f;
        // Steps 0 to 64 give 65 samples and so 64 segments. The prev values keep the last sample,
        // so each segment joins the previous point to the current one.
        for (int step = 0; step <= 64; ++step) {
            float progress = step / 64.0f;
            // The arc is centred on centerYaw and spans arcWidth, running from half a width before
            // it to half a width after.
            float yaw = centerYaw + (progress - 0.5f) * arcWidth;
            float wobble = (float)Math.sin(progress * 7.0 + phase) * 0.06f + (float)Math.sin(progress * 17.0 + phase * 1.7) * 0.025f;
            float rawPitch = baseAngle + (float)Math.sin(progress * 5.0 + phase * 0.8) * 0.04f;
            float bottomPitch = Math.max(angleMin, Math.min(rawPitch, angleLimit));
            float topPitch = bottomPitch + Math.min(height, Math.max(angleMin, angleMax - bottomPitch)) * (0.55f + 0.45f * (0.5f + 0.5f * (float)Math.sin(progress * 11.0 + phase * 1.3)));
            float bottomX = OrbitRingRenderer.sphereX(yaw + wobble, bottomPitch) * radius;
            float bottomY = OrbitRingRenderer.sineOf(bottomPitch) * radius;
            float bottomZ = OrbitRingRenderer.sphereZ(yaw + wobble, bottomPitch) * radius;
            // The top edge uses 1.6 times the wobble, so the upper edge sways more than the base.
            float topX = OrbitRingRenderer.sphereX(yaw + wobble * 1.6f, topPitch) * radius;
            float topY = OrbitRingRenderer.sineOf(topPitch) * radius;
            float topZ = OrbitRingRenderer.sphereZ(yaw + wobble * 1.6f, topPitch) * radius;
            float flicker = 0.5f + 0.5f * (float)Math.sin(progress * 90.0 + phase * 2.1);
            float flickerAlpha = 0.45f + 0.55f * flicker * flicker;
            float pulse = 0.72f + 0.28f * (float)Math.sin(progress * 4.0 - phase * 2.5);
            // sin(π·progress) is 0 at steps 0 and 64 and peaks at step 32, so every arc fades out
            // at both ends.
            float segmentAlpha = (float)Math.sin(Math.PI * progress) * alpha * flickerAlpha * pulse;
            float blend = 0.5f + 0.5f * (float)Math.sin(progress * 6.0 + phase * 0.6);
            if (switchFlag != 0) {
                break;
            }
            // Only draw a segment when at least one of its ends is visible
            if (step > 0 && (Math.round(255.0f * prevAlpha) > 0 || Math.round(255.0f * segmentAlpha) > 0)) {
                OrbitRingRenderer.drawSegment(consumer, matrix4f, prevBottomX, prevBottomY, prevBottomZ, prevTopX, prevTopY, prevTopZ, prevAlpha, prevBlend, bottomX, bottomY, bottomZ, topX, topY, topZ, segmentAlpha, blend, startColor, endColor);
            }
            prevBottomX = bottomX;
            prevBottomY = bottomY;
            prevBottomZ = bottomZ;
            prevTopX = topX;
            prevTopY = topY;
            prevTopZ = topZ;
            prevAlpha = segmentAlpha;
            prevBlend = blend;
        }
    }
    /**
     * With sineOf for Y and sphereZ, this maps yaw and pitch to a point on the unit sphere with Y
     * up: pitch 0 lies on the horizontal circle and π/2 is the top.
     */
    private static float sphereX(float yaw, float pitch) {
        return (float)(Math.cos(pitch) * Math.cos(yaw));
    }
    private static float sineOf(float angle) {
        return (float)Math.sin(angle);
    }
    private static float sphereZ(float yaw, float pitch) {
        return (float)(Math.cos(pitch) * Math.sin(yaw));
    }
    private static void drawSegment(class_4588 consumer, Matrix4f matrix4f, float fromBottomX, float fromBottomY, float fromBottomZ, float fromTopX, float fromTopY, float fromTopZ, float fromAlpha, float fromBlend, float toBottomX, float toBottomY, float toBottomZ, float toTopX, float toTopY, float toTopZ, float toAlpha, float toBlend, int startColor, int endColor) {
        // The colour moves from startColor towards endColor by blend times 0.45, so it goes at
        // most 45% of the way.
        int fromColor = blendColor(startColor, endColor, fromBlend * 0.45f);
        int toColor = blendColor(startColor, endColor, toBlend * 0.45f);
        int fromAlphaByte = Math.round(255.0f * fromAlpha);
        int toAlphaByte = Math.round(255.0f * toAlpha);
        // Base edges get 12% and tip edges 6% of the full alpha; for example, an alpha byte of 200
        // gives 24 at the base and 12 at the tip.
        int fromBaseAlpha = Math.round(fromAlphaByte * 0.12f);
        int toBaseAlpha = Math.round(toAlphaByte * 0.12f);
        int fromTipAlpha = Math.round(fromAlphaByte * 0.06f);
        int toTipAlpha = Math.round(toAlphaByte * 0.06f);
        // The mid line sits 32% of the way from bottom to top, and it carries the full alpha of
        // both bands.
        float fromMidX = fromBottomX + (fromTopX - fromBottomX) * 0.32f;
        float fromMidY = fromBottomY + (fromTopY - fromBottomY) * 0.32f;
        float fromMidZ = fromBottomZ + (fromTopZ - fromBottomZ) * 0.32f;
        float toMidX = toBottomX + (toTopX - toBottomX) * 0.32f;
        float toMidY = toBottomY + (toTopY - toBottomY) * 0.32f;
        float toMidZ = toBottomZ + (toTopZ - toBottomZ) * 0.32f;
        // Lower band fades in from the base, upper band fades out towards the tip
        OrbitRingRenderer.drawQuad(consumer, matrix4f, fromBottomX, fromBottomY, fromBottomZ, toBottomX, toBottomY, toBottomZ, toMidX, toMidY, toMidZ, fromMidX, fromMidY, fromMidZ, fromColor, fromBaseAlpha, toColor, toBaseAlpha, toColor, toAlphaByte, fromColor, fromAlphaByte);
        // Tip vertices use endColor instead of the blended colour, so every arc shades towards the
        // end colour as it fades out.
        OrbitRingRenderer.drawQuad(consumer, matrix4f, fromMidX, fromMidY, fromMidZ, toMidX, toMidY, toMidZ, toTopX, toTopY, toTopZ, fromTopX, fromTopY, fromTopZ, fromColor, fromAlphaByte, toColor, toAlphaByte, endColor, toTipAlpha, endColor, fromTipAlpha);
    }
    /**
     * The four vertices are emitted in order, from-edge to to-edge and then back along the other
     * side, which forms one quad of the layer's vertex stream.
     */
    private static void drawQuad(class_4588 consumer, Matrix4f matrix4f, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int color1, int alpha1, int color2, int alpha2, int color3, int alpha3, int color4, int alpha4) {
        OrbitRingRenderer.putVertex(consumer, matrix4f, x1, y1, z1, color1, alpha1);
        OrbitRingRenderer.putVertex(consumer, matrix4f, x2, y2, z2, color2, alpha2);
        OrbitRingRenderer.putVertex(consumer, matrix4f, x3, y3, z3, color3, alpha3);
        OrbitRingRenderer.putVertex(consumer, matrix4f, x4, y4, z4, color4, alpha4);
    }
    private static void putVertex(class_4588 consumer, Matrix4f matrix4f, float x, float y, float z, int color, int alpha) {
        // The colour is taken as 0xRRGGBB with alpha passed separately as 0..255; any bits above
        // the low 24 of color are ignored.
        consumer.method_22918(matrix4f, x, y, z).method_1336(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, alpha);
    }
    /**
     * Interpolates each channel linearly and rounds it; for example, 0xFF0000 to 0x0000FF at 0.5
     * gives 0x800080. Alpha bits of the inputs are dropped.
     */
    private static int blendColor(int from, int to, float progress) {
        int fromRed = from >> 16 & 0xFF;
        int fromGreen = from >> 8 & 0xFF;
        int fromBlue = from & 0xFF;
        int toRed = to >> 16 & 0xFF;
        int toGreen = to >> 8 & 0xFF;
        int toBlue = to & 0xFF;
        return Math.round(fromRed + (toRed - fromRed) * progress) << 16 | Math.round(fromGreen + (toGreen - fromGreen) * progress) << 8 | Math.round(fromBlue + (toBlue - fromBlue) * progress);
    }
    // Fades the rings in and out depending on the time of day
    private static float fadeFactor(class_638 world) {
        int switchFlag = EffectEngine.SWITCH_FLAG;
        // floorMod keeps the time of day non-negative even for a negative world value. With a zero
        // flag, times outside the window return 0, and the leading edge ramps up over 1500 ticks.
        // Past fadeOutStart, the value ramps down over another 1500 ticks; otherwise it stays at
        // 1.
        long time = Math.floorMod(world.method_8532(), OrbitRingRenderer.resolveConstant(4200, 2364098441003276561L));
        long fadeOutStart;
        if (switchFlag == 0) {
            if (time < OrbitRingRenderer.resolveConstant(28438, 5285285378944919146L)) {
                return 0.0f;
            }
            if (time > OrbitRingRenderer.resolveConstant(13969, 2590616865398702063L)) {
                return 0.0f;
            }
            if (time < OrbitRingRenderer.resolveConstant(10443, 1266513913603695024L)) {
                return (float)(time - OrbitRingRenderer.resolveConstant(13737, 7593849712459889875L)) / 1500.0f;
            }
            fadeOutStart = OrbitRingRenderer.resolveConstant(10733, 2848675922557804688L);
        } else {
            fadeOutStart = OrbitRingRenderer.resolveConstant(10443, 1266513913603695024L);
        }
        if (time > fadeOutStart) {
            return 1.0f - (float)(time - OrbitRingRenderer.resolveConstant(19153, 2215040687332606889L)) / 1500.0f;
        }
        return 1.0f;
    }
    // Decodes a packed constant from the key table, caching the result
    private static long resolveConstant(int n, long l) {
        // The slot comes from n, the low 32 bits of l and 0x97C, masked to 15 bits. The first call
        // for a slot stores keys[slot] XOR l, and later calls return that stored value, so one (n,
        // l) pair always yields the same result.
        int index = (n ^ (int)l ^ 0x97C) & 0x7FFF;
        if (cache[index] == null) {
            OrbitRingRenderer.cache[index] = keys[index] ^ l;
        }
        return cache[index];
    }
    /**
     * The unchecked generic cast lets any Throwable, checked ones included, be rethrown without
     * being declared. The return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    static {
        // Splits the decoded string into 8-character chunks, turns each chunk into bytes with the
        // named charset, reads them as one big-endian long and XORs it with the mask. The do-while
        // always reads at least one chunk. A length that is not a multiple of 8, or more than
        // three chunks, makes substring or the array store throw; the catch rethrows that and
        // class initialisation fails.
        try {
            long mask = 7351541032913401942L;
            long[] values = new long[3];
            int index = 0;
            int offset = 0;
            String data = StringDecoder.decode("");
            int length = data.length();
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes(StringDecoder.decode(""));
                values[index++] = (((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL) ^ mask;
            } while (offset < length);
            innerColor = (int)values[1];
            outerColor = (int)values[2];
            // The key table is packed into two consecutive strings
            long keyMask = 8089123120771526873L;
            long[] keyValues = new long[8];
            int keyIndex = 0;
            int keyOffset = 0;
            String keyData = StringDecoder.decode("");
            int keyLength = keyData.length();
            // When the first string runs out, reading switches once to the second string; running
            // out again ends the loop. All chunks together fill the 8 key slots.
            boolean secondPart = false;
            while (true) {
                int start = keyOffset;
                keyOffset += 8;
                byte[] bytes = keyData.substring(start, keyOffset).getBytes(StringDecoder.decode(""));
                long packed = (((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL) ^ keyMask;
                keyValues[keyIndex++] = packed;
                if (keyOffset >= keyLength) {
                    if (secondPart) {
                        break;
                    }
                    keyData = StringDecoder.decode("");
                    keyLength = keyData.length();
                    keyOffset = 0;
                    secondPart = true;
                }
            }
            keys = keyValues;
            // The cache is as long as the key table, and every entry starts null until
            // resolveConstant fills it.
            cache = new Long[8];
            bufferAllocator = new class_9799((int)values[0]);
            angleMin = (float)Math.toRadians(2.0);
            angleMax = (float)Math.toRadians(72.0);
            angleLimit = (float)Math.toRadians(45.0);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
