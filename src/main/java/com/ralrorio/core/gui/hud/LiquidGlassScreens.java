/*
 * Applies a shared glass look to game screens. register() hooks Fabric's screen-init event, each
 * initialized screen gets a before-render listener, and before every frame that listener
 * reconfigures the one static GlassController with a flag and the screen's two size fields. The
 * static initializer runs on class load, before any of this. It unpacks 21 integer constants and
 * uses them as tints and integers for the public styles and the theme built from them.
 */
package com.ralrorio.core.gui.hud;

import com.ralrorio.core.glass.math.GlassController;
import com.ralrorio.core.glass.style.ComponentStyle;
import com.ralrorio.core.glass.style.GlassPresets;
import com.ralrorio.core.glass.style.GlassStyle;
import com.ralrorio.core.glass.style.LiquidGlassTheme;
import com.ralrorio.core.glass.ui.Insets;
import com.ralrorio.util.StringDecoder;

import java.io.UnsupportedEncodingException;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class LiquidGlassScreens {
    private static final int gapSize;
    private static final int borderWidth;
    private static final int outlineWidth;
    private static final GlassController renderer;

    public static final GlassStyle panelStyle;
    public static final GlassStyle buttonStyle;
    public static final GlassStyle sliderStyle;
    public static final GlassStyle hoverStyle;
    public static final GlassStyle pressedStyle;
    public static final GlassStyle tooltipStyle;
    public static final GlassStyle chipStyle;
    public static final LiquidGlassTheme theme;

    private LiquidGlassScreens() {
    }

    public static void register() {
        // Screens initialized before this call get no render hook, so it has to run during client
        // setup.
        ScreenEvents.BEFORE_INIT.register(LiquidGlassScreens::registerRenderHook);
    }

    private static GlassController getRenderer() {
        return renderer;
    }

    /**
     * Copies every value it reads into a new GlassStyle, except the argument after contrast, which
     * is fixed at 0.0f; styles built without this call keep their preset's value there.
     */
    private static GlassStyle copyStyle(GlassStyle other) {
        return new GlassStyle(other.tint(), other.opacity(), other.blur(), other.refraction(),
                other.saturation(), other.contrast(), 0.0f, other.borderColor(), other.radius(),
                other.shadowColor(), other.shadowSize(), other.innerGlow(), other.outerGlow(),
                other.highlight(), other.mouseReactive());
    }

    private static void registerRenderHook(class_310 client, class_437 screen, int scaledWidth, int scaledHeight) {
        // Fires on each init of a screen. The listener goes on that screen object's own
        // beforeRender event and carries along the client captured here.
        ScreenEvents.beforeRender(screen).register((beforeRenderScreen, context, mouseX, mouseY, tickDelta) ->
                renderFrame(client, beforeRenderScreen, context, mouseX, mouseY, tickDelta));
    }

    private static void renderFrame(class_310 client, class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta) {
        // Because this runs before each frame, the controller always gets the screen's current
        // field_22789 and field_22790. The flag is true only while the client's field_1687 is
        // non-null.
        getRenderer().configure(client.field_1687 != null, screen.field_22789, screen.field_22790);
    }

    static {
        // Every 8-byte chunk of both encoded strings is XORed with this key, so changing it
        // changes all 21 decoded values.
        long key = 6462989346364456341L;
        long[] values = new long[21];
        // The constants are XOR-encoded in two strings, 8 bytes per value.
        try {
            int count = 0;
            String encoded = StringDecoder.decode("");
            int length = encoded.length();
            int offset = 0;
            boolean secondPart = false;
            // Reads the first string in 8-character chunks, then the second, and stops after the
            // second is used up. Each string's length must be a multiple of 8, or substring
            // throws. More than 21 chunks in total would overrun values.
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset).getBytes(StringDecoder.decode(""));
                // Packs the eight bytes big-endian into one long, masking each to stay unsigned.
                // For example, bytes 0x00 through 0x07 give 0x0001020304050607.
                long packed = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
                values[count++] = packed ^ key;
                // The end check comes after the store, so the last chunk of each string is kept
                // before the switch.
                if (offset >= length) {
                    if (secondPart) {
                        break;
                    }
                    encoded = StringDecoder.decode("");
                    length = encoded.length();
                    offset = 0;
                    secondPart = true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name makes class loading fail, so no style field is left unset.
            throw new ExceptionInInitializerError(e);
        }

        // The int cast keeps only the low 32 bits of each decoded long.
        gapSize = (int) values[7];
        borderWidth = (int) values[16];
        outlineWidth = (int) values[18];

        // Each style starts from a preset and overrides blur, refraction, highlight and radius
        // before copyStyle rebuilds it.
        panelStyle = copyStyle(GlassPresets.PANEL.tint((int) values[0])
                .blur(0.9F)
                .refraction(0.55F)
                .highlight(0.7F)
                .radius(14));

        buttonStyle = copyStyle(GlassPresets.PANEL.tint((int) values[15])
                .blur(0.6F)
                .refraction(0.15F)
                .highlight(0.35F)
                .radius(14));

        // Not passed through copyStyle, so this style, like chipStyle, keeps the preset's value in
        // the slot that copyStyle zeroes.
        tooltipStyle = GlassPresets.MATTE.tint((int) values[11])
                .blur(0.0F)
                .refraction(0.0F)
                .highlight(0.3F)
                .radius(8);

        hoverStyle = copyStyle(GlassPresets.LIGHT_BLUR.tint((int) values[8])
                .blur(0.35F)
                .refraction(0.35F)
                .highlight(0.6F)
                .radius(8));

        pressedStyle = copyStyle(GlassPresets.LIGHT_BLUR.tint((int) values[14])
                .blur(0.35F)
                .refraction(0.3F)
                .highlight(0.65F)
                .radius(8));

        renderer = new GlassController();

        sliderStyle = copyStyle(GlassPresets.PANEL.tint((int) values[13])
                .blur(0.9F)
                .refraction(0.4F)
                .highlight(0.55F)
                .radius(8));

        chipStyle = GlassPresets.PANEL.tint((int) values[1])
                .radius(8);

        // The tooltip and chip components share the same five decoded ints and differ only in the
        // style, the insets and the last two numbers.
        theme = new LiquidGlassTheme(
                new ComponentStyle(
                        panelStyle,
                        (int) values[2],
                        (int) values[12],
                        -1,
                        (int) values[3],
                        (int) values[9],
                        (int) values[19],
                        Insets.all(12),
                        8,
                        140),
                new ComponentStyle(
                        tooltipStyle,
                        (int) values[10],
                        (int) values[17],
                        -1,
                        (int) values[4],
                        (int) values[20],
                        (int) values[5],
                        Insets.xy(8, 5),
                        6,
                        120),
                new ComponentStyle(
                        chipStyle,
                        (int) values[10],
                        (int) values[17],
                        -1,
                        (int) values[4],
                        (int) values[20],
                        (int) values[5],
                        Insets.xy(6, 4),
                        4,
                        100),
                (int) values[6]);
    }
}
