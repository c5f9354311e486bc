package com.ralrorio.core.gui.shell;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CapeLoader;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.renderer.EffectList;
import com.ralrorio.core.cosmetics.renderer.cape.CapeFilter;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerPass;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.core.gui.imgui.DrawUtil;
import com.ralrorio.core.gui.shell.Wardrobe.Section;
import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The wardrobe's catalogue-and-lock logic, addressed by section label instead of
 * the internal {@code Section} enum. Everything delegates to {@link Wardrobe}.
 */
public final class WardrobeFacade {

    private WardrobeFacade() {}

    private static List<Section> equippableSections() {
        List<Section> out = new ArrayList<>();
        for (Section s : Section.values()) if (s == Section.CAPES || s.equip != null) out.add(s);
        return out;
    }

    /** The sections that can be equipped, in wardrobe order. */
    public static List<String> sectionLabels() {
        List<String> out = new ArrayList<>();
        for (Section s : equippableSections()) out.add(s.label);
        return out;
    }

    private static Section sectionByLabel(String label) {
        for (Section s : equippableSections()) if (s.label.equals(label)) return s;
        return Section.CAPES;
    }

    /** Every id a section offers. */
    public static List<String> listItems(String section) {
        List<String> out = Wardrobe.catalogue(sectionByLabel(section));
        return out == null ? List.of() : out;
    }

    /** Whether this id is locked; false when the check fails. */
    public static boolean isLocked(String section, String id) {
        try {
            return Wardrobe.lockedIn(sectionByLabel(section), id);
        } catch (Throwable t) {
            return false;
        }
    }

    /** The id's display name, or the id itself when there is none. */
    public static String labelOf(String section, String id) {
        try {
            String l = Wardrobe.labelOf(sectionByLabel(section), id);
            return l == null || l.isBlank() ? id : l;
        } catch (Throwable t) {
            return id;
        }
    }

    /** Whether the label names the cape section. */
    public static boolean isCapeSection(String section) {
        return sectionByLabel(section) == Section.CAPES;
    }

