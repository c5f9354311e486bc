/*
 * Draws a configurable, repeatable star field each frame through renderSkyGlow. That method reads
 * its settings from VisualsModule, fades the stars by opacity, by method_8430 and optionally by
 * the night window from getNightFactor, then writes one camera-facing quad per visible star. Star
 * directions, brightness, twinkle phase and color offset are generated once by initStars from a
 * fixed seed and reused on every frame. The static initializer decodes the buffer size and an
 * eleven-entry constant table. decodeLong reads that table, so keyTable and keyCache must be set
 * before any call to it.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.crypto.StringDecoder;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a deterministic star field as camera-facing quads, skipping stars
 * below the horizon or outside the view cone.
 */
public final class StarFieldRenderer {

    private static final int starSeed;
    private static final long mixSeed;
    /** Number of precomputed star directions. */
    private static final int MAX_STARS = 3000;
    /**
     * Upper limit on the radius of the star sphere; renderSkyGlow clamps the radius between 32 and
     * this value.
     */
    private static final float TARGET_SURFACE_RADIUS = 75.0f;
    /**
     * Extra angle added to the diagonal half-FOV so that stars just outside the view, whose quads
     * may still overlap the screen edge, are not culled.
     */
    private static final double FRUSTUM_MARGIN = Math.toRadians(10.0);

    /** Precomputed star directions, brightness, twinkle phase and color offset. */
    private static float[] starX, starY, starZ, starBrightness;
    private static float[] starPhase, starTwinkle;

    /** Lower bound for the field of view used when culling stars. */
    public static float minFov;

    private static final class_9799 bufferSource;

