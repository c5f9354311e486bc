/*
 * Draws two sky effects in the overworld: a 64-segment horizon dome that is brightest on the sun's
 * side, and concentric rings around the position given by moonAngle. render() checks the module
 * switches, fog, world, dimension and rain before drawing anything. Both effects then write into
 * one consumer backed by the shared buffer, which is flushed once at the end. The angles are read
 * from the public volatile fields, and the buffer size is unpacked from a string at class load.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.core.render2.DimensionChecks;
import com.ralrorio.crypto.StringDecoder;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

public final class SkyGlowRenderer {

    /**
     * Shared by every render call and handed to class_4597.method_22991; its size is the third
     * unpacked value.
     */
    private static final class_9799 buffer;
    /**
     * Radians: sunX is -sin and sunY is cos, so an angle of 0 points straight up.
     */
    public static volatile float sunAngle = 0.0f;
    public static volatile float moonAngle = 0.0f;
    private static final int keyA;
    private static final int keyB;

    static {
        long[] values = new long[3];
        try {
            long mask = 5148167059258353737L;
            int index = 0;
            String packed = StringDecoder.decode("");
            int length = packed.length();
            int offset = 0;
            // Each 8-byte chunk of the packed string is one big-endian long, masked with a constant
            do {
                int start = offset;
                offset += 8;
                // The charset name used for the bytes also comes from StringDecoder. Any entry of
                // values that no chunk reaches stays 0.
                byte[] bytes = packed.substring(start, offset).getBytes(StringDecoder.decode(""));
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < length);
        } catch (Throwable t) {
            // Any failure, checked exceptions included, is rethrown as it is, which aborts class
            // initialization.
            throw sneakyThrow(t);
        }
        keyA = (int) values[0];
        keyB = (int) values[1];
        buffer = new class_9799((int) values[2]);
    }

    private SkyGlowRenderer() {
    }

    /**
     * Every guard returns before the buffer is touched. Nothing is drawn unless the module exists
     * and is enabled, at least one effect is on, FogOverride is inactive, the world and field_1773
     * are non-null and the world passes the overworld check.
     */
    public static void render(WorldRenderContext context) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null) {
            return;
        }
        if (!visuals.isEnabled()) {
            return;
        }
        if (!visuals.isHaloEnabled() && !visuals.isSunGlowEnabled()) {
            return;
        }
        if (FogOverride.isActive()) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null || client.field_1773 == null) {
            return;
        }
        if (!DimensionChecks.isOverworld(world)) {
            return;
        }

        // Fade out while it rains
        float dimFactor = 1.0F - world.method_8430(client.method_61966().method_60637(false));
        // A rain value of 0.99 or more leaves dimFactor at or below 0.01, so drawing is skipped.
        if (dimFactor <= 0.01F) {
            return;
        }

        float viewDistance = client.field_1773.method_32796();
        // Half the view distance, clamped to 32..75: 96 gives 48, 200 gives 75 and 40 gives 32.
        float glowDistance = Math.min(75.0F, Math.max(32.0F, viewDistance * 0.5F));
        class_4597.class_4598 immediate = class_4597.method_22991(buffer);
        class_4588 consumer = immediate.method_73477(SkyGlow.layer());
        // Both effects use this matrix as it stands, without pushing the stack.
        Matrix4f matrix = context.matrices().method_23760().method_23761();

        if (visuals.isHaloEnabled()) {
            drawHalo(consumer, matrix, visuals, glowDistance, dimFactor);
        }
        if (visuals.isSunGlowEnabled()) {
            drawSunGlow(consumer, matrix, visuals, world, glowDistance, dimFactor);
        }
        // Flushes everything that both effects queued into immediate in a single pass.
        immediate.method_22993();
    }

    private static void drawHalo(class_4588 buffer, Matrix4f matrix, VisualsModule visuals, float distance, float dimFactor) {
        float sunX = -(float) Math.sin(sunAngle);
        float sunY = (float) Math.cos(sunAngle);
        // Optionally limit the halo to when the sun is near the horizon
        float horizonFade = visuals.isHorizonFade() ? Math.max(0.0F, 1.0F - Math.abs(sunY) / 0.35F) : 1.0F;
        // For example, with horizon fade on, sunY 0.175 gives a fade of 0.5. Opacity 0.8 and
        // dimFactor 1 then give an alpha of 102, while anything below 2 draws nothing.
        float alpha = 255.0F * visuals.getGlowOpacity() * horizonFade * dimFactor;
        if (alpha < 2.0F) {
            return;
        }

        // The brightest side of the halo faces the sun's horizontal direction
        float peakYaw = sunX >= 0.0F ? 0.0F : (float) Math.PI;
        int color = visuals.getGlowColor();
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        // The dome runs from 2 degrees below horizontal up to getGlowSpread() degrees, with a
        // middle band 35% of the way up.
        float basePitch = (float) Math.toRadians(-2.0);
        float topPitch = (float) Math.toRadians(visuals.getGlowSpread());
        float midPitch = basePitch + (topPitch - basePitch) * 0.35F;

        // Each of the 64 segments emits two quads. The lower quad runs from the base to the middle
        // band, where alpha drops to 35%, and the upper quad fades to 0 at the top pitch.
        for (int segment = 0; segment < 64; segment++) {
            float yaw0 = (float) (Math.TAU * segment / 64.0);
            float yaw1 = (float) (Math.TAU * (segment + 1) / 64.0);
            int alpha0 = Math.round(alpha * angularFalloff(yaw0, peakYaw));
            int alpha1 = Math.round(alpha * angularFalloff(yaw1, peakYaw));
            int midAlpha0 = Math.round(alpha0 * 0.35F);
            int midAlpha1 = Math.round(alpha1 * 0.35F);
            domeVertex(buffer, matrix, distance, yaw0, basePitch, red, green, blue, alpha0);
            domeVertex(buffer, matrix, distance, yaw1, basePitch, red, green, blue, alpha1);
            domeVertex(buffer, matrix, distance, yaw1, midPitch, red, green, blue, midAlpha1);
            domeVertex(buffer, matrix, distance, yaw0, midPitch, red, green, blue, midAlpha0);
            domeVertex(buffer, matrix, distance, yaw0, midPitch, red, green, blue, midAlpha0);
            domeVertex(buffer, matrix, distance, yaw1, midPitch, red, green, blue, midAlpha1);
            domeVertex(buffer, matrix, distance, yaw1, topPitch, red, green, blue, 0);
            domeVertex(buffer, matrix, distance, yaw0, topPitch, red, green, blue, 0);
        }
    }

    /**
     * The cosine is clamped at 0 and squared, so the result runs from 0.3 on the far side up to
     * 1.0 at the peak. For example, 60 degrees off the peak gives 0.3 + 0.7 * 0.25 = 0.475.
     */
    private static float angularFalloff(float yaw, float peakYaw) {
        float facing = (float) Math.max(0.0, Math.cos(yaw - peakYaw));
        return 0.3F + 0.7F * facing * facing;
    }

    /**
     * Places a point on a sphere of the given radius, with pitch 0 on the horizontal plane and
     * positive pitch raising Y.
     */
    private static void domeVertex(class_4588 buffer, Matrix4f matrix, float radius, float yaw, float pitch, int red,
            int green, int blue, int alpha) {
        float horizontal = (float) Math.cos(pitch);
        buffer.method_22918(matrix, horizontal * (float) Math.cos(yaw) * radius, (float) Math.sin(pitch) * radius,
                horizontal * (float) Math.sin(yaw) * radius).method_1336(red, green, blue, alpha);
    }

    private static void drawSunGlow(class_4588 buffer, Matrix4f matrix, VisualsModule visuals, class_638 world, float glowDistance, float dimFactor) {
        // Rings are centred at (moonAngleSin, moonAngleCos) times glowDistance in the X-Y plane.
        // Once the cosine drops below -0.1 nothing is drawn.
        float moonAngleSin = -(float) Math.sin(moonAngle);
        float moonAngleCos = (float) Math.cos(moonAngle);
        if (moonAngleCos < -0.1F) {
            return;
        }

        // A night factor of 0 gives 0.3 * 114.75, which rounds to 34 at full dimFactor; a factor
        // of 1 gives 114.75, which rounds to 115.
        float brightness = 114.75F * (0.3F + 0.7F * StarFieldRenderer.getNightFactor(world)) * dimFactor;
        int color = visuals.getSunGlowColor();
        float coreRadius = 0.1F * visuals.getMoonScale() * glowDistance;
        float outerRadius = 0.42F * visuals.getMoonScale() * glowDistance;
        int alpha = Math.round(brightness);
        float originX = moonAngleSin * glowDistance;
        float originY = moonAngleCos * glowDistance;

        // u is the Z axis and v is (cos, sin, 0), both perpendicular to the offset of the centre,
        // so every ring faces the view origin. The calls draw a solid core, a fade from the core
        // out to the outer radius, and a thin band from 0.93 to 1.07 of 0.4 * glowDistance whose
        // middle reaches a quarter of alpha.
        drawRingQuads(buffer, matrix, originX, originY, 0.0F, 0.0F, 0.0F, 1.0F, moonAngleCos, -moonAngleSin, 0.0F,
                0.0F, coreRadius, color, alpha, alpha);
        drawRingQuads(buffer, matrix, originX, originY, 0.0F, 0.0F, 0.0F, 1.0F, moonAngleCos, -moonAngleSin, 0.0F,
                coreRadius, outerRadius, color, alpha, 0);
        float ringRadius = 0.4F * glowDistance;
        drawRingQuads(buffer, matrix, originX, originY, 0.0F, 0.0F, 0.0F, 1.0F, moonAngleCos, -moonAngleSin, 0.0F,
                ringRadius * 0.93F, ringRadius, color, 0, alpha / 4);
        drawRingQuads(buffer, matrix, originX, originY, 0.0F, 0.0F, 0.0F, 1.0F, moonAngleCos, -moonAngleSin, 0.0F,
                ringRadius, ringRadius * 1.07F, color, alpha / 4, 0);
    }

    /**
     * Builds 32 quads between the inner and outer radius in the plane spanned by u and v. Inner
     * vertices take innerAlpha and outer vertices take outerAlpha, and an inner radius of 0 gives
     * a filled disc.
     */
    private static void drawRingQuads(class_4588 buffer, Matrix4f matrix, float originX, float originY, float originZ, float uX, float uY, float uZ, float vX, float vY, float vZ, float innerRadius, float outerRadius, int color, int innerAlpha, int outerAlpha) {
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        for (int segment = 0; segment < 32; segment++) {
            double angle0 = Math.TAU * segment / 32.0;
            double angle1 = Math.TAU * (segment + 1) / 32.0;
            float cos0 = (float) Math.cos(angle0);
            float sin0 = (float) Math.sin(angle0);
            float cos1 = (float) Math.cos(angle1);
            float sin1 = (float) Math.sin(angle1);
            buffer.method_22918(matrix, originX + (uX * cos0 + vX * sin0) * innerRadius,
                    originY + (uY * cos0 + vY * sin0) * innerRadius,
                    originZ + (uZ * cos0 + vZ * sin0) * innerRadius).method_1336(red, green, blue, innerAlpha);
            buffer.method_22918(matrix, originX + (uX * cos1 + vX * sin1) * innerRadius,
                    originY + (uY * cos1 + vY * sin1) * innerRadius,
                    originZ + (uZ * cos1 + vZ * sin1) * innerRadius).method_1336(red, green, blue, innerAlpha);
            buffer.method_22918(matrix, originX + (uX * cos1 + vX * sin1) * outerRadius,
                    originY + (uY * cos1 + vY * sin1) * outerRadius,
                    originZ + (uZ * cos1 + vZ * sin1) * outerRadius).method_1336(red, green, blue, outerAlpha);
            buffer.method_22918(matrix, originX + (uX * cos0 + vX * sin0) * outerRadius,
                    originY + (uY * cos0 + vY * sin0) * outerRadius,
                    originZ + (uZ * cos0 + vZ * sin0) * outerRadius).method_1336(red, green, blue, outerAlpha);
        }
    }

    /**
     * The unchecked cast to T lets checked throwables escape without a throws clause. The declared
     * return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
