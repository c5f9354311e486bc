package com.ralrorio.core.gui;

import com.ralrorio.ui.CrescentUi;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3928;
import net.minecraft.class_4185;
import net.minecraft.class_424;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_435;
import net.minecraft.class_436;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_447;
import net.minecraft.class_457;
import net.minecraft.class_465;
import net.minecraft.class_4667;
import net.minecraft.class_5375;
import net.minecraft.class_8209;
import net.minecraft.class_8671;

import org.joml.Matrix3x2fStack;

/** Draws the menu's buttons, sliders, checkboxes and tabs as rounded panels in device pixels. */
public final class MenuButton {

    // Colours and sizes, read from the encoded constant table.
    private static final int V_FILL;
    private static final int V_WELL;
    private static final int V_WELL_RIM;
    private static final int V_MUTE;

    static final int ROW;
    static final int NAME;
    static final int ICON;
    private static final int V_HOVER;
    private static final int V_RIM;
    private static final int V_SUB;
    private static final int V_OFF;
    private static final int GO_TOP;
    private static final int GO_FOOT;
    private static final int ACCENT;

    /** Translation keys of the buttons drawn as the primary action. */
    private static final Set<String> GO = Set.of(
            "gui.done", "selectWorld.select",
            "selectServer.select", "addServer.add");

    private static final Map<class_339, Ease> EASE = new WeakHashMap<>();

    /** Buttons drawn at a pinned rect under the menu scale. */
    private static final Map<class_339, Pin> PINS = new WeakHashMap<>();

    /** Corner sheets, keyed by radius and ring width. */
    private static final Map<Integer, class_2960> SHEETS = new HashMap<>();

    /** Per-screen verdict of menu(), and the last screen asked about. */
    private static final Map<class_437, Boolean> MENUS = new WeakHashMap<>();
    private static class_437 seen;
    private static boolean seenMenu;

    private static final Map<Integer, class_2960> TICKS = new HashMap<>();
    private static final Map<Integer, class_2960> PADLOCKS = new HashMap<>();

    /** Every slab's entrance rank; absence = no entrance to play, draw plainly. */
    private static final Map<class_339, Float> ORDER = new WeakHashMap<>();
    /** When each screen first asked for an entrance, for its cascade to count from. */
    private static final Map<class_437, Long> OPENED = new WeakHashMap<>();
    private static final long BEAT;
    private static final long POP;

    /** Encoded constant table and the values already read from it. */
    private static final long[] TABLE;
    private static final Integer[] CACHE;