    static {
        try {
            // Buffer size and the constant table are stored as encoded 8-byte blocks.
            long[] header = new long[2];
            int headerCount = 0;
            String headerData = StringDecoder.decode("");
            int headerLength = headerData.length();
            int offset = 0;
            // Each 8-char slice becomes bytes under the charset named by a decoded string. Those
            // bytes are combined big-endian into a long and XORed with a fixed mask. header[0]
            // becomes the buffer size and header[1] becomes starSeed.
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = headerData.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                header[headerCount++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                        | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24
                        | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL)
                        ^ 7338234011494680188L;
            } while (offset < headerLength);
            starSeed = (int) header[1];

            // The constant table is split across two encoded strings.
            long[] keys = new long[11];
            int keyCount = 0;
            String keyData = StringDecoder.decode("");
            int keyLength = keyData.length();
            int keyOffset = 0;
            // The eleven longs span two strings. When the first string is used up, the loop loads
            // the second and sets this flag, and exhausting the second string ends the loop.
            boolean secondPart = false;
            while (true) {
                int start = keyOffset;
                keyOffset += 8;
                byte[] bytes = keyData.substring(start, keyOffset)
                        .getBytes(StringDecoder.decode(""));
                keys[keyCount++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                        | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24
                        | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL)
                        ^ 7322103586842161098L;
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
            keyTable = keys;
            keyCache = new Long[11];
            // This must follow the keyTable and keyCache assignments, because decodeLong
            // dereferences both.
            mixSeed = decodeLong(3023, 2352135561275418723L);
            bufferSource = new class_9799((int) header[0]);
        } catch (Throwable thrown) {
            // The throw keyword tells the compiler that this path ends, which satisfies definite
            // assignment of the static finals. sneakyThrow then rethrows the original throwable
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private StarFieldRenderer() {
    }

    /**
     * Fills the arrays lazily on the first render. A non-null starX marks them as done.
     */
    private static void initStars() {
        if (starX != null) return;
        starX = new float[MAX_STARS];
        starY = new float[MAX_STARS];
        starZ = new float[MAX_STARS];
        starBrightness = new float[MAX_STARS];
        starPhase = new float[MAX_STARS];
        starTwinkle = new float[MAX_STARS];

        // A fixed seed makes every run produce the same field.
        Random rng = new Random(decodeLong(19672, 5125671721327357822L));
        for (int i = 0; i < MAX_STARS; i++) {
            // uniform random direction on a sphere
            float x, y, z;
            float len;
            // Rejection sampling: points from the cube are kept only inside the unit ball, so the
            // normalized directions are uniform. The 1e-4 floor on the squared length avoids
            // dividing by a near-zero length.
            do {
                x = rng.nextFloat() * 2 - 1;
                y = rng.nextFloat() * 2 - 1;
                z = rng.nextFloat() * 2 - 1;
                len = x * x + y * y + z * z;
            } while (len > 1 || len < 1e-4f);
            len = (float) Math.sqrt(len);
            x /= len;
            y /= len;
            z /= len;

            starX[i] = x;
            starY[i] = y;
            starZ[i] = z;

            // subtle dimness: most stars dim, few bright
            float r = rng.nextFloat();
            // Cubing skews values low, giving a range of 0.35 to 1.0. For example, r = 0.5 gives
            // 0.35 + 0.65 × 0.125 = 0.43125.
            starBrightness[i] = 0.35f + 0.65f * r * r * r;
            starPhase[i] = rng.nextFloat() * (float) (Math.PI * 2);
            // This value in [0, 1) later shifts the red and blue channels in opposite directions.
            starTwinkle[i] = rng.nextFloat();
        }
    }

    public static void renderSkyGlow(WorldRenderContext context) {
        VisualsModule mod = VisualsModule.getInstance();
        // Each guard below returns before any star work or buffer access.
        if (mod == null || !mod.isEnabled()) return;
        if (!mod.isStarFieldEnabled()) return;
        if (FogOverride.isActive()) return;

        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null || mc.field_1773 == null) return;

        float tickDelta = mc.method_61966().method_60637(false);
        // The fade is the star opacity scaled by one minus method_8430 at the current partial
        // tick. Daytime stars skip the night-factor multiply.
        float fade = mod.getStarOpacity() * (1f - world.method_8430(tickDelta));
        if (!mod.isDaytimeStarsEnabled()) {
            fade *= getNightFactor(world);
        }
        // Near-invisible fields are skipped entirely.
        if (fade <= 0.01f) return;

        initStars();

        Quaternionf camRot = mc.field_1773.method_19418().method_23767();
        Vector3f camRight = camRot.transform(new Vector3f(1, 0, 0));
        Vector3f camUp = camRot.transform(new Vector3f(0, 1, 0));
        Vector3f viewForward = camRot.transform(new Vector3f(0, 0, -1));
        // This is half the larger of minFov and the option value, taken as degrees.
        double maxHalfFovRadians = Math.toRadians(Math.max(
                StarFieldRenderer.minFov,
                mc.field_1690.method_41808().method_41753()) * 0.5);
        // Window aspect ratio, with the divisor floored at 1 to avoid dividing by zero.
        double aspect = (double) mc.method_22683().method_4489() /
                Math.max(1, mc.method_22683().method_4506());
        // Widens the half-FOV to the screen diagonal, adds the margin and caps the result at π.
        // For example, a 70° FOV at a 16:9 aspect gives atan(0.700 × 2.04) ≈ 55°; adding 10° gives
        // 65°, so stars with a dot product below cos 65° ≈ 0.42 are culled.
        double minViewDot = Math.cos(Math.min(
                Math.PI,
                Math.atan(Math.tan(maxHalfFovRadians)
                        * Math.sqrt(1.0 + aspect * aspect))
                        + FRUSTUM_MARGIN));
        // The radius is half of method_32796 clamped to 32–75. For example, 256 gives 75 and 48
        // gives 32.
        float sphereRadius = Math.min(TARGET_SURFACE_RADIUS, Math.max(32.0f,
                mc.field_1773.method_32796() * 0.5f));

        // Time of day rotates the star sphere around the X axis.
        float dayRad = (float) (Math.floorMod(world.method_8532(), decodeLong(21986, 5108479042857432647L))
                / 24000.0 * Math.PI * 2.0);
        float sinDay = (float) Math.sin(dayRad);
        float cosDay = (float) Math.cos(dayRad);

        // A star count of zero or below draws nothing.
        int count = Math.min(MAX_STARS, mod.getStarCount());
        // s is the half-extent of the quad. A size of 5 at radius 75 gives 0.6, so the quad is 1.2
        // units wide.
        float starSize = mod.getStarSize() * sphereRadius * 0.0016f;
        float dimming = (float) (mod.getTwinkleStrength() / 100f);
        float twinkleRate = (float) (mod.getTwinkleSpeed() / 100f);
        // Wrapping the millisecond clock keeps the float from growing without bound. The phase
        // advances 3 radians per second at full rate.
        float time = (System.currentTimeMillis() % decodeLong(9631, 770892259264048L)) / 1000.0f
                * 3.0f * twinkleRate;

        // Base star color as packed RGB.
        int color = mod.getStarColor();
        int cr = (color >> 16) & 0xFF;
        int cg = (color >> 8) & 0xFF;
        int cb = color & 0xFF;

        class_4597.class_4598 consumers =
                class_4597.method_22991(bufferSource);
        class_4588 buf = consumers.method_73477(SkyGlow.layer());
        Matrix4f pose = context.matrices().method_23760().method_23761();

        for (int i = 0; i < count; i++) {
            float tX = starX[i];
            // Rotates the unit direction about the X axis by dayRad.
            float tY = starY[i] * cosDay - starZ[i] * sinDay;
            float tZ = starY[i] * sinDay + starZ[i] * cosDay;

            // Stars slightly below the horizon, down to -0.05, are kept.
            if (tY < -0.05f) continue;
            float cosToCenter = tX * viewForward.x
                    + tY * viewForward.y
                    + tZ * viewForward.z;
            if (cosToCenter < (float) minViewDot) continue;

            // Sparkle ranges from 1 - dimming up to 1. For example, dimming 0.6 gives 0.4 at sin =
            // -1. A dimming value above 1 can push it negative, which Math.max clamps to zero.
            float sparkle = 1f - dimming * 0.5f * (1f - (float) Math.sin(
                    time + starPhase[i]));
            // For example, fade 0.8, brightness 0.5 and sparkle 1 give round(255 × 0.4) = 102.
            int a = Math.round(255f * fade * starBrightness[i]
                    * Math.max(0f, sparkle));
            if (a <= 1) continue;
            // tt lies in [-0.5, 0.5), so red shifts by up to ±20 and blue by the opposite amount.
            // For example, tt = 0.25 gives red +10 and blue -10.
            float tt = starTwinkle[i] - 0.5f;
            int r = clampColor(cr + Math.round(tt * 40));
            int g = clampColor(cg);
            int b = clampColor(cb - Math.round(tt * 40));

            // The quad size also scales with brightness, so dimmer stars are smaller.
            emitBillboardQuad(
                    buf, pose,
                    tX * sphereRadius,
                    tY * sphereRadius,
                    tZ * sphereRadius,
                    camRight,
                    camUp,
                    starSize * starBrightness[i], r, g, b, a);
        }

        // Called once after the loop, when every quad has been written into buf.
        consumers.method_22993();
    }

    private static int clampColor(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Emits a quad facing the camera, centred on the given point. */
    private static void emitBillboardQuad(
            class_4588 buf, Matrix4f pose,
            float cx, float cy, float cz,
            Vector3f right, Vector3f up,
            float s, int r, int g, int b, int a) {
        // The corners are centre ± right ± up, emitted in a consistent loop order so the four
        // vertices form one quad.
        float rx = right.x * s, ry = right.y * s, rz = right.z * s;
        float ux = up.x * s, uy = up.y * s, uz = up.z * s;
        float x1 = cx - rx - ux, y1 = cy - ry - uy, z1 = cz - rz - uz;
        float x2 = cx - rx + ux, y2 = cy - ry + uy, z2 = cz - rz + uz;
        float x3 = cx + rx + ux, y3 = cy + ry + uy, z3 = cz + rz + uz;
        float x4 = cx + rx - ux, y4 = cy + ry - uy, z4 = cz + rz - uz;
        buf.method_22918(pose, x1, y1, z1).method_1336(r, g, b, a);
        buf.method_22918(pose, x2, y2, z2).method_1336(r, g, b, a);
        buf.method_22918(pose, x3, y3, z3).method_1336(r, g, b, a);
        buf.method_22918(pose, x4, y4, z4).method_1336(r, g, b, a);
    }

    /** 0 outside the night window, 1 inside it, with 1500-tick fades at both ends. */
    static float getNightFactor(class_638 world) {
        // The bounds and ramp starts come from decodeLong. Each ramp divides the distance from its
        // bound by 1500, so a point 750 ticks into a ramp gives 0.5.
        long ticks = Math.floorMod(world.method_8532(), decodeLong(5466, 4887903314817201914L));
        if (ticks < decodeLong(12834, 6487680910560137615L)
                || ticks > decodeLong(31254, 1922520686777751988L)) {
            return 0.0f;
        }
        if (ticks < decodeLong(26593, 2701660154981860421L)) {
            return (ticks - decodeLong(17307, 8008191058359279674L)) / 1500f;
        }
        if (ticks > decodeLong(5144, 3916598300642555835L)) {
            return 1f - (ticks - decodeLong(22742, 2114656723598736241L)) / 1500f;
        }
        return 1.0f;
    }


    private static final long[] keyTable;

    private static final Long[] keyCache;

    /** Decodes a constant from the key table and caches it. */
    private static long decodeLong(int index, long seed) {
        // The mask allows values up to 32767, but only indices 0–10 exist, so each index and seed
        // pair must map into that range.
        int idx = (index ^ (int) seed ^ 0x23A5) & 0x7FFF;
        // Entries are cached by slot only, so the first seed used for a slot fixes the value
        // returned for it.
        if (keyCache[idx] == null) keyCache[idx] = keyTable[idx] ^ seed;
        return keyCache[idx];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
