package com.ralrorio.clickgui.render;

import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.clickgui.wheel.StillPose;
import com.ralrorio.clickgui.wings.CrescentWings;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.core.gui.PreviewErrors;
import com.ralrorio.core.gui.shell.WardrobeFacade;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1011;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_897;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Drawing helpers for cosmetic previews: icons, pixel effects, the 3D player model and item fallbacks. */
public final class PreviewRenderer {
    /** Cached 128x128 texture of the crossed ring drawn by {@link #drawCircle}. */
    private static class_2960 circleTexture;
    private static final Map<String, Boolean> failedPreviews = new HashMap<>();
    private static boolean previewDisabled;

    private PreviewRenderer() { }

    /** Time buckets per second used in the still-pose cache key. */
    private static final long FRAME_RATE = 30L;

    /** Draws a white ring crossed by a diagonal bar, tinted with {@code color} and centred on
     * ({@code cx}, {@code cy}); {@code size} is the diameter in GUI units. */
    public static void drawCircle(ScaledRenderer ui, float cx, float cy, float size, int color) {
        class_2960 texture = getCircleTexture(ui.getClient());
        if (texture == null) {
            return;
        }
        ui.drawTextureRegion(texture, cx - size / 2f, cy - size / 2f, size, size, 0, 0, 128, 128, 128, 128, color);
    }

