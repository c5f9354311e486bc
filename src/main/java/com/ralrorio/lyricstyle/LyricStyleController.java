/*
 * Drives one shared CrescentWordRenderer from module settings. createSettings builds the settings
 * into static fields, and applyStyle copies their values and LyricsStyle values into the renderer
 * state before each draw. The text is drawn on two paths: renderWorld through the BEFORE_ENTITIES
 * event that registerEvents adds, and renderHud, plus the LyricsHudElement that filterElements
 * appends to the HUD list. A preview started by showBanner sets the active flag, which blocks
 * outside showText, setScale and clearText calls until hideBanner clears it. createSettings must
 * run before updateVisibility, which reads layoutGroup, hudX and hudY.
 */
package com.ralrorio.lyricstyle;

import static com.ralrorio.crypto.StringDecoder.decode;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.gui.HudScale;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.ModeSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.visuals.CrescentWordRenderer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.joml.Matrix3x2fStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Lyric style controller: owns the shared renderer, the style and layout settings, the preview and the HUD/world render glue. */
public final class LyricStyleController {
    private static final Logger logger = LoggerFactory.getLogger(decode(""));
    /**
     * Single renderer instance shared by the preview, the world pass and the HUD pass.
     */
    public static final CrescentWordRenderer lyricRenderer = new CrescentWordRenderer();
    /**
     * readStyle ignores any stored value that is not in this list.
     */
    static final List<String> styleOptions = List.of(
            decode(""), decode(""), decode("")
    );
    static final String blankText = "";
    /**
     * applyStyle uses this as the renderer's base color; the highlight color comes from
     * LyricsStyle instead.
     */
    static final int highlightColor = 0xA78BFA;

    static ModeSetting styleSetting;
    static DoubleSetting fontScale;
    static DoubleSetting letterSpacing;
    static DoubleSetting tilt;
    static DoubleSetting hudX;
    static DoubleSetting hudY;
    static BooleanSetting shadowSetting;
    static StringSetting lyricText;
    static SettingGroup layoutGroup;

    /**
     * Set by createSettings; shouldRender reads it together with enabledSetting and treats a null
     * enabledSetting as switched on.
     */
    private static Module activeModule;
    private static BooleanSetting enabledSetting;
    /**
     * Guards registerEvents so the world render callback is added once.
     */
    private static boolean registered;
    /**
     * True while a preview runs; showText, setScale and clearText do nothing while it is set.
     */
    private static boolean active;
    /**
     * System.nanoTime value at the start of the preview, which applyStyle uses to time the replay.
     */
    private static long activatedAt;
    /**
     * World seen on the previous renderWorld call, compared by identity to detect a world change.
     */
    private static Object lastWorld;
    /**
     * Anchor seen on the previous applyStyle call; it is null until the first call, so that call
     * never resets the position.
     */
    private static Object lastAnchor;
    private static final LyricsHudElement hudElement = new LyricsHudElement();
    static final String fallbackText = "";

    private LyricStyleController() {}

    /**
     * Ignored during a preview, so outside text cannot replace the preview banner.
     */
    public static void showText(String text, long duration) {
        if (!active) lyricRenderer.show(text, duration);
    }

    public static void setScale(float scale) {
        if (!active) lyricRenderer.setScale(scale);
    }

    public static void clearText() {
        if (!active) lyricRenderer.clear();
    }

    public static boolean isShowing() {
        return active;
    }

    /**
     * Keeps the module and its toggle for shouldRender, then stores each new setting in a static
     * field so other methods can read the values without the module.
     */
    static Setting[] createSettings(Module module, BooleanSetting eSetting) {
        activeModule = module;
        enabledSetting = eSetting;

        styleSetting = new ModeSetting(decode(""), decode(""), () -> styleOptions);
        lyricText = new StringSetting(decode(""), decode(""), 120);
        // Font scale runs from 1 to 12 in steps of 0.25 with default 3.5, the same value
        // applyStyle falls back to when the setting is missing.
        fontScale = new DoubleSetting(decode(""), 1, 12, 3.5, 0.25);
        letterSpacing = new DoubleSetting(decode(""), -3, 3, 0.35, 0.05);
        tilt = new DoubleSetting(decode(""), -6, 6, 0, 0.1);
        shadowSetting = new BooleanSetting(decode(""), true);

        layoutGroup = new SettingGroup(decode(""));
        layoutGroup.children(fontScale, letterSpacing, tilt, shadowSetting);
        // Stored as a fraction of the HUD size; any negative value, including the default -1,
        // means unset, so applyStyle uses the anchor's default position.
        hudX = new DoubleSetting(decode(""), -1, 1, -1, 0.001);
        hudY = new DoubleSetting(decode(""), -1, 1, -1, 0.001);

        return new Setting[]{styleSetting, lyricText, layoutGroup, fontScale, letterSpacing, tilt, shadowSetting, hudX, hudY};
    }