    /** The id currently worn for a section ("" when the slot is bare). */
    public static String wornOf(String section) {
        try {
            String worn = sectionByLabel(section).worn();
            return worn == null ? "" : worn;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Put an id on. Null on success, else the reason it could not be equipped.
     * Cape loader ids are selected through the loader; other capes become the own cape.
     */
    public static String equip(String section, String id, Consumer<String> note) {
        Section s = sectionByLabel(section);
        if (s == Section.CAPES) {
            if (CapeLoader.isCapeId(id)) {
                CapeLoader.selectCape(id, note);
                return null;
            }
            if (Wardrobe.lockedIn(s, id)) return StringDecoder.decode("");
            Cosmetics.setOwnCape(id);
            ConfigManager.save();
            return null;
        }
        if (s.equip == null) return StringDecoder.decode("");
        String main = CosmeticIds.decodeId(id);
        if (main != null && !main.isEmpty() && Cosmetics.locked(s.cat, main)) return StringDecoder.decode("");
        if (Wardrobe.lockedIn(s, id)) return StringDecoder.decode("");
        s.equip.accept(id);
        return null;
    }

    /** Take the section's slot off. */
    public static void unequip(String section) {
        Section s = sectionByLabel(section);
        if (s == Section.CAPES) {
            Cosmetics.setOwnCape(Cosmetics.NO_CAPE);
            ConfigManager.save();
        } else if (s.equip != null) {
            s.equip.accept("");
        }
    }

    /** The label an emote slot shows, falling back to the raw id. */
    public static String emoteLabel(String id) {
        if (id == null || id.isEmpty()) return "";
        try {
            String l = Wardrobe.labelOf(Section.EMOTES, id);
            return l == null || l.isBlank() ? id : l;
        } catch (Throwable t) {
            return id;
        }
    }

    /** The emote ids the wheel can hold, minus anything locked. */
    public static List<String> emoteIds() {
        List<String> out = new ArrayList<>();
        try {
            List<String> all = Wardrobe.catalogue(Section.EMOTES);
            for (String id : all) {
                if (id == null || id.isEmpty() || StringDecoder.decode("").equals(id)
                        || StringDecoder.decode("").equals(id)) continue;
                if (Wardrobe.lockedIn(Section.EMOTES, id)) continue;
                out.add(id);
            }
        } catch (Throwable t) {
            // keep whatever was collected so far
        }
        return out;
    }

    /** The category string of a section label. */
    public static String categoryOf(String section) {
        if (StringDecoder.decode("").equals(section)) return StringDecoder.decode("");
        Section s = sectionByLabel(section);
        switch (s) {
            case CAPES:
                return StringDecoder.decode("");
            case WINGS:
                return StringDecoder.decode("");
            case TRAILS:
                return StringDecoder.decode("");
            case KILLFX:
            case MACEFX:
            case HITFX:
                return StringDecoder.decode("");
            case EMOTES:
                return StringDecoder.decode("");
            default:
                return StringDecoder.decode("");
        }
    }

    /** The resolved name of an id, or the id itself when it does not resolve. */
    private static String resolveName(String id) {
        try {
            String r = CosmeticIds.decodeId(id);
            return r == null || r.isEmpty() ? id : r;
        } catch (Throwable t) {
            return id;
        }
    }

    /** The bare form of an id, or null when it cannot be derived. */
    private static String bareId(String id) {
        try {
            return CosmeticIds.variantOf(id);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The texture of the local player's variant of a cape, or null when it has no content. */
    public static class_2960 getFrameTexture(String id) {
        try {
            var user = class_310.method_1551().method_1548();
            class_2960 texture = CapeFilter
                    .resolveCape(Cosmetics.variant(user == null ? null : user.method_44717(), id, true));
            return texture == null || DrawUtil.sizeOf(texture) == 0L ? null : texture;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The OVERLAY and GLOW layers of a registered cape at time {@code ms},
     *  each as {texture, tint}; empty when the cape is not registered. */
    public static List<Object[]> getFrameLayers(class_2960 cape, long ms) {
        List<Object[]> out = new ArrayList<>();
        try {
            var group = CapeRegistry.getCape(cape);
            if (group == null) return out;
            for (var anim : group.getLayers()) {
                var layer = anim.getLayer();
                if (layer != CapeLayerPass.OVERLAY
                        && layer != CapeLayerPass.GLOW) continue;
                var tex = anim.currentFrame(ms, 0);
                if (tex == null || DrawUtil.sizeOf(tex) == 0L) continue;
                out.add(new Object[]{tex, anim.colorAt(ms, 0)});
            }
        } catch (Throwable t) {
            // return the layers collected so far
        }
        return out;
    }

    /** Paint a trail preview; false when the id names no trail. */
    public static boolean collectPixelRects(String id, RectFiller out) {
        try {
            var design = Trails.design(resolveName(id));
            if (design == null) return false;
            var trail = design.inWay(bareId(id));
            if (trail == null) trail = design;
            TrailRenderer.drawTrail(out::fill, 0, 0, 90, trail, trail.argb());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Paint one frame of an effect at time {@code ms}, looping over its life. */
    public static boolean previewEffect(String section, String id, long ms, SpeckDrawer out) {
        try {
            EffectList list = EffectList.of(sectionByLabel(section).cat);
            if (list == null) return false;
            var design = list.design(resolveName(id));
            if (design == null) return false;
            var fx = design.inWay(bareId(id));
            if (fx == null) fx = design;
            // Hold the last frame for 0.6 s before the preview starts over.
            float life = EffectEngine.previewLife(fx);
            float phase = Math.min(life, (ms % (long) ((life + 0.6f) * 1000f)) / 1000f);
            EffectEngine.preview(fx, phase, out::speck);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Fills one flat rectangle. */
    public interface RectFiller { void fill(int x1, int y1, int x2, int y2, int argb); }

    /** Draws one particle. */
    public interface SpeckDrawer { void speck(float x, float y, float sizePx, int argb); }

    /** The id when it names a wing, else null. */
    public static String validId(String id) {
        try {
            return WingRegistry.getById(resolveName(id)) == null ? null : id;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The id in a wheel slot, or "" when it is empty. */
    public static String getWheelSlot(int index) {
        try {
            String v = Cosmetics.wheelSlot(index);
            return v == null ? "" : v;
        } catch (Throwable t) {
            return "";
        }
    }

    /** Put an id into a wheel slot ("" clears it) and persist. */
    public static void setWheelSlot(int index, String id) {
        Cosmetics.setWheelSlot(index, id == null ? "" : id);
        ConfigManager.save();
    }

}