    private static class_2960 getCircleTexture(class_310 client) {
        if (circleTexture == null && client != null) {
            int dim = 128;
            int band = 4;
            class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, dim, dim, false);
            float center = dim / 2f;
            float outer = dim * 0.4f;
            float thickness = dim * 0.075f;
            double entranceHalf = Math.toRadians(45.0);
            float cosNormal = (float) Math.cos(entranceHalf);
            float sinNormal = (float) Math.sin(entranceHalf);
            for (int y = 0; y < dim; y++) {
                for (int x = 0; x < dim; x++) {
                    // band x band supersampling for anti-aliased edges
                    int coverage = 0;
                    for (int sy = 0; sy < band; sy++) {
                        for (int sx = 0; sx < band; sx++) {
                            float px = x + (sx + 0.5f) / band - center;
                            float py = y + (sy + 0.5f) / band - center;
                            boolean ring = Math.abs((float) Math.sqrt(px * px + py * py) - outer) <= thickness / 2f;
                            boolean entrance = Math.abs(-px * sinNormal + py * cosNormal) <= thickness / 2f
                                    && Math.abs(px * cosNormal + py * sinNormal) <= outer;
                            if (ring || entrance) {
                                coverage++;
                            }
                        }
                    }
                    nativeImage.method_61941(x, y, (Math.round(255f * coverage / (band * band)) << 24) | 0xFFFFFF);
                }
            }
            circleTexture = DynamicTextures.uploadNative(client, nativeImage);
            return circleTexture;
        }
        return circleTexture;
    }

    /** Draws the front face (10x16 region of a 64x32 texture) of the frame texture for {@code id},
     * with a shadow, its tinted layers and an outline. Returns {@code false} if there is no texture. */
    public static boolean drawFrameIcon(ScaledRenderer ui, String id, float cx, float top, float height, long ms) {
        class_2960 texture = WardrobeFacade.getFrameTexture(id);
        if (texture == null) {
            return false;
        }
        float width = height * 10f / 16f;
        float left = cx - width / 2f;
        ui.drawShadow(left + 2f, top + 3f, width - 4f, height - 4f, 4f, 8, 0x55000000);
        ui.drawTextureRegion(texture, left, top, width, height, 1, 1, 10, 16, 64, 32, -1);
        for (Object[] layer : WardrobeFacade.getFrameLayers(texture, ms)) {
            int color = (Integer) layer[1];
            // colours without alpha are drawn opaque
            if (color >>> 24 == 0) {
                color |= 0xFF000000;
            }
            ui.drawTextureRegion((class_2960) layer[0], left, top, width, height, 1, 1, 10, 16, 64, 32, color);
        }
        ui.outlineRoundRect(left, top, width, height, 1.5f, 0x22FFFFFF);
        return true;
    }

    /** Draws the pixel rectangles of {@code id}, scaled to fit {@code size} and centred on
     * ({@code cx}, {@code cy}). Returns whether the id is known. */
    public static boolean drawPixelIcon(ScaledRenderer ui, String id, float cx, float cy, float size) {
        ArrayList<int[]> rects = new ArrayList<>();
        boolean found = WardrobeFacade.collectPixelRects(id,
                (x1, y1, x2, y2, argb) -> rects.add(new int[]{x1, y1, x2, y2, argb}));
        if (found && !rects.isEmpty()) {
            float minX = 1e9f;
            float minY = 1e9f;
            float maxX = -1e9f;
            float maxY = -1e9f;
            for (int[] rect : rects) {
                minX = Math.min(minX, rect[0]);
                minY = Math.min(minY, rect[1]);
                maxX = Math.max(maxX, rect[2]);
                maxY = Math.max(maxY, rect[3]);
            }
            float scale = Math.min(Math.min(size * 1.25f * 0.8f / Math.max(1f, maxX - minX),
                    size * 0.8f / Math.max(1f, maxY - minY)), size / 30f);
            float midX = (minX + maxX) / 2f;
            float midY = (minY + maxY) / 2f;
            for (int[] rect : rects) {
                ui.fillSquare(cx + (rect[0] - midX) * scale, cy + (rect[1] - midY) * scale,
                        (rect[2] - rect[0]) * scale, (rect[3] - rect[1]) * scale, rect[4]);
            }
            return true;
        }
        return found;
    }

    /** Draws the animated pixel effect {@code id} of {@code section} around ({@code cx}, {@code cy}). */
    public static boolean drawPixels(ScaledRenderer ui, String section, String id, float cx, float cy, float size, long ms) {
        float half = size * 0.42f;
        float scale = half / 39f;
        return WardrobeFacade.previewEffect(section, id, ms, (gx, gy, len, acc) -> {
            float x = cx + gx * half;
            float y = cy - gy * half * 0.66f;
            float seg = Math.max(2f, Math.min(4f, len * 52f)) * scale;
            ui.fillSquare(x, y, seg, seg, acc);
        });
    }

    /**
     * Draws the 3D preview player with the given emote and wings in the GUI box
     * ({@code gx}, {@code gy}, {@code gw}, {@code gh}), turned by {@code bodyYaw}.
     * @return {@code false} if the preview could not be drawn, so the caller shows a fallback.
     */
    public static boolean drawPlayerPreview(ScaledRenderer ui, String hat, String emote, String wings, float gx, float gy, float gw, float gh,
            float bodyYaw, float loop) {
        return drawPlayerPreviewLive(ui, hat, emote, wings, gx, gy, gw, gh, bodyYaw, loop, true);
    }

    /** Like {@link #drawPlayerPreview}; with {@code live=false} a cached still pose is tried first. */
    public static boolean drawPlayerPreviewLive(ScaledRenderer ui, String hat, String emote, String wings, float gx, float gy, float gw, float gh,
            float bodyYaw, float loop, boolean live) {
        if (!previewDisabled && !(ScaledRenderer.getGlobalAlpha() < 0.55f)) {
            try {
                class_742 preview = PreviewErrors.previewPlayer("" + hat, true);
                if (preview == null) {
                    return false;
                }
                boolean wingsOn = CrescentWings.exists(wings);
                // Other wings are applied as remote wings; a failure is not retried for this key.
                if (wings != null && !wingsOn && !failedPreviews.containsKey("" + hat)) {
                    try {
                        Cosmetics.setRemoteWings(preview.method_5667(), wings);
                    } catch (Throwable ignored) {
                        failedPreviews.put("" + hat, true);
                    }
                }
                if (emote != null && !emote.isEmpty()) {
                    EmoteEngine.preview(preview, emote, loop);
                }
                int px0 = Math.round(ui.toScreenX(gx));
                int py0 = Math.round(ui.toScreenY(gy));
                int px1 = Math.round(ui.toScreenX(gx + gw));
                int py1 = Math.round(ui.toScreenY(gy + gh));
                class_897 dispatcher = class_310.method_1551().method_1561().method_3953(preview);
                // Built-in wings are forced only while the render state is extracted.
                CrescentWings.forcedWings = wingsOn ? wings : null;
                class_10017 state;
                try {
                    state = dispatcher.method_62425(preview, 1f);
                } finally {
                    CrescentWings.forcedWings = null;
                }
                state.field_61820 = 0xF000F0;
                if (state instanceof class_10042 hs) {
                    hs.field_53446 = 180f + bodyYaw;
                    hs.field_53447 = 0f;
                    hs.field_53448 = 0f;
                }
                float height = py1 - py0;
                float scale = height / (emote != null ? 2.9f : (wingsOn ? 3.1f : 2.35f));
                Vector3f translation = new Vector3f(0f, state.field_53330 / 2f + 0.0625f, 0f);
                Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
                Quaternionf overrideRotation = new Quaternionf().rotateX((float) Math.toRadians(-8.0));
                rotation.mul(overrideRotation);
                if (!live) {
                    String pose = (state instanceof class_10055 lms) ? String.valueOf(lms.field_53520) : "";
                    String still = hat + "" + (class_156.method_658() + (("" + hat).hashCode() & 0x3FF)) * FRAME_RATE / 1000L
                            + "" + px0 + "" + py0 + "" + px1 + "" + py1 + "" + pose;
                    if (StillPose.renderPose(ui.getContext(), state, scale, translation, rotation, overrideRotation,
                            px0, py0, px1, py1, still)) {
                        return true;
                    }
                }
                ui.getContext().method_70856(state, scale, translation, rotation, overrideRotation, px0, py0, px1, py1);
                return true;
            } catch (Throwable e) {
                previewDisabled = true;
                try {
                    Crescent.LOG.warn(StringDecoder.decode(""), e);
                } catch (Throwable ignored) {
                }
                return false;
            }
        }
        return !previewDisabled;
    }

    /** Draws the preview player wearing hat {@code itemId}; falls back to {@link #drawItemIcon}. */
    public static boolean drawHatPreview(ScaledRenderer ui, String itemId, float gx, float gy, float gw, float gh, float bodyYaw) {
        if (!previewDisabled && !failedPreviews.containsKey(StringDecoder.decode("")) && ScaledRenderer.getGlobalAlpha() >= 0.55f) {
            try {
                class_745 hp = PreviewErrors.previewPlayer(StringDecoder.decode(""), true);
                if (hp != null) {
                    int px0 = Math.round(ui.toScreenX(gx));
                    int py0 = Math.round(ui.toScreenY(gy));
                    int px1 = Math.round(ui.toScreenX(gx + gw));
                    int py1 = Math.round(ui.toScreenY(gy + gh));
                    class_897 dispatcher = class_310.method_1551().method_1561().method_3953(hp);
                    com.ralrorio.clickgui.hats.Hats.previewHat = itemId;
                    class_10017 state;
                    try {
                        state = dispatcher.method_62425(hp, 1f);
                    } finally {
                        com.ralrorio.clickgui.hats.Hats.previewHat = null;
                    }
                    state.field_61820 = 0xF000F0;
                    state.field_53337 = null;
                    state.field_53338 = null;
                    if (state instanceof class_10055 hs) {
                        hs.field_53525 = null;
                    }
                    if (state instanceof class_10042 hs) {
                        hs.field_53446 = 180f + bodyYaw;
                        hs.field_53447 = 0f;
                        hs.field_53448 = 0f;
                    }
                    float scale = (py1 - py0) / 1.15f;
                    Vector3f translation = new Vector3f(0f, state.field_53330 - 0.02f, 0f);
                    Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
                    Quaternionf overrideRotation = new Quaternionf().rotateX((float) Math.toRadians(-14.0));
                    rotation.mul(overrideRotation);
                    ui.getContext().method_70856(state, scale, translation, rotation, overrideRotation, px0, py0, px1, py1);
                    return true;
                }
            } catch (Throwable e) {
                failedPreviews.put(StringDecoder.decode(""), true);
                try {
                    Crescent.LOG.warn(StringDecoder.decode(""), e);
                } catch (Throwable ignored) {
                }
            }
        }
        return drawItemIcon(ui, itemId, gx + gw / 2f, gy + gh / 2f, Math.min(gw, gh) * 0.80f);
    }


    /** Draws the item stack of {@code itemId} centred on ({@code gcx}, {@code gcy}). */
    public static boolean drawItemIcon(ScaledRenderer ui, String itemId, float gcx, float gcy, float size) {
        try {
            class_1799 stack = com.ralrorio.clickgui.hats.Hats.stack(itemId);
            if (stack.method_7960()) {
                return false;
            }
            class_332 ctx = ui.getContext();
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(gcx, gcy);
            float s = size / 16f;
            ctx.method_51448().scale(s, s);
            ctx.method_51427(stack, -8, -8);
            ctx.method_51448().popMatrix();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    /** Returns the length of emote {@code id} in seconds, or 2 s if it is unknown or shorter than 0.05 s. */
    public static float getEmoteLength(String id) {
        try {
            float f = EmoteEngine.lengthSeconds(id);
            return f > 0.05f ? f : 2.0f;
        } catch (Throwable t) {
            return 2.0f;
        }
    }

    static List<String> previewKeys() {
        return List.of();
    }

}