    static {
        try {
            long[] table = new long[45];
            int slot = readLongs("", 7020512783147837277L, table, 0);
            readLongs("", 7020512783147837277L, table, slot);
            TABLE = table;
            CACHE = new Integer[45];
            ICON = constant(25780, 5622347384254004632L);
            V_WELL = constant(30435, 779458983188590549L);
            V_FILL = constant(24540, 7095090469877597931L);
            V_MUTE = constant(15831, 2173194120981357820L);
            NAME = constant(13034, 3305840465331432424L);
            V_OFF = constant(7092, 2977350331503575699L);
            V_RIM = constant(27725, 1069160047469098364L);
            V_SUB = constant(18162, 5452814513516306368L);
            GO_TOP = constant(11834, 7651147047090042654L);
            ROW = constant(3861, 6826625495515993632L);
            V_HOVER = constant(29844, 454479777454583221L);
            V_WELL_RIM = constant(5887, 3831652494203916276L);
            GO_FOOT = constant(14276, 7178666273869901540L);
            ACCENT = constant(23893, 1207407611904607338L);
            long[] times = new long[2];
            readLongs("", 5702312059854923013L, times, 0);
            POP = times[0];
            BEAT = times[1];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private MenuButton() {
    }

    /**
     * This button's pinned rect, if it has one, with the menu scale pushed onto the
     * pose; the caller must end() when a pin was returned.
     */
    static Pin begin(class_332 graphics, class_339 button) {
        Pin pin = PINS.get(button);
        if (pin == null) return null;
        float g = HudScale.factor();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(g, g);
        return pin;
    }

    static void end(class_332 graphics) {
        graphics.method_51448().popMatrix();
    }

    /**
     * The shared rectangle every menu button draws: the plain panel, under the
     * entrance pop while the entrance runs.
     */
    public static void slab(class_332 graphics, class_339 button, int x, int y, int w, int h, boolean campfire) {
        Pin pin = begin(graphics, button);
        if (pin != null) {
            x = pin.x();
            y = pin.y();
            w = pin.w();
            h = pin.h();
        }
        float rank = entrance(button);
        if (w > 0 && h > 0 && rank > 0.0f) {
            boolean lift = popIn(graphics, rank, x, y, w, h, 14.0f);
            float press = ease(button, campfire && button.field_22763);
            float e = button.method_75798() * Math.min(1.0f, rank * 2.5f);
            plain(graphics, button, x, y, w, h, press, e);
            if (lift) {
                graphics.method_51448().popMatrix();
            }
        }
        if (pin != null) end(graphics);
    }

    /** A rect in device pixels, with the scale dp() converts layout units by. */
    private record Px(int x0, int y0, int x1, int y1, float d) {}

    private static Px px(class_332 graphics, float x, float y, float w, float h) {
        Matrix3x2fStack pose = graphics.method_51448();
        int gs = Math.max(1, class_310.method_1551().method_22683().method_4495());
        float sx = pose.m00() * gs;
        return new Px(
                Math.round((pose.m00() * x + pose.m20()) * gs),
                Math.round((pose.m11() * y + pose.m21()) * gs),
                Math.round((pose.m00() * (x + w) + pose.m20()) * gs),
                Math.round((pose.m11() * (y + h) + pose.m21()) * gs),
                sx * 20.0f / 34.0f);
    }

    /** Draw subsequent quads in buffer pixels until the matching popMatrix. */
    private static void pixels(class_332 graphics) {
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        pose.identity();
        pose.scale(1.0f / Math.max(1, class_310.method_1551().method_22683().method_4495()));
    }

    /** An anti-aliased circle sheet of the given radius; a ring of width `rim` when rim > 0. */
    private static class_2960 sheet(int fill, int rim) {
        return SHEETS.computeIfAbsent(fill * 64 + rim, key -> {
            class_1011 image = new class_1011(class_1011.class_1012.field_4997, fill * 2, fill * 2, true);
            for (int row = 0; row < fill * 2; row++) {
                for (int col = 0; col < fill * 2; col++) {
                    float d = (float) Math.hypot(col + 0.5f - fill, row + 0.5f - fill) - fill;
                    float coverage = rim > 0 ? Math.min(0.5f - d, d + rim + 0.5f) : 0.5f - d;
                    image.method_61941(col, row, Math.round(255 * Math.max(0, Math.min(1, coverage))) << 24
                            | constant(19820, 8890919296950948932L));
                }
            }
            return texture("menu_corner/" + key, image);
        });
    }

    private static class_2960 texture(String path, class_1011 image) {
        class_2960 id = class_2960.method_60655("crescent", path);
        class_1043 dynamic = new class_1043(() -> "crescent/" + path, image);
        dynamic.method_4524();
        class_310.method_1551().method_1531().method_4616(id, dynamic);
        return id;
    }

    /** Per-corner rounded fill from corner quads, edges spanning the gap between them. */
    private static void fillPx(class_332 graphics, int x0, int y0, int x1, int y1,
                               int radius, int top, int bottom) {
        if (x1 <= x0 || y1 <= y0) return;
        if (((top | bottom) >>> 24) == 0) return;
        int r = Math.max(0, Math.min(radius, Math.min(x1 - x0, y1 - y0) / 2));
        if (r > 0) {
            class_2960 fill = sheet(r, 0);
            graphics.method_25293(class_10799.field_56883, fill, x0, y0, 0.0f, 0.0f, r, r, r, r, r * 2, r * 2, top);
            graphics.method_25293(class_10799.field_56883, fill, x1 - r, y0, r, 0.0f, r, r, r, r, r * 2, r * 2, top);
            graphics.method_25293(class_10799.field_56883, fill, x0, y1 - r, 0.0f, r, r, r, r, r, r * 2, r * 2, bottom);
            graphics.method_25293(class_10799.field_56883, fill, x1 - r, y1 - r, r, r, r, r, r, r, r * 2, r * 2, bottom);
            graphics.method_25294(x0 + r, y0, x1 - r, y0 + r, top);
            graphics.method_25294(x0 + r, y1 - r, x1 - r, y1, bottom);
        }
        if (top == bottom) {
            graphics.method_25294(x0, y0 + r, x1, y1 - r, top);
        } else {
            graphics.method_25296(x0, y0 + r, x1, y1 - r, top, bottom);
        }
    }

    /** Rounded hairline keyed off the corner sheet's inner ring. */
    private static void rimPx(class_332 graphics, int x0, int y0, int x1, int y1,
                              int radius, int lw, int color) {
        if (x1 <= x0 || y1 <= y0) return;
        if ((color >>> 24) == 0) return;
        int r = Math.max(lw, Math.min(radius, Math.min(x1 - x0, y1 - y0) / 2));
        class_2960 rim = sheet(r, lw);
        graphics.method_25293(class_10799.field_56883, rim, x0, y0, 0.0f, 0.0f, r, r, r, r, r * 2, r * 2, color);
        graphics.method_25293(class_10799.field_56883, rim, x1 - r, y0, r, 0.0f, r, r, r, r, r * 2, r * 2, color);
        graphics.method_25293(class_10799.field_56883, rim, x0, y1 - r, 0.0f, r, r, r, r, r, r * 2, r * 2, color);
        graphics.method_25293(class_10799.field_56883, rim, x1 - r, y1 - r, r, r, r, r, r, r, r * 2, r * 2, color);
        graphics.method_25294(x0 + r, y0, x1 - r, y0 + lw, color);
        graphics.method_25294(x0 + r, y1 - lw, x1 - r, y1, color);
        graphics.method_25294(x0, y0 + r, x0 + lw, y1 - r, color);
        graphics.method_25294(x1 - lw, y0 + r, x1, y1 - r, color);
    }

    private static int dp(Px px, float units) {
        return Math.max(1, Math.round(units * px.d()));
    }

    /** One panel: gradient fill and a 1px rim; corners are drawn at a fixed zero-unit radius. */
    private static void panel(class_332 graphics, float x, float y, float width, float height,
                              float radius, int top, int bottom, int border) {
        float corner = 0.0f;
        int nativeTop = CrescentUi.nativeFill(top);
        int nativeBottom = CrescentUi.nativeFill(bottom);
        int nativeBorder = CrescentUi.nativeBorder(border);
        Px px = px(graphics, x, y, width, height);
        pixels(graphics);
        fillPx(graphics, px.x0(), px.y0(), px.x1(), px.y1(), dp(px, corner), nativeTop, nativeBottom);
        rimPx(graphics, px.x0(), px.y0(), px.x1(), px.y1(), dp(px, corner), dp(px, 1.0f), nativeBorder);
        graphics.method_51448().popMatrix();
    }

    /** Whether this is a plain button whose translation key marks a primary action. */
    private static boolean primary(class_339 button) {
        if (!(button instanceof class_4185)) return false;
        if (!(button.method_25369().method_10851() instanceof class_2588 text)) return false;
        return GO.contains(text.method_11022());
    }

    private static void plain(class_332 graphics, class_339 button, int x, int y, int w, int h, float press, float a) {
        if (!button.field_22763) a *= 0.4f;
        if (primary(button) && button.field_22763) {
            // Primary action: its gradient brightens toward white as the press ease rises.
            int top = Theme.mix(constant(203, 7203199245986863598L), -1, 0.12f * press);
            int bottom = Theme.mix(constant(3326, 1424488693997180415L), -1, 0.12f * press);
            panel(graphics, x, y, w, h, 8.0f, fade(top, a), fade(bottom, a), 0);
        } else {
            int fill = fade(Theme.mix(constant(19168, 8122211809374426078L),
                    constant(19403, 3854541653509362401L), press), a);
            panel(graphics, x, y, w, h, 8.0f, fill, fill, fade(constant(2652, 7893802847614112602L), a));
        }
    }

    /** A slider's track: the eased fill, the part left of the handle tinted while active, and a rim. */
    public static void track(class_332 graphics, class_339 button, int x, int y, int w, int h, double value,
                             boolean campfire) {
        if (PINS.containsKey(button)) {
            // Pinned sliders draw as a plain slab.
            slab(graphics, button, x, y, w, h, campfire);
            return;
        }
        float a = button.method_75798() * (button.field_22763 ? 1.0f : 0.4f);
        // The fill eases toward its second colour while the flag holds on an active button.
        int fill = fade(Theme.mix(constant(10315, 5478778690502996344L), constant(22819, 1449159478863151123L),
                ease(button, campfire && button.field_22763)), a);
        Px px = px(graphics, x, y, w, h);
        int r = dp(px, 8.0f);
        int cap = px(graphics, x + (int) (value * (w - 8)) + 4, y, 0, 0).x0();
        pixels(graphics);
        fillPx(graphics, px.x0(), px.y0(), px.x1(), px.y1(), r, fill, fill);
        if (button.field_22763) {
            graphics.method_44379(px.x0(), px.y0(), cap, px.y1());
            fillPx(graphics, px.x0(), px.y0(), px.x1(), px.y1(), r, fade(constant(9628, 7684833902890237092L), a),
                    fade(constant(21988, 1460758776400432326L), a));
            graphics.method_44380();
        }
        rimPx(graphics, px.x0(), px.y0(), px.x1(), px.y1(), r, dp(px, 1f),
                fade(constant(21314, 627251052973410916L), a));
        graphics.method_51448().popMatrix();
    }

    /** Whether this screen is a vanilla menu the brush styles; cached per screen. */
    public static boolean menu(class_437 screen) {
        if (screen == null) return false;
        if (screen != seen) {
            seen = screen;
            seenMenu = MENUS.computeIfAbsent(screen, scr -> vanillaMenu(scr, class_310.method_1551().field_1687 != null));
        }
        return seenMenu;
    }

    private static boolean vanillaMenu(class_437 screen, boolean inWorld) {
        if (!screen.getClass().getName().startsWith("net.minecraft.")) return false;
        if (screen instanceof class_465) return false;
        if (screen instanceof class_442) return false;
        if (screen instanceof class_433) return false;
        if (!inWorld) return true;
        // In a world only these menus count.
        if (screen instanceof class_4667) return true;
        if (screen instanceof class_429) return true;
        if (screen instanceof class_447) return true;
        if (screen instanceof class_457) return true;
        if (screen instanceof class_436) return true;
        if (screen instanceof class_5375) return true;
        if (screen instanceof class_3928) return true;
        if (screen instanceof class_435) return true;
        if (screen instanceof class_424) return true;
        if (screen instanceof class_8671) return true;
        return false;
    }

    /** The button's label recoloured for the menu; a "title: value" label gets its value tinted. */
    public static class_2561 label(class_339 button, boolean campfire) {
        class_2561 message = button.method_25369();
        if (!button.field_22763) {
            return message.method_27661().method_10862(message.method_10866()
                    .method_36139(constant(23897, 4785005498109805667L)));
        }
        if (message.method_10851() instanceof class_2588 text) {
            if (text.method_11022().equals("options.generic_value") && text.method_11023().length == 2) {
                Object value = text.method_11023()[1];
                if (value instanceof class_2561 translated) {
                    message = class_2561.method_43469(text.method_11022(), text.method_11023()[0],
                                    translated.method_27661().method_27696(class_2583.field_24360
                                            .method_36139(constant(19820, 8890919296950948932L))))
                            .method_10862(message.method_10866());
                }
            }
        }
        // Campfire and primary buttons take one label colour, the rest another.
        int color = campfire || primary(button)
                ? constant(19820, 8890919296950948932L)
                : constant(5697, 3022961733541924712L);
        return message.method_27661().method_10862(message.method_10866().method_27702(class_2583.field_24360.method_36139(color)));
    }

    /** A recessed well panel; its rim colour follows the flag. */
    public static void well(class_332 graphics, int x, int y, int w, int h, boolean campfire) {
        panel(graphics, x, y, w, h, 8.0f, constant(777, 4497660200377686537L), constant(21763, 2397933075204557869L),
                campfire ? constant(24289, 6489699730104109026L) : constant(14181, 4675894516117581409L));
    }

    /** A checkbox: a filled box with the tick texture when on, a tinted box with a rim when off. */
    public static void check(class_332 graphics, int x, int y, int size, boolean on, boolean hovered, float a) {
        Px px = px(graphics, x, y, size, size);
        int box = dp(px, 18.0f);
        int radius = dp(px, 5.0f);
        int fx = px.x0() + (px.x1() - px.x0() - box) / 2;
        int fy = px.y0() + (px.y1() - px.y0() - box) / 2;
        pixels(graphics);
        if (on) {
            fillPx(graphics, fx, fy, fx + box, fy + box, radius,
                    fade(constant(7752, 9157744718702937971L), a), fade(constant(7752, 9157744718702937971L), a));
            graphics.method_25291(class_10799.field_56883, tick(box),
                    fx, fy, 0.0f, 0.0f, box, box, box, box, fade(-1, a));
        } else {
            int fill = fade(hovered ? constant(19403, 3854541653509362401L) : constant(19168, 8122211809374426078L), a);
            fillPx(graphics, fx, fy, fx + box, fy + box, radius, fill, fill);
            rimPx(graphics, fx, fy, fx + box, fy + box, radius, dp(px, 1.0f),
                    fade(constant(2652, 7893802847614112602L), a));
        }
        graphics.method_51448().popMatrix();
    }

    /** The check as a bitmap: two thick anti-aliased segments on a transparent sheet. */
    private static class_2960 tick(int box) {
        return TICKS.computeIfAbsent(box, key -> {
            float u = box / 18.0f; // the glyph's geometry scales with the box
            float thick = Math.max(0.6f, 0.9f * u);
            float ax = 5.5f * u, ay = 9.25f * u, bx = 7.75f * u, by = 11.5f * u, cx = 12.5f * u, cy = 6.75f * u;
            class_1011 image = new class_1011(class_1011.class_1012.field_4997, box, box, true);
            for (int row = 0; row < box; row++) {
                for (int col = 0; col < box; col++) {
                    float dist = Math.min(segment(col + 0.5f, row + 0.5f, ax, ay, bx, by),
                            segment(col + 0.5f, row + 0.5f, bx, by, cx, cy));
                    float a = Math.max(0.0f, Math.min(1.0f, thick + 0.5f - dist));
                    image.method_61941(col, row, Math.round(255 * a) << 24 | constant(19820, 8890919296950948932L));
                }
            }
            return texture("menu_tick/" + key, image);
        });
    }

    /** Distance from a point to the segment a-b. */
    private static float segment(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax, dy = by - ay;
        float t = Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy)));
        return (float) Math.hypot(px - ax - dx * t, py - ay - dy * t);
    }

    /** A padlock glyph drawn on a slab; `on` picks the closed shackle. */
    public static void lock(class_332 graphics, class_339 button, int x, int y, int w, int h, boolean on) {
        boolean hovered = button.field_22763 && button.method_25367();
        slab(graphics, button, x, y, w, h, hovered);
        Px px = px(graphics, x, y, w, h);
        int size = dp(px, 18.0f);
        pixels(graphics);
        graphics.method_25291(class_10799.field_56883, padlock(size, on),
                px.x0() + (px.x1() - px.x0() - size) / 2, px.y0() + (px.y1() - px.y0() - size) / 2,
                0.0f, 0.0f, size, size, size, size,
                fade(button.field_22763 ? (hovered ? -1 : constant(13055, 8216863570986118135L))
                        : constant(22118, 4846001685351583596L), button.method_75798()));
        graphics.method_51448().popMatrix();
    }

    /** The padlock as a bitmap: a rounded body, a shackle arc and two legs; off raises the shackle and shortens the right leg. */
    private static class_2960 padlock(int size, boolean on) {
        return PADLOCKS.computeIfAbsent(on ? size : -size, key -> {
            float depth = on ? 0.0f : 0.09f * size;  // off lifts the shackle
            float cx = 0.5f * size;
            float cy = 0.40f * size - depth;
            float r = 0.17f * size;
            float thick = Math.max(0.6f, 0.05f * size);
            class_1011 image = new class_1011(class_1011.class_1012.field_4997, size, size, true);
            for (int row = 0; row < size; row++) {
                for (int col = 0; col < size; col++) {
                    float x = col + 0.5f, y = row + 0.5f;
                    float hx = Math.abs(x - cx) - (0.27f * size - 0.06f * size);
                    float hy = Math.abs(y - 0.68f * size) - (0.18f * size - 0.06f * size);
                    float body = (float) Math.hypot(Math.max(hx, 0f), Math.max(hy, 0f))
                            + Math.min(Math.max(hx, hy), 0f) - 0.06f * size;
                    float shackle = y <= cy ? Math.abs((float) Math.hypot(x - cx, y - cy) - r) : Float.MAX_VALUE;
                    float legs = Math.min(segment(x, y, cx - r, cy, cx - r, 0.52f * size),
                                          segment(x, y, cx + r, cy, cx + r, on ? 0.52f * size : cy + 0.05f * size));
                    float stroke = Math.min(shackle, legs);
                    image.method_61941(col, row, Math.round(255 * Math.max(0, Math.min(1,
                            Math.max(0.5f - body, thick + 0.5f - stroke)))) << 24
                            | constant(19820, 8890919296950948932L));
                }
            }
            return texture("menu_lock/" + (on ? "" : "off") + size, image);
        });
    }

    /** A 2px separator strip along the bottom of a tab. */
    public static void tab(class_332 graphics, int x, int y, int w, int h) {
        graphics.method_25290(class_10799.field_56883, class_437.field_49895, x, y + h - 2, 0.0f, 0.0f, w, 2, 32, 2);
    }

    /** A tab's label, coloured for the current and the hovered tab. */
    public static class_2561 tabLabel(class_8209 tab) {
        class_2561 message = tab.method_25369();
        if (!tab.field_22763) {
            return message;
        }
        if (tab.method_49611()) {
            return message.method_27661().method_10862(message.method_10866().method_27702(class_2583.field_24360
                    .method_36139(constant(1456, 8746245957092678841L))));
        }
        return message.method_27661().method_10862(message.method_10866().method_27702(class_2583.field_24360
                .method_36139(tab.method_25367() ? constant(27285, 8765165691090400186L)
                        : constant(30739, 2434005126898639166L))));
    }

    /** A line under the tab's label, as wide as the label. */
    public static void tabLine(class_332 graphics, class_8209 tab) {
        int width = Math.min(class_310.method_1551().field_1772.method_27525(tabLabel(tab)), tab.method_25368() - 4);
        Px px = px(graphics, tab.method_46426() + (tab.method_25368() - width) / 2.0f,
                tab.method_46427(), width, tab.method_25364());
        pixels(graphics);
        graphics.method_25294(px.x0(), px.y1() - dp(px, 2.0f), px.x1(), px.y1(), constant(3039, 8624607560370655954L));
        graphics.method_51448().popMatrix();
    }

    /** The selected row's fill. */
    public static void selected(class_332 graphics, int x, int y, int w, int h) {
        panel(graphics, x, y, w, h, 8.0f, constant(6927, 1967758506795139634L), constant(22741, 5793241328303129078L),
                constant(921, 618045418910128800L));
    }

    /** A slim scrollbar thumb at the rect's right edge. */
    public static void scroller(class_332 graphics, int x, int y, int w, int h) {
        Px px = px(graphics, x, y, w, h);
        int gem = Math.max(2, dp(px, 4.0f));
        int gx = px.x1() - dp(px, 2.0f);
        pixels(graphics);
        fillPx(graphics, gx - gem, px.y0(), gx, px.y1(), gem / 2, constant(11049, 7333702950001127965L),
                constant(13481, 2851119199859223980L));
        graphics.method_51448().popMatrix();
    }

    /** How far along its entrance this button is, 0..1; a button without a rank counts as entered. */
    static float entrance(class_339 button) {
        Float rank = ORDER.get(button);
        return rank == null ? 1.0f : entranceAt(rank);
    }

    /** The entrance ramp for a given rank on the current screen. */
    static float entranceAt(float rank) {
        class_310 client = class_310.method_1551();
        class_437 current = client.field_1755;
        // No screen, or an overlay up without the blur flag: nothing enters.
        if (current == null || client.method_18506() != null && !BlurBackground.dirty) {
            return 0.0f;
        }
        long now = Smoothing.scaledTime();
        Long appeared = OPENED.putIfAbsent(current, now);
        if (appeared == null) appeared = now;
        return Math.max(0.0f, Math.min(1.0f, (now - appeared - (long) (rank * 5.5E07F)) / 4.5E08F));
    }

    /** Back ease-out: overshoots past 1 before settling. */
    public static float settle(float t) {
        float s = 1.7f, u = t - 1.0f;
        return 1.0f + (s + 1.0f) * u * u * u + s * u * u;
    }

    /**
     * While the entrance runs, pushes a lift and a scale about the rect's centre;
     * returns true when it pushed, and the caller must then pop the matrix.
     */
    static boolean popIn(class_332 graphics, float rank, float x, float y, float w, float h, float px) {
        if (rank >= 1.0f) return false;
        float s = settle(rank);
        float cx = x + w / 2.0f, cy = y + h / 2.0f;
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        pose.translate(cx, cy + (1.0f - s) * px);
        pose.scale(0.9f + 0.1f * s);
        pose.translate(-cx, -cy);
        return true;
    }

    /** A thin vertical knob at the rect's centre; it changes colour where it lines up with the button's label. */
    public static void knob(class_332 graphics, class_339 button, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        Px px = px(graphics, x + w / 2.0f, y, 0, h);
        int thick = Math.max(2, dp(px, 3.0f));
        int inset = dp(px, 6.0f);
        int gx = px.x0() - thick / 2;
        int labelW = class_310.method_1551().field_1772.method_27525(button.method_25369());
        boolean caught = Math.abs(x + w / 2.0f - (button.method_46426() + button.method_25368() / 2.0f)) < labelW / 2.0f + 2.0f;
        pixels(graphics);
        int color = fade(button.field_22763 ? (caught ? constant(6268, 988102939832222075L) : -1)
                : constant(32132, 2210321060449445048L), button.method_75798());
        fillPx(graphics, gx, px.y0() + inset, gx + thick, px.y1() - inset, thick / 2, color, color);
        graphics.method_51448().popMatrix();
    }

    /** Eased 0..1 blend toward the flag (true => 1), stepped per button with the frame time capped at 0.1s. */
    static float ease(class_339 button, boolean on) {
        float target = on ? 1.0f : 0.0f;
        Ease ease = EASE.get(button);
        if (ease == null) {
            EASE.put(button, new Ease(target));
            return target;
        }
        long now = Smoothing.scaledTime();
        float dt = Math.min(0.1f, (now - ease.nanos) / 1e9f);
        ease.nanos = now;
        if (dt > 0.0f) {
            ease.value += (target - ease.value) * (1.0f - (float) Math.exp(-16.0F * dt));
            if (Math.abs(target - ease.value) < 0.002f) ease.value = target;
        }
        return ease.value;
    }

    /** Scales an ARGB by a fade factor (alpha only; hue and luminance untouched). */
    static int fade(int argb, float a) {
        if (a >= 1.0f) return argb;
        return Theme.alpha(argb, Math.round((argb >>> 24 & 255) * Math.max(0.0f, a)));
    }

    /** Reads an int from the encoded table, caching each slot. */
    private static int constant(int key, long seed) {
        int slot = key ^ (int) (seed & 0x7fffL) ^ 0x1921;
        if (CACHE[slot] == null) {
            CACHE[slot] = (int) (TABLE[slot] ^ seed);
        }
        return CACHE[slot];
    }

    /** Reads big-endian longs from 8-character chunks, each xored with the seed; returns the next free slot. */
    private static int readLongs(String encoded, long seed, long[] into, int slot) throws UnsupportedEncodingException {
        int pos = 0;
        do {
            int start = pos;
            pos += 8;
            byte[] bytes = encoded.substring(start, pos).getBytes("ISO-8859-1");
            into[slot++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
        } while (pos < encoded.length());
        return slot;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The rect a pinned button draws at. */
    record Pin(int x, int y, int w, int h) {}

    /** Per-button tween state: the current value and when it last stepped. */
    private static final class Ease {
        /** Current eased value. */
        float value;
        /** Clock reading from {@link Smoothing#scaledTime()}. */
        long nanos;

        Ease(float value) {
            this.value = value;
            this.nanos = Smoothing.scaledTime();
        }
    }

}