    /**
     * Identity check against the four settings placed in layoutGroup.
     */
    static boolean isLayoutSetting(Setting s) {
        return s == fontScale || s == letterSpacing || s == tilt || s == shadowSetting;
    }

    static void updateVisibility() {
        // The lambda calls currentMode on each check, so the group hides while the style maps to
        // HUD and comes back when the style changes.
        layoutGroup.visibleWhen(() -> currentMode() != CrescentWordRenderer.RenderTarget.HUD);
        // The position settings are never shown; in this class they change only through setHudPos,
        // resetHudPos and the anchor reset in applyStyle.
        hudX.visibleWhen(() -> false);
        hudY.visibleWhen(() -> false);
    }

    public static boolean isTextSetting(Setting setting) {
        return setting != null && setting == lyricText;
    }

    public static void startPreview() {
        showBanner();
    }

    public static void stopPreview() {
        hideBanner();
    }

    static void writeStyle(JsonObject options) {
        if (options == null || styleSetting == null) return;
        options.addProperty(decode(""), styleSetting.getValue());
    }

    /**
     * A stored style is applied only if it is one of styleOptions; any failure while reading it is
     * swallowed and the current style stays.
     */
    static void readStyle(JsonObject options) {
        if (options == null || styleSetting == null || !options.has(decode(""))) return;
        try {
            String value = options.get(decode("")).getAsString();
            if (styleOptions.contains(value)) styleSetting.setValue(value);
        } catch (Throwable ignored) {}
    }

    static void registerEvents() {
        if (registered) return;
        registered = true;
        WorldRenderEvents.BEFORE_ENTITIES.register(LyricStyleController::renderWorld);
    }

    // ============================================================================================
    // Runtime renderer
    // ============================================================================================

    static void showBanner() {
        // A missing setting or blank text falls back to a built-in default text.
        String value = lyricText == null ? blankText : lyricText.getValue();
        if (value == null || value.isBlank()) {
            value = decode("");
        }

        active = true;
        activatedAt = System.nanoTime();
        // The 7000 ms display time pairs with the 7900 ms replay check in applyStyle.
        lyricRenderer.show(value, 7000);
        lyricRenderer.restart();
    }

    static void hideBanner() {
        active = false;
        lyricRenderer.clear();
    }

    /**
     * Any value that matches neither of the two compared strings falls back to HUD.
     */
    static CrescentWordRenderer.RenderTarget currentMode() {
        String v = styleSetting == null ? decode("") : styleSetting.getValue();
        if (decode("").equals(v)) return CrescentWordRenderer.RenderTarget.WORLD;
        if (decode("").equals(v)) return CrescentWordRenderer.RenderTarget.BOTH;
        return CrescentWordRenderer.RenderTarget.HUD;
    }

