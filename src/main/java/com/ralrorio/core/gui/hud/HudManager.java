/*
 * Mirrors the HUD elements of enabled modules into the glass HUD system so they can be placed in
 * the HudEditor, then writes the edits back to the modules. syncHudRegistry rebuilds the active
 * set and, through registerHud, creates one GlassHudElement per HudElement on first sight and
 * re-seeds its placement from the module's last bounds, recording the offset it set.
 * clampHudsToScreen acts only while the editor is open: it compares each placement with that
 * recorded offset and moves or rescales the module by the difference. The static maps link glass
 * elements back to their HudElement, owning Module and label.
 */
package com.ralrorio.core.gui.hud;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.glass.LiquidGlassClient;
import com.ralrorio.core.glass.hud.GlassHudElement;
import com.ralrorio.core.glass.hud.HudAnchor;
import com.ralrorio.core.glass.hud.HudPlacement;
import com.ralrorio.core.gui.HudScale;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.HudProvider;
import com.ralrorio.core.module.Module;
import com.ralrorio.crypto.StringDecoder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class HudManager {
    /**
     * Identity keys mean each HudElement instance gets its own glass element, whatever its equals
     * method says.
     */
    private static final Map<HudElement, GlassHudElement> HUDS_BY_MODULE = new IdentityHashMap<>();
    private static final Set<HudElement> ACTIVE_MODULES =
        Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Offset (x, y) in glass coordinates that registerHud last wrote to each placement;
     * clampHudsToScreen treats any difference from it as a user edit.
     */
    private static final Map<HudElement, int[]> SAVED_BOUNDS = new IdentityHashMap<>();
    /**
     * Keyed by the lowercase key built in registerHud, which is also the identifier key that
     * lookups read back.
     */
    private static final Map<String, HudElement> MODULE_BY_HUD_KEY = new HashMap<>();
    private static final Map<String, Module> OWNER_MODULE_BY_KEY = new HashMap<>();
    private static final Map<String, String> LABEL_BY_KEY = new HashMap<>();
    /**
     * Set when a sync runs with the editor open, so the first sync after the editor closes saves
     * the config once.
     */
    private static boolean savePending;
    static boolean traceEnabled;
    private static final float FULL_ROTATION = 360.0F;
    private static final String[] NS_KEYS = {
        StringDecoder.decodeString(""),
        StringDecoder.decodeString("")
    };

	private HudManager() {}

    static Collection<GlassHudElement> getAllHuds() { return HUDS_BY_MODULE.values(); }

    static HudElement findHudOwner(GlassHudElement hud) {
        return MODULE_BY_HUD_KEY.get(hud.getIdentifier().method_12832());
    }

    /**
     * Returns the recorded offset with the element's current size, or null when the owner is
     * unknown or was not enabled at the last sync.
     */
    static int[] getSavedBounds(GlassHudElement hud) {
        HudElement owner = findHudOwner(hud);
        int[] raw = owner == null || !ACTIVE_MODULES.contains(owner)
            ? null : SAVED_BOUNDS.get(owner);
        if (raw == null) return null;
        return new int[] {raw[0], raw[1], hud.getWidth(), hud.getHeight()};
    }

    static void disableOwnerModule(GlassHudElement hud) {
        Module owner = findOwnerModule(hud);
        if (owner != null) owner.setEnabled(false);
    }

    static Module findOwnerModule(GlassHudElement hud) {
        return OWNER_MODULE_BY_KEY.get(hud.getIdentifier().method_12832());
    }

    public static void openEditor() { openEditorOver((class_437) null); }

    public static void openEditorOver(class_437 parent) {
        class_310.method_1551().method_1507(new HudEditor(parent));
    }

    public static boolean isEditorOpen() {
        return class_310.method_1551().field_1755 instanceof HudEditor;
    }

    public static void clampHudsToScreen() {
        if (!isEditorOpen()) return;
        for (HudElement m : ACTIVE_MODULES) {
            GlassHudElement hud = HUDS_BY_MODULE.get(m);
            int[] saved = SAVED_BOUNDS.get(m);
            if (hud == null || saved == null) continue;
            HudPlacement placement = hud.getPlacement();
            // A placement whose rotation was changed sends the module back to its default position.
            if (placement.getRotation() != FULL_ROTATION) {
                m.resetHudPos();
                continue;
            }
            // Keeps the whole element on screen; for example, offset -5 with width 50 on a
            // 320-wide screen clamps to 0.
            int cx = Math.max(0, Math.min(placement.getOffsetX(), HudScale.width() - hud.getWidth()));
            int cy = Math.max(0, Math.min(placement.getOffsetY(), HudScale.height() - hud.getHeight()));
            int dx = cx - saved[0];
            int dy = cy - saved[1];
            // An unmoved placement gives no shift even if it lies off screen, so only dragged
            // elements are pulled back in.
            if (placement.getOffsetX() == saved[0] && placement.getOffsetY() == saved[1]) {
                dx = 0;
                dy = 0;
            }
            if (dx != 0 || dy != 0) {
                // registerHud divides by the same factor, so the delta is multiplied back; with
                // factor 2, dx of -10 moves the module by -20.
                float scale = resolveScale(m);
                m.setHudPos(m.getHudX() + Math.round(dx * scale),
                    m.getHudY() + Math.round(dy * scale));
            }
            // registerHud resets placement scale to 1, so any other value is an editor resize
            // folded into the module scale and clamped to 0.25..6; for example, 2 times 4 gives 6.
            if (placement.getScale() != 1.0f) {
                m.setHudScale(Math.max(
                    0.25f, Math.min(6.0f, m.getHudScale() * placement.getScale())));
            }
        }
    }

    public static void syncHudRegistry() {
        boolean editorOpen = isEditorOpen();
        // Cleared first, so modules disabled since the last sync drop out and their elements hide
        // through the visibility condition.
        ACTIVE_MODULES.clear();
        for (Module module : Crescent.INSTANCE.getModuleManager().getModules()) {
            if (!module.isEnabled()) continue;
            if (module instanceof HudElement h) registerHud(h, module);
            if (module instanceof HudProvider provider)
                for (HudElement extra : provider.extraHuds())
                    registerHud(extra, module);
        }
        // Save once the editor has been closed.
        if (savePending && !editorOpen) ConfigManager.save();
        savePending = editorOpen;
    }

    /**
     * Conversion factor between module coordinates and glass offsets: HudScale.factor() for
     * unscaled HUDs, otherwise 1.
     */
    private static float resolveScale(HudElement m) {
        return m.isHudUnscaled() ? HudScale.factor() : 1.0f;
    }

    private static void registerHud(HudElement m, Module owner) {
        ACTIVE_MODULES.add(m);
        GlassHudElement hud = HUDS_BY_MODULE.get(m);
        if (hud == null) {
            // Extra HUDs from a provider append the part of their hudKey after the last dot to the
            // owner name; the module's own HUD appends nothing.
            String suffix = m == owner ? "" : m.hudKey().substring(m.hudKey().lastIndexOf('.') + 1);
            String key = (owner.getName() + suffix)
                .toLowerCase(Locale.ROOT)
                .replaceAll(NS_KEYS[0], StringDecoder.decodeString(""));
            // Created once per HudElement and kept afterwards; visibility follows ACTIVE_MODULES
            // instead of removing the element.
            hud = LiquidGlassClient.getHudElements().add(
                new GlassHudElement(class_2960.method_60655(NS_KEYS[1], key),
                    new PlaceholderHud(), 1, 1).setVisibilityCondition(() -> isActive(m)));
            HUDS_BY_MODULE.put(m, hud);
            MODULE_BY_HUD_KEY.put(key, m);
            OWNER_MODULE_BY_KEY.put(key, owner);
            LABEL_BY_KEY.put(key, m == owner
                ? owner.getName() : toDisplayName(m.hudKey().substring(m.hudKey().lastIndexOf('.') + 1)));
        }
        int[] bounds = m.getLastBounds();
        float scale = m.getHudScale();
        float x = bounds[0];
        float y = bounds[1];
        float width = bounds[2];
        float height = bounds[3];
        // Scales the last bounds around the module's HUD position; for example, bounds
        // (100,50,40,20) at position (90,50) with scale 2 become (110,50,80,40).
        if (scale != 1.0f) {
            float anchorX = m.getHudX();
            float anchorY = m.getHudY();
            x = anchorX + (x - anchorX) * scale;
            y = anchorY + (y - anchorY) * scale;
            width *= scale;
            height *= scale;
        }
        // With factor 2 that example becomes offset (55,25) and size (40,20); size never drops
        // below 1.
        float factor = resolveScale(m);
        int hudX = Math.round(x / factor);
        int hudY = Math.round(y / factor);
        hud.setLocked(false);
        hud.setSize(Math.max(1, Math.round(width / factor)),
            Math.max(1, Math.round(height / factor)));
        // Normalised on every sync so that any later change seen in clampHudsToScreen comes from
        // the editor.
        hud.getPlacement()
            .setAnchor(HudAnchor.TOP_LEFT)
            .setPercent(0.0f, 0.0f)
            .setOffset(hudX, hudY)
            .setScale(1.0f)
            .setRotation(FULL_ROTATION);
        SAVED_BOUNDS.put(m, new int[] {hudX, hudY});
    }

    /**
     * All-capital names are lowered first, then the first letter is capitalised and a space goes
     * before each later capital: fpsCounter gives Fps Counter, FPS gives Fps.
     */
    private static String toDisplayName(String name) {
        if (name.equals(name.toUpperCase(Locale.ROOT))) name = name.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) sb.append(' ');
            sb.append(i == 0 ? Character.toUpperCase(c) : c);
        }
        return sb.toString();
    }

    private static boolean isActive(HudElement m) {
        return ACTIVE_MODULES.contains(m);
    }
}
