/*
 * Builds and draws a radial emote wheel: a ring texture cut into eight sectors, plus a one-sector
 * highlight wedge that is rotated onto the chosen sector. Both textures are rasterized once on a
 * daemon worker thread. loadTextures uploads them on a later call from the render thread and must
 * keep being called until it returns true. drawWheel and drawSelection scale the textures so the
 * ring's outer edge lands at a given screen radius. drawEmote renders a preview player posed by
 * EmoteEngine into a box, and a failure turns that feature off for the rest of the session.
 */
package com.ralrorio.clickgui.wheel;

import com.ralrorio.clickgui.render.DynamicTextures;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.core.gui.PreviewErrors;
import com.ralrorio.strings.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1011;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_745;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class WheelRenderer {
    private static final int TEXTURE_SIZE = 512;

    /**
     * Fraction of half the texture taken by the ring's outer edge, so the disc radius is 256 ×
     * 0.9433963 ≈ 241.5 texels; the rest is margin that the drop shadow draws into.
     */
    static final float WHEEL_SCALE = 0.9433963f;

    /**
     * Inner ring radius in normalized units, where 1 is the outer edge.
     */
    static final float INNER_RADIUS = 0.42f;

    private static final int MAX_EMOTES = 8;

    private static class_2960 wheelTexture;
    private static class_2960 selectionTexture;
    /**
     * Once set, loadTextures returns false at once and isLoading reports false, so a failed build
     * or upload is never retried.
     */
    private static boolean wheelFailed;
    static boolean emoteFailed;

    /**
     * Names that have already had a time-zero preview, so that reset happens only once per name.
     */
    private static final Set<String> previewedEmotes = new HashSet<>();

    /**
     * Volatile fields hand the images and the started flag between the worker thread and the
     * render thread.
     */
    private static volatile class_1011 wheelImage;
    private static volatile class_1011 selectionImage;
    private static volatile boolean loading;

    private WheelRenderer() {
    }

    /**
     * Returns false while the worker has not started, while it is still running, or after a
     * failure. It returns true only once both textures are uploaded on the calling thread.
     */
    static boolean loadTextures(class_310 mc) {
        if (wheelFailed) {
            return false;
        }
        if (wheelTexture != null && selectionTexture != null) {
            return true;
        }
        if (!loading) {
            // The loading flag is never cleared, so at most one worker thread is started.
            loading = true;
            // Images are rasterized off the render thread; upload happens on a later call.
            Thread t = new Thread(() -> {
                try {
                    selectionImage = buildSelectionImage();
                    wheelImage = buildWheelImage();
                } catch (Throwable throwable) {
                    wheelFailed = true;
                    logError(StringDecoder.decode(""), throwable);
                }
            }, StringDecoder.decode(""));
            t.setDaemon(true);
            t.start();
            return false;
        }
        // Both images must exist before upload; until then each call returns false and the next
        // frame checks again.
        if (wheelImage == null || selectionImage == null) {
            return false;
        }
        try {
            selectionTexture = uploadTexture(mc, selectionImage);
            wheelTexture = uploadTexture(mc, wheelImage);
            return true;
        } catch (Throwable throwable) {
            wheelFailed = true;
            logError(StringDecoder.decode(""), throwable);
            return false;
        }
    }

    static boolean isLoading() {
        // Tells a caller that textures are still pending rather than failed, since loadTextures
        // returns false in both cases.
        return !wheelFailed && (wheelTexture == null || selectionTexture == null);
    }

    private static class_2960 uploadTexture(class_310 mc, class_1011 image) {
        return DynamicTextures.uploadNative(mc, image);
    }

    // Alpha-over compositing of a color onto the accumulator.
    private static void blend(float[] acc, float r, float g, float b, float alpha) {
        float inv = 1.0f - alpha;
        // The accumulator is kept premultiplied by alpha; for example, white at 0.5 over an empty
        // pixel gives (0.5, 0.5, 0.5, 0.5). buildWheelImage divides by alpha at the end to undo
        // this.
        acc[0] = r * alpha + acc[0] * inv;
        acc[1] = g * alpha + acc[1] * inv;
        acc[2] = b * alpha + acc[2] * inv;
        acc[3] = alpha + acc[3] * inv;
    }

    /**
     * Each texel averages 2×2 subsamples. Each subsample composites, in order, the shadow, ring
     * fill, sector dividers, hub fills and edge highlights.
     */
    private static class_1011 buildWheelImage() {
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, TEXTURE_SIZE, TEXTURE_SIZE, false);
        float center = TEXTURE_SIZE / 2f;
        float disc = (TEXTURE_SIZE / 2f) * WHEEL_SCALE;
        // One texel in normalized units, about 0.00414, used to size lines and insets.
        float px = 1f / disc;
        float hubRadius = 0.38969696f;
        int div = 2;
        float[] c = new float[4];
        float[] sum = new float[4];
        for (int py = 0; py < TEXTURE_SIZE; py++) {
            for (int ppx = 0; ppx < TEXTURE_SIZE; ppx++) {
                sum[0] = sum[1] = sum[2] = sum[3] = 0;
                for (int sy = 0; sy < div; sy++) {
                    for (int sx = 0; sx < div; sx++) {
                        // Subsample offsets are 0.25 and 0.75 of a texel, and the result is
                        // divided by disc so that d = 1 at the ring's outer edge.
                        float x = (ppx + (sx + 0.5f) / div - center) / disc;
                        float y = (py + (sy + 0.5f) / div - center) / disc;
                        float d = (float) Math.sqrt(x * x + y * y);
                        c[0] = c[1] = c[2] = c[3] = 0;

                        // The shadow circle is shifted 0.03 down and is 0.2 opaque out to radius
                        // 1.0, fading to zero at 1.04.
                        float sh = (float) Math.sqrt(x * x + (y - 0.03f) * (y - 0.03f));
                        if (sh < 1.04f) {
                            blend(c, 0f, 0f, 0f, 0.20f * Math.min(1f, (1.04f - sh) / 0.04f));
                        }

                        if (d >= INNER_RADIUS && d <= 1.0f) {
                            blend(c, 0.05f, 0.05f, 0.08f, 0.74f);

                            // Dividers stop 4 texels short of both ring edges.
                            if (d > INNER_RADIUS + 4 * px && d < 1f - 4 * px) {
                                double sector = Math.PI / 4.0;
                                // Adding π/2 puts angle 0 at the top, and adding half a sector
                                // puts the dividers at ±π/8 from it, so sector 0 is centered on
                                // the top. Java's % can be negative, so the next line folds the
                                // value into [0, sector), and min() gives the angle to the nearest
                                // divider.
                                double a = (Math.atan2(y, x) + Math.PI / 2 + sector / 2) % sector;
                                a = (a + sector) % sector;
                                a = Math.min(a, sector - a);
                                // The angle times the radius approximates the arc distance to the
                                // divider, so lines stay about 1.5 texels wide at every radius.
                                float distToLine = (float) a * d;
                                if (distToLine < 0.75f * px) {
                                    blend(c, 1f, 1f, 1f, 0.07f);
                                }
                            }
                        }
                        if (d > hubRadius && d < INNER_RADIUS) {
                            blend(c, 0.05f, 0.05f, 0.08f, 0.40f);
                        }
                        if (d <= hubRadius) {
                            blend(c, 0.03f, 0.03f, 0.05f, 0.74f);
                        }
                        // Thin highlights at both ring edges, about 1.2 texels wide.
                        if (Math.abs(d - 1.0f) < 0.6f * px || Math.abs(d - INNER_RADIUS) < 0.6f * px) {
                            blend(c, 1f, 1f, 1f, 0.12f);
                        }
                        if (Math.abs(d - hubRadius) < 0.5f * px) {
                            blend(c, 1f, 1f, 1f, 0.08f);
                        }
                        for (int i = 0; i < 4; i++) {
                            sum[i] += c[i];
                        }
                    }
                }
                float inv = 1f / (div * div);
                // Averages the four subsamples, then divides the color by the mean alpha. An alpha
                // of 0.74 with premultiplied red 0.037 gives red 0.05. Near-zero alpha is written
                // as fully transparent to avoid dividing by zero.
                float a = sum[3] * inv;
                int rgba;
                if (a <= 0.0001f) {
                    rgba = 0;
                } else {
                    float r = Math.min(1f, sum[0] * inv / a);
                    float g = Math.min(1f, sum[1] * inv / a);
                    float b = Math.min(1f, sum[2] * inv / a);
                    rgba = (Math.round(a * 255) << 24)
                            | (Math.round(r * 255) << 16)
                            | (Math.round(g * 255) << 8)
                            | Math.round(b * 255);
                }
                image.method_61941(ppx, py, rgba);
            }
        }
        return image;
    }

    /**
     * Draws a single white wedge centered on the top sector whose alpha is subsample coverage. It
     * is inset one texel from the ring edges and from the sector boundaries.
     */
    private static class_1011 buildSelectionImage() {
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, TEXTURE_SIZE, TEXTURE_SIZE, false);
        float center = TEXTURE_SIZE / 2f;
        float disc = (TEXTURE_SIZE / 2f) * WHEEL_SCALE;
        float px = 1f / disc;
        double sector = Math.PI / 4.0;
        int div = 2;
        for (int py = 0; py < TEXTURE_SIZE; py++) {
            for (int ppx = 0; ppx < TEXTURE_SIZE; ppx++) {
                int hit = 0;
                for (int sy = 0; sy < div; sy++) {
                    for (int sx = 0; sx < div; sx++) {
                        float x = (ppx + (sx + 0.5f) / div - center) / disc;
                        float y = (py + (sy + 0.5f) / div - center) / disc;
                        float d = (float) Math.sqrt(x * x + y * y);
                        if (d < INNER_RADIUS + px || d > 1f - px) {
                            continue;
                        }
                        double a = Math.atan2(y, x) + Math.PI / 2;
                        // atan2(sin, cos) wraps the angle into [-π, π], so da is the absolute
                        // angle from the top.
                        double da = Math.abs(Math.atan2(Math.sin(a), Math.cos(a)));
                        // Compares arc lengths. At d = 0.7 the wedge half-width is π/8 × 0.7 ≈
                        // 0.275, minus one texel (0.0041).
                        if (da * d <= sector / 2 * d - 1f * px) {
                            hit++;
                        }
                    }
                }
                if (hit == 0) {
                    image.method_61941(ppx, py, 0);
                } else {
                    // Three of four subsamples hit gives alpha 191.
                    int alpha = Math.round(255f * hit / (div * div));
                    image.method_61941(ppx, py, (alpha << 24) | 0xFFFFFF);
                }
            }
        }
        return image;
    }

    static void drawWheel(class_332 ctx, float cx, float cy, float radius) {
        // Passes -1, which has all bits set, as argb and applies no rotation.
        drawTexture(ctx, wheelTexture, cx, cy, radius, 0f, -1);
    }

    static void drawSelection(class_332 ctx, float cx, float cy, float radius, int index, int argb) {
        // Index 2 rotates the top-centered wedge by π/2, onto the third sector.
        drawTexture(ctx, selectionTexture, cx, cy, radius, (float) (Math.PI / 4.0 * index), argb);
    }

    private static void drawTexture(class_332 ctx, class_2960 tex, float cx, float cy, float radius, float rot, int argb) {
        // The texture is larger than the ring by 1/WHEEL_SCALE; radius 100 gives size ≈ 212.
        float size = radius * 2f / WHEEL_SCALE;

        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        // Translates to the center, rotates about it, then shifts back by half the size so the
        // texture is centered. Finally it scales texture pixels to screen units, and the push/pop
        // leaves the caller's pose unchanged.
        pose.translate(cx, cy);
        if (rot != 0f) pose.rotate(rot);
        pose.translate(-size / 2f, -size / 2f);
        float k = size / TEXTURE_SIZE;
        pose.scale(k, k);
        ctx.method_25293(class_10799.field_56883,
                tex, 0, 0, 0f, 0f,
                TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, argb);
        pose.popMatrix();
    }

    static boolean drawEmote(class_332 ctx, String emoteKey, boolean executing, float time,
                             int x1, int y1, int x2, int y2) {
        if (emoteFailed) {
            return false;
        }
        try {
            // A prefix chosen by executing keeps separate preview players for the executing and
            // idle cases of the same emote.
            String name = (executing ? StringDecoder.decode("") : StringDecoder.decode("")) + emoteKey;
            class_745 player = PreviewErrors.previewPlayer(name, true);
            if (player == null) {
                return false;
            }
            // The first time a name is shown while not executing, the emote is posed at time 0
            // before the requested time.
            if (!executing && previewedEmotes.add(name)) {
                EmoteEngine.preview(player, emoteKey, 0.0f);
            }
            EmoteEngine.preview(player, emoteKey, time);
            class_10017 state = class_310.method_1551().method_1561()
                    .method_3953(player).method_62425(player, 1.0f);
            // Fixed values are written into the render state after it is extracted and before it
            // is drawn.
            state.field_61820 = 15728880;
            state.field_53337 = null;
            state.field_53338 = null;
            if (state instanceof class_10055 pr) {
                pr.field_53525 = null;
            }
            if (state instanceof class_10042 biped) {
                biped.field_53446 = 152.0f;
                biped.field_53447 = 0.0f;
                biped.field_53448 = 0.0f;
            }
            // A 52-pixel-tall box gives a scale of 20.
            float scale = (y2 - y1) / 2.6f;
            Vector3f translate = new Vector3f(0.0f, state.field_53330 / 2.0f + 0.0625f, 0.0f);
            // Flips the model by π about Z, then adds an 8-degree tilt about X.
            Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf tilt = new Quaternionf().rotateX((float) Math.toRadians(-8.0));
            rotation.mul(tilt);
            if (!executing) {
                // The last term changes every 2 seconds and is offset per emote by up to 2047 ms,
                // so keys for different emotes do not all change on the same frame.
                String stillKey = emoteKey + "" + time + "" + x1 + "" + y1 + "" + x2 + "" + y2 + ""
                        + (state instanceof class_10055 sp ? String.valueOf(sp.field_53520) : "") + ""
                        + ((System.currentTimeMillis() + (emoteKey.hashCode() & 2047)) / 2000L);
                // When StillPose.renderPose returns true, the direct entity draw below is skipped.
                if (StillPose.renderPose(ctx, state, scale, translate, rotation, tilt, x1, y1, x2, y2, stillKey)) {
                    return true;
                }
            }
            ctx.method_70856(state, scale, translate, rotation, tilt, x1, y1, x2, y2);
            return true;
        } catch (Throwable throwable) {
            // Any failure latches emoteFailed, so every later call returns false without drawing.
            emoteFailed = true;
            logError(StringDecoder.decode(""), throwable);
            return false;
        }
    }

    static float emoteLength(String emoteKey) {
        try {
            float len = EmoteEngine.lengthSeconds(emoteKey);
            // Lengths of 0.05 s or less, and lookup failures, fall back to 2 seconds.
            return len > 0.05f ? len : 2.0f;
        } catch (Throwable t) {
            return 2.0f;
        }
    }

    private static void logError(String prefix, Throwable throwable) {
        // Anything thrown while logging is swallowed so the catch blocks that call this cannot
        // throw.
        try {
            Crescent.LOG.warn("" + prefix, throwable);
        } catch (Throwable ignored) {
        }
    }
}