    /**
     * Overwrites the renderer state from settings and LyricsStyle on every call; renderWorld,
     * renderHud and the HUD element's fallbacks all call it before they read the state.
     */
    static void applyStyle() {
        CrescentWordRenderer.RenderState s = lyricRenderer.state();
        s.target = currentMode();
        s.highlightColor = LyricsStyle.getHighlightColor();
        s.baseColor = highlightColor;
        s.alpha = 1.0F;
        s.rotation = 0.0F;
        s.outline = false;
        s.waveAmount = 0.0F;
        s.centered = true;
        s.fadeIn = 0.5F;
        s.lineSpacing = 2.0F;
        s.padding = 6.0F;
        s.speed = 1.0F;
        s.smoothing = 0.04F;
        s.alignment = 0;
        s.lineCount = 1;

        float size = LyricsStyle.getWordSize();
        s.highlightStyle = CrescentWordRenderer.HighlightStyle.KARAOKE;
        s.offsetX = 0;
        s.offsetY = 0;
        s.glow = LyricsStyle.getGlowAmount();
        s.fadeIn = 0;
        s.wordSize = size;

        // A changed anchor drops the stored position back to the anchor default
        HudAnchors.HudAnchor anchor = HudAnchors.current();
        // Setting -1 makes the x and y lines below fall back to 0.50 and to the anchor's default
        // y.
        if (lastAnchor != null && lastAnchor != anchor && hudX != null) {
            hudX.setRounded(-1);
            hudY.setRounded(-1);
            try { ConfigManager.save(); } catch (Throwable t) { logger.warn(decode(""), t); }
        }
        lastAnchor = anchor;
        // Example: Top places the text at 0.20 of the HUD height, Middle at 0.50 and any other
        // anchor at 0.74.
        float fallbackY = switch (HudAnchors.current()) {
            case Top -> 0.20F;
            case Middle -> 0.50F;
            default -> 0.74F;
        };

        // Example: hudX 0.3 gives x 0.3, while hudX -1 gives the centered 0.50.
        s.x = hudX != null && hudX.getValue() >= 0 ? (float) hudX.getValue() : 0.50F;
        s.y = hudY != null && hudY.getValue() >= 0 ? (float) hudY.getValue() : fallbackY;
        s.fontScale = fontScale == null ? 3.5F : fontScale.getFloatValue();
        s.letterSpacing = letterSpacing == null ? 0.35F : letterSpacing.getFloatValue();
        s.tilt = tilt == null ? 0F : tilt.getFloatValue();
        s.shadow = shadowSetting == null || shadowSetting.getValue();
        s.visible = true;

        // Replays the preview once its 7000 ms display has run out
        if (active && (System.nanoTime() - activatedAt) / 1_000_000D > 7900) {
            activatedAt = System.nanoTime();
            lyricRenderer.restart();
        }
        // Preview text is passed only while ModuleManager.editing() is true; otherwise blankText
        // is passed.
        String value = lyricText != null && lyricText.getValue() != null && !lyricText.getValue().isBlank() ? lyricText.getValue() : decode("");
        lyricRenderer.setPreviewText(ModuleManager.editing() ? value : blankText);
    }

    static boolean shouldRender() {
        return activeModule != null && activeModule.isEnabled() && (enabledSetting == null || enabledSetting.getValue());
    }

    static void renderHud(Module module, class_332 context, class_327 textRenderer) throws Throwable {
        applyStyle();
        // The pushed matrix is popped in finally, so a render that throws still leaves the stack
        // balanced.
        Matrix3x2fStack stack = context.method_51448();
        stack.pushMatrix();

        float scale = ((HudElement) module).getHudScale();
        // Scales by the inverse of the HUD scale around the module's stored origin: with scale 2
        // and origin (100, 50), a point at (140, 50) is drawn at (120, 50).
        if (scale != 1.0F && ((HudElement) module).shouldRenderHud()) {
            int ox = LyricsStyle.hudXField.getInt(module);
            int oy = LyricsStyle.hudYField.getInt(module);
            stack.translate(ox, oy);
            stack.scale(1.0F / scale, 1.0F / scale);
            stack.translate(-ox, -oy);
        }

        try {
            lyricRenderer.renderHud(context, textRenderer, HudScale.width(), HudScale.height());
        } finally {
            stack.popMatrix();
        }
    }

    static void renderWorld(WorldRenderContext context) {
        try {
            class_310 client = class_310.method_1551();
            class_638 world = client == null ? null : client.field_1687;
            // The reset runs before the early returns, so leaving or switching a world clears the
            // renderer even when nothing is drawn.
            if (world != lastWorld) {
                lastWorld = world;
                lyricRenderer.reset();
            }
            if (world == null || !shouldRender() || !LyricsStyle.isEnabled()) return;
            if (client.field_1690.field_1842) return;
            if (!LyricsStyle.isLinesLayout()) return;
            applyStyle();
            lyricRenderer.renderWorld(context, client.field_1772);
        } catch (Throwable t) {
            logger.error(decode(""), t);
        }
    }

    /**
     * Matches by class name suffix or by exact name; a null element is not excluded, so it stays
     * in the list.
     */
    private static boolean isExcluded(HudElement e) {
        if (e == null) return false;
        String n = e.getClass().getName();
        return n.endsWith(decode("")) || n.endsWith(decode("")) || decode("").equals(n);
    }

    static List<HudElement> filterElements(List<HudElement> elements) {
        // A disabled style or the ticker layout returns the caller's own list unchanged, with no
        // lyrics element added.
        if (!LyricsStyle.isEnabled()) return elements;
        if (LyricsStyle.isTickerLayout()) return elements;
        List<HudElement> out = new ArrayList<>();
        for (HudElement e : elements) if (!isExcluded(e)) out.add(e);
        // Excluded elements are dropped even when the lyrics element is not added, for example
        // while the module is off.
        if (shouldRender() && LyricsStyle.isLinesLayout()) out.add(hudElement);
        return out;
    }

    /**
     * HUD editor handle for the lyrics: it reports and takes positions in pixels, while the
     * settings keep fractions of the HUD size.
     */
    static final class LyricsHudElement implements HudElement {
        @Override public int getHudX() {
            float[] b = lyricRenderer.getLastPosition();
            // A zero coordinate is taken to mean no position has been rendered yet, so the
            // position is computed from the state; a real position of exactly 0 takes the same
            // path.
            if (b[0] != 0) return Math.round(b[0]);
            applyStyle();
            return Math.round(lyricRenderer.state().x * HudScale.width());
        }

        @Override public int getHudY() {
            float[] b = lyricRenderer.getLastPosition();
            if (b[1] != 0) return Math.round(b[1]);
            applyStyle();
            return Math.round(lyricRenderer.state().y * HudScale.height());
        }

        @Override public void setHudPos(int x, int y) {
            if (hudX == null) return;
            // Pixels become clamped fractions: x 960 on a 1920-wide HUD stores 0.5 and x 0 stores
            // 0.02; Math.max(1, …) avoids dividing by a zero width.
            hudX.setRounded(Math.max(0.02D, Math.min(0.98D, x / (double) Math.max(1, HudScale.width()))));
            hudY.setRounded(Math.max(0.02D, Math.min(0.98D, y / (double) Math.max(1, HudScale.height()))));
            // The state is written directly so the new position shows before the next applyStyle.
            lyricRenderer.state().x = (float) hudX.getValue();
            lyricRenderer.state().y = (float) hudY.getValue();
        }

        @Override public int[] getLastBounds() {
            float[] b = lyricRenderer.getLastBounds();
            // Uses the rendered bounds once both width and height are positive; otherwise it
            // estimates them from the state.
            if (b[2] > 0 && b[3] > 0) return new int[]{Math.round(b[0]), Math.round(b[1]), Math.round(b[2]), Math.round(b[3])};
            applyStyle();
            // Example: wordSize 3 gives factor max(0.75, 1.5) = 1.5, so 240 by 33; wordSize 1 hits
            // the 0.75 floor, giving 120 by 18.
            int w = Math.max(80, Math.round(160 * Math.max(0.75F, lyricRenderer.state().wordSize * 0.50F)));
            int h = Math.max(18, Math.round(22 * Math.max(0.75F, lyricRenderer.state().wordSize * 0.50F)));
            int cx = Math.round(lyricRenderer.state().x * Math.max(1, HudScale.width()));
            int cy = Math.round(lyricRenderer.state().y * Math.max(1, HudScale.height()));
            // The box is centered on the state position and clamped so it never starts past the
            // left or top edge.
            return new int[]{Math.max(0, cx - w / 2), Math.max(0, cy - h / 2), w, h};
        }

        @Override public String hudKey() {
            return decode("");
        }

        @Override public boolean shouldRenderHud() {
            return false;
        }

        /**
         * Sets -1 so applyStyle uses the anchor default, then clears the renderer's remembered
         * position and reapplies the style.
         */
        @Override public void resetHudPos() {
            if (hudX != null) {
                hudX.setRounded(-1);
                hudY.setRounded(-1);
            }
            lyricRenderer.resetPosition();
            applyStyle();
        }
    }
}
