/*
 * Holds the settings for a render module and turns them into float uniform arrays that
 * ShaderRenderer draws, either as one full-screen effect or as a per-layer effect for each of the
 * two layers. A static initializer fills the label table and the integer and long lookup tables,
 * which the constructor and the render paths then read through decodeInt and decodeLong. The
 * constructor registers every setting, nests settings under parent toggles, and attaches
 * visibility predicates that read the current mode selection each time they run. The constructor
 * also stores the newest instance in a static field; renderShaders, renderOverlay, updateBackdrop
 * and the is*Active checks read that field and do nothing, or return false, while it is null.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.render.ShaderRenderer;
import com.ralrorio.strings.StringTable;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Render module that drives the client's shader effects.
 *
 * The two layers toggled by glowEnabled and smokeEnabled each use their own mode and settings
 * (primary and secondary). The screen effect either uses a single mode or, with the overlay enabled,
 * passes two effects together with the blend mode and opacities to the renderer.
 */
public final class ShaderModule extends Module {

    /**
     * Built at the end of the static initializer from two entries of STRINGS, so it must stay
     * after STRINGS is assigned.
     */
    public static final class_2960 RESOURCE_ID;
    /**
     * Sixty labels, read by fixed index in the field initializers and the constructor; every index
     * used must stay below 60.
     */
    private static final String[] STRINGS;
    /**
     * INT_KEYS and INT_CACHE are parallel arrays of 11 slots; decodeInt fills a cache slot on
     * first use from the matching key.
     */
    private static final long[] INT_KEYS;
    private static final Integer[] INT_CACHE;
    /**
     * LONG_KEYS and LONG_CACHE are parallel two-slot arrays that decodeLong serves in the same
     * lazy way.
     */
    private static final long[] LONG_KEYS;
    private static final Long[] LONG_CACHE;

    static {
        // The try is needed because getBytes with a charset name throws the checked
        // UnsupportedEncodingException.
        try {
            // Decoded segments are not used further.
            String[] decoded = new String[60];
            int count = 0;
            String source = StringTable.get("");
            int length = source.length();
            int segmentLength = 12;
            // Starts at -1 because the loop increments pos before every read: the first segment
            // then begins at 0, and each later segment begins one character past its length
            // prefix.
            int pos = -1;
            boolean secondSource = false;
            while (true) {
                pos++;
                // Trace: the first source reads 0..11, pos moves to 12, the character at 12
                // becomes the next length L, and the next pass reads 13..13+L.
                String segment = source.substring(pos, pos + segmentLength);
                char[] chars = segment.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    // Keys are chosen by the position k inside the segment, not the position in
                    // the source, so each segment restarts at keyAt(0).
                    chars[k] = (char) (chars[k] ^ keyAt(k));
                }
                decoded[count++] = new String(chars).intern();
                if ((pos += segmentLength) < length) {
                    // The character value itself is the length of the next segment.
                    segmentLength = source.charAt(pos);
                    continue;
                }
                // After the first source runs out, the loop restarts once on a second source whose
                // first segment has length 15, then stops.
                if (secondSource) {
                    break;
                }
                source = StringTable.get("");
                length = source.length();
                segmentLength = 15;
                pos = -1;
                secondSource = true;
            }
            STRINGS = new String[]{StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""),
                    StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get(""), StringTable.get("")};

            // XORed into every eight-byte word read from the two integer sources below.
            long intKey = 9211464114193152015L;
            long[] ints = new long[11];
            int intCount = 0;
            String intSource = StringTable.get("");
            int intLength = intSource.length();
            int offset = 0;
            boolean secondIntSource = false;
            while (true) {
                int start = offset;
                offset += 8;
                // toLong reads exactly bytes 0..7, so the named charset must turn these eight
                // chars into at least eight bytes.
                byte[] bytes = intSource.substring(start, offset).getBytes(StringTable.get(""));
                ints[intCount++] = toLong(bytes) ^ intKey;
                // Words are read in fixed eight-char steps. A source whose length isn't a multiple
                // of eight makes substring throw, and the two sources together must supply no more
                // than 11 words.
                if (offset < intLength) {
                    continue;
                }
                if (secondIntSource) {
                    break;
                }
                intSource = StringTable.get("");
                intLength = intSource.length();
                offset = 0;
                secondIntSource = true;
            }
            INT_KEYS = ints;
            INT_CACHE = new Integer[11];

            // Same scheme as the integer table but with one source and its own XOR key, filling at
            // most two words.
            long longKey = 2800621041710434759L;
            long[] longs = new long[2];
            int longCount = 0;
            String longSource = StringTable.get("");
            int longLength = longSource.length();
            int longOffset = 0;
            // The do-while reads the first word before checking the length, so the source must
            // hold at least eight characters.
            do {
                int start = longOffset;
                longOffset += 8;
                byte[] bytes = longSource.substring(start, longOffset).getBytes(StringTable.get(""));
                longs[longCount++] = toLong(bytes) ^ longKey;
            } while (longOffset < longLength);
            LONG_KEYS = longs;
            LONG_CACHE = new Long[2];

            RESOURCE_ID = class_2960.method_60655(STRINGS[18], STRINGS[53]);
        } catch (UnsupportedEncodingException ex) {
            // Wrapping the exception makes class initialization fail, so any later use of
            // ShaderModule throws instead of running with empty tables.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * The two layer toggles; the constructor nests each layer's mode and settings under them, so
     * the layers are configured separately.
     */
    private final BooleanSetting glowEnabled = new BooleanSetting(STRINGS[49], true);
    private final BooleanSetting smokeEnabled = new BooleanSetting(STRINGS[37], false);
    private final BooleanSetting outlineEnabled = new BooleanSetting(STRINGS[34], false);
    /**
     * Each layer owns a ShaderSettings instance; renderOverlay picks one by its layer flag, with
     * false meaning primary and true meaning secondary.
     */
    private final ShaderSettings primarySettings = new ShaderSettings();
    private final ShaderSettings secondarySettings = new ShaderSettings();
    private final EnumSetting<GlowMode> primaryMode = new EnumSetting<>(STRINGS[22], GlowMode.Glow);
    private final EnumSetting<GlowMode> secondaryMode = new EnumSetting<>(STRINGS[5], GlowMode.Glow);
    private final EnumSetting<ShaderType> mode;
    private final DoubleSetting chromaScale;
    private final DoubleSetting chromaSaturation;
    private final DoubleSetting chromaBrightness;
    private final ColorSetting solidColor;
    private final ColorSetting solidOutlineColor;
    private final DoubleSetting solidAlpha;
    private final DoubleSetting solidSpeed;
    private final DoubleSetting balatroScale;
    private final ColorSetting balatroColor;
    private final ColorSetting balatroColor2;
    private final ColorSetting balatroColor3;
    private final ColorSetting balatroColor4;
    private final ColorSetting smokeColor;
    private final DoubleSetting smokeScale;
    private final DoubleSetting smokeSpeed;
    private final ColorSetting stripesColor;
    private final ColorSetting stripesColor2;
    private final DoubleSetting stripesWidth;
    private final DoubleSetting stripesSpeed;
    private final BooleanSetting glowPulse;
    private final DoubleSetting glowRadius;
    private final DoubleSetting glowStrength;
    private final ColorSetting glowColor;
    private final DoubleSetting glowFalloff;
    private final DoubleSetting glassRefraction;
    private final DoubleSetting glassBlur;
    private final DoubleSetting glassSamples;
    private final DoubleSetting glassThickness;
    private final DoubleSetting glassScale;
    private final BooleanSetting glassTint;
    private final BooleanSetting glassInvert;
    private final BooleanSetting glassSmooth;
    private final DoubleSetting glassBorder;
    private final BooleanSetting invertEnabled;
    private final DoubleSetting invertAmount;
    private final BooleanSetting invertFlip;
    private final BooleanSetting invertGray;
    private final BooleanSetting invertTint;
    private final DoubleSetting invertStrength;
    private final ColorSetting snowColor;
    private final ColorSetting snowAmount;
    private final DoubleSetting snowSpeed;
    private final DoubleSetting snowSize;
    private final BooleanSetting overlayEnabled;
    private final EnumSetting<ShaderType> primaryShader;
    private final EnumSetting<ShaderType> secondaryShader;
    private final EnumSetting<BlendMode> blendMode;
    private final DoubleSetting opacity;
    private final DoubleSetting opacitySecondary;
    private final DoubleSetting opacityTertiary;
    /**
     * Overwritten by each construction, so the static accessors always see the most recently built
     * module.
     */
    private static ShaderModule instance;

    public ShaderModule() {
        super(STRINGS[26], STRINGS[46], ModuleCategory.RENDER, false);
        this.mode = new EnumSetting<>(STRINGS[9], ShaderType.None);
        this.chromaScale = new DoubleSetting(STRINGS[0], 0.05, 1.0, 0.3, 0.05);
        this.chromaSaturation = new DoubleSetting(STRINGS[50], 0.1, 1.0, 0.5, 0.05);
        this.chromaBrightness = new DoubleSetting(STRINGS[1], 0.5, 1.5, 1.0, 0.05);
        // Each color default comes from decodeInt, so every index and key pair here must map to a
        // slot inside INT_KEYS.
        this.solidColor = new ColorSetting(STRINGS[17], decodeInt(8488, 1326488082484740922L), false);
        this.solidOutlineColor = new ColorSetting(STRINGS[42], decodeInt(4793, 3791183525163233454L), false);
        this.solidAlpha = new DoubleSetting(STRINGS[3], 0.1, 1.0, 0.5, 0.05);
        this.solidSpeed = new DoubleSetting(STRINGS[47], 0.0, 1.0, 0.85, 0.05);
        this.balatroScale = new DoubleSetting(STRINGS[24], 0.1, 2.0, 0.5, 0.1);
        this.balatroColor = new ColorSetting(STRINGS[48], decodeInt(31049, 6928052093471824732L), false);
        this.balatroColor2 = new ColorSetting(STRINGS[14], decodeInt(15498, 9055875233807064731L), false);
        this.balatroColor3 = new ColorSetting(STRINGS[36], decodeInt(3794, 8957919534998383820L), false);
        this.balatroColor4 = new ColorSetting(STRINGS[32], decodeInt(16015, 2390626234742725776L), false);
        this.smokeColor = new ColorSetting(STRINGS[12], decodeInt(3522, 2904191695787552721L), false);
        this.smokeScale = new DoubleSetting(STRINGS[2], 0.1, 3.0, 1.0, 0.1);
        this.smokeSpeed = new DoubleSetting(STRINGS[57], 0.1, 2.0, 0.5, 0.1);
        this.stripesColor = new ColorSetting(STRINGS[15], decodeInt(18576, 1177367592301374084L), false);
        this.stripesColor2 = new ColorSetting(STRINGS[55], decodeInt(9241, 4252562101207614991L), false);
        this.stripesWidth = new DoubleSetting(STRINGS[40], 0.05, 0.5, 0.3, 0.05);
        this.stripesSpeed = new DoubleSetting(STRINGS[45], 0.1, 2.0, 0.3, 0.1);
        this.glowPulse = new BooleanSetting(STRINGS[27], true);
        this.glowRadius = new DoubleSetting(STRINGS[19], 0.01, 0.2, 0.04, 0.01);
        this.glowStrength = new DoubleSetting(STRINGS[16], 0.1, 2.0, 0.75, 0.05);
        this.glowColor = new ColorSetting(STRINGS[6], decodeInt(20000, 8134222909984287804L), false);
        this.glowFalloff = new DoubleSetting(STRINGS[52], 1.0, 10.0, 5.0, 1.0);
        this.glassRefraction = new DoubleSetting(STRINGS[33], 5.0, 200.0, 50.0, 5.0);
        this.glassBlur = new DoubleSetting(STRINGS[38], 3.0, 20.0, 10.0, 1.0);
        this.glassSamples = new DoubleSetting(STRINGS[44], 4.0, 16.0, 10.0, 1.0);
        this.glassThickness = new DoubleSetting(STRINGS[28], 0.0, 3.0, 1.0, 0.1);
        this.glassScale = new DoubleSetting(STRINGS[11], 0.5, 2.0, 1.1, 0.05);
        this.glassTint = new BooleanSetting(STRINGS[59], true);
        this.glassInvert = new BooleanSetting(STRINGS[51], false);
        this.glassSmooth = new BooleanSetting(STRINGS[7], true);
        this.glassBorder = new DoubleSetting(STRINGS[21], 10.0, 100.0, 70.0, 5.0);
        this.invertEnabled = new BooleanSetting(STRINGS[8], true);
        this.invertAmount = new DoubleSetting(STRINGS[35], 0.0, 1.0, 1.0, 0.05);
        this.invertFlip = new BooleanSetting(STRINGS[56], false);
        this.invertGray = new BooleanSetting(STRINGS[23], false);
        this.invertTint = new BooleanSetting(STRINGS[30], false);
        this.invertStrength = new DoubleSetting(STRINGS[39], 0.0, 2.0, 0.5, 0.1);
        this.snowColor = new ColorSetting(STRINGS[20], decodeInt(25082, 7293408039226311658L), false);
        // -1 sets every bit of the packed int, so redOf, greenOf and blueOf each give 1.0 on it,
        // provided getArgb returns the value as stored.
        this.snowAmount = new ColorSetting(STRINGS[29], -1, false);
        this.snowSpeed = new DoubleSetting(STRINGS[41], 0.1, 3.0, 1.0, 0.1);
        this.snowSize = new DoubleSetting(STRINGS[43], 0.1, 2.0, 1.0, 0.1);
        this.overlayEnabled = new BooleanSetting(STRINGS[54], false);
        this.primaryShader = new EnumSetting<>(STRINGS[13], ShaderType.Glow);
        this.secondaryShader = new EnumSetting<>(STRINGS[31], ShaderType.Smoke);
        this.blendMode = new EnumSetting<>(STRINGS[10], BlendMode.Add);
        this.opacity = new DoubleSetting(STRINGS[58], 0.0, 1.0, 1.0, 0.05);
        this.opacitySecondary = new DoubleSetting(STRINGS[4], 0.0, 1.0, 1.0, 0.05);
        this.opacityTertiary = new DoubleSetting(STRINGS[25], 0.0, 1.0, 1.0, 0.05);
        // Set before the settings are registered, so the static accessors can see the instance as
        // soon as the constructor body gets this far.
        instance = this;
        // Registers the screen-effect settings, then the three layer toggles; outlineEnabled is
        // registered here and later also listed as a child of glowEnabled.
        this.addSettings(this.mode, this.overlayEnabled, this.primaryShader, this.secondaryShader, this.blendMode, this.opacity, this.opacitySecondary, this.opacityTertiary, this.chromaScale, this.chromaSaturation, this.chromaBrightness, this.solidColor, this.solidOutlineColor, this.solidAlpha, this.solidSpeed, this.balatroScale, this.balatroColor, this.balatroColor2, this.balatroColor3, this.balatroColor4, this.smokeColor, this.smokeScale, this.smokeSpeed, this.stripesColor, this.stripesColor2, this.stripesWidth, this.stripesSpeed, this.glowPulse, this.glowRadius, this.glowStrength, this.glowColor, this.glowFalloff, this.glassRefraction, this.glassBlur, this.glassSamples, this.glassThickness, this.glassScale, this.glassTint, this.glassInvert, this.glassSmooth, this.glassBorder, this.invertEnabled, this.invertAmount, this.invertFlip, this.invertGray, this.invertTint, this.invertStrength, this.snowColor, this.snowAmount, this.snowSpeed, this.snowSize, this.glowEnabled, this.smokeEnabled, this.outlineEnabled);
        // Holds the primary mode setting followed by its per-profile settings; these are
        // registered before outlineEnabled is appended, so outlineEnabled isn't added a second
        // time.
        List<Setting> components = collectSettings(this.primaryMode, this.primarySettings);
        this.addSettings(components.toArray(new Setting[0]));
        // Added only to glowEnabled's children, so the outline toggle sits under the primary layer
        // alone.
        components.add(this.outlineEnabled);
        Setting[] components2 = components.toArray(new Setting[0]);
        this.glowEnabled.children(components2);
        // The secondary layer gets its own list from secondarySettings, registered and then nested
        // under smokeEnabled without an outline entry.
        components2 = collectSettings(this.secondaryMode, this.secondarySettings).toArray(new Setting[0]);
        this.addSettings(components2);
        this.smokeEnabled.children(components2);
        // Everything for the screen effect hangs under the mode selector, including the overlay
        // controls.
        this.mode.children(this.overlayEnabled, this.primaryShader, this.secondaryShader, this.blendMode, this.opacity, this.opacitySecondary, this.opacityTertiary, this.chromaScale, this.chromaSaturation, this.chromaBrightness, this.solidColor, this.solidOutlineColor, this.solidAlpha, this.solidSpeed, this.balatroScale, this.balatroColor, this.balatroColor2, this.balatroColor3, this.balatroColor4, this.smokeColor, this.smokeScale, this.smokeSpeed, this.stripesColor, this.stripesColor2, this.stripesWidth, this.stripesSpeed, this.glowPulse, this.glowRadius, this.glowStrength, this.glowColor, this.glowFalloff, this.glassRefraction, this.glassBlur, this.glassSamples, this.glassThickness, this.glassScale, this.glassTint, this.glassInvert, this.glassSmooth, this.glassBorder, this.invertEnabled, this.invertAmount, this.invertFlip, this.invertGray, this.invertTint, this.invertStrength, this.snowColor, this.snowAmount, this.snowSpeed, this.snowSize);
        // These six controls only matter for the blended path in renderShaders, so they show only
        // while the overlay is on.
        for (Setting slot : new Setting[]{this.primaryShader, this.secondaryShader, this.blendMode, this.opacity, this.opacitySecondary, this.opacityTertiary}) {
            slot.visibleWhen(this.overlayEnabled::getValue);
        }
        this.setVisibility(ShaderType.Chroma, this.chromaScale, this.chromaSaturation, this.chromaBrightness);
        this.setVisibility(ShaderType.Solid, this.solidColor, this.solidOutlineColor, this.solidAlpha, this.solidSpeed);
        this.setVisibility(ShaderType.Balatro, this.balatroScale, this.balatroColor, this.balatroColor2, this.balatroColor3, this.balatroColor4);
        this.setVisibility(ShaderType.Smoke, this.smokeColor, this.smokeScale, this.smokeSpeed);
        this.setVisibility(ShaderType.Stripes, this.stripesColor, this.stripesColor2, this.stripesWidth, this.stripesSpeed);
        this.setVisibility(ShaderType.Glow, this.glowPulse, this.glowRadius, this.glowStrength, this.glowColor, this.glowFalloff);
        this.setVisibility(ShaderType.Glass, this.glassRefraction, this.glassBlur, this.glassSamples, this.glassThickness, this.glassScale, this.glassTint, this.glassInvert, this.glassSmooth, this.glassBorder);
        // snowColor is grouped with Invert because buildUniforms reads it in the Invert case;
        // snowAmount is the color the Snow case reads.
        this.setVisibility(ShaderType.Invert, this.invertEnabled, this.invertAmount, this.invertFlip, this.invertGray, this.invertTint, this.invertStrength, this.snowColor);
        this.setVisibility(ShaderType.Snow, this.snowAmount, this.snowSpeed, this.snowSize);
    }

    /**
     * Each lambda captures its shader type and is evaluated whenever visibility is checked, so it
     * follows the current mode or overlay choices without re-registering.
     */
    private void setVisibility(ShaderType shader, Setting... components) {
        for (Setting e : components) {
            e.visibleWhen(() -> isShaderSelected(shader));
        }
    }

    /**
     * Builds a list that starts with the mode setting and then holds, for each GlowMode, that
     * profile's settings, each visible only while the mode equals that profile.
     * ShaderType.valueOf(profile.name()) requires every GlowMode constant name to exist in
     * ShaderType, or construction throws IllegalArgumentException.
     */
    private static List<Setting> collectSettings(EnumSetting<GlowMode> component, ShaderSettings settings) {
        ArrayList<Setting> components = new ArrayList<Setting>();
        components.add(component);
        for (GlowMode profile : GlowMode.values()) {
            for (Setting e : settings.getSettings(ShaderType.valueOf(profile.name()))) {
                e.visibleWhen(() -> matchesMode(component, profile));
                components.add(e);
            }
        }
        return components;
    }

    /**
     * Returns -1 (all bits set) for every input; the argument is not read.
     */
    public static int chamsColor(Object value) {
        return -1;
    }

    /**
     * Requires glowEnabled as well as outlineEnabled, matching the outline toggle being nested
     * under the primary layer.
     */
    public static boolean isOutlineActive() {
        return instance != null && instance.isEnabled() && instance.glowEnabled.getValue() && instance.outlineEnabled.getValue();
    }

    public static boolean isGlowActive() {
        return instance != null && instance.isEnabled() && instance.glowEnabled.getValue();
    }

    public static boolean isSmokeActive() {
        return instance != null && instance.isEnabled() && instance.smokeEnabled.getValue();
    }

    /**
     * True when either layer toggle is on while the module is enabled; used as the gate in
     * renderOverlay.
     */
    public static boolean isAnyActive() {
        return ShaderModule.isGlowActive() || ShaderModule.isSmokeActive();
    }

    /**
     * Draws one layer: layer false uses primarySettings and primaryMode, true uses
     * secondarySettings and secondaryMode. The early return only requires that some layer toggle
     * is on, so the caller's layer flag alone picks which layer is drawn.
     */
    public static void renderOverlay(boolean layer, GpuTextureView finalColors, GpuTextureView albedo, GpuTextureView depth) {
        if (instance == null || !ShaderModule.isAnyActive()) {
            return;
        }
        // Elapsed nanoseconds are reduced modulo a decoded long, then divided by 1e9 to get
        // seconds as a float for the time uniform.
        float time = (float) (System.nanoTime() % decodeLong(7600, 415451382199194290L)) / 1.0E9f;
        class_1041 win = class_310.method_1551().method_22683();
        ShaderSettings settings = layer ? instance.secondarySettings : instance.primarySettings;
        // The layer's GlowMode is mapped to the ShaderType of the same name, the same mapping
        // collectSettings relies on.
        ShaderType type = ShaderType.valueOf(layer ? instance.secondaryMode.getValue().name() : instance.primaryMode.getValue().name());
        float[] uniforms = settings.getUniforms(type, time, win.method_4489(), win.method_4506());
        float[] glass = null;
        if (type == ShaderType.Glass && settings.glassBorderEnabled.getValue()) {
            int border = settings.glassBorderColor.getPacked();
            // The border width scales with the value renderShaders names h, relative to 1080, with
            // a floor of 1: width 2 at 2160 gives 4, and width 1.5 at 540 gives 0.75, raised to 1.
            // Alpha comes from bits 24 to 31, so 0x80FF0000 gives alpha 128/255 ≈ 0.502 and red
            // 1.0.
            glass = new float[]{Math.max(1.0f, (float) settings.glassBorderWidth.getValue() * win.method_4506() / 1080.0f), ShaderModule.redOf(border), ShaderModule.greenOf(border), ShaderModule.blueOf(border), (border >>> 24 & 0xFF) / 255.0f};
        }
        // A null result from getUniforms skips the draw for this layer entirely.
        if (uniforms != null) {
            ShaderRenderer.renderLayer(type.name(), uniforms, layer, ShaderModule.isGlassActive(instance, layer), glass, finalColors, albedo, depth);
        }
    }

    /**
     * True only when the chosen layer's mode is Glass and that layer's glassBackdrop is on; the
     * layer flag has the same meaning as in renderOverlay.
     */
    private static boolean isGlassActive(ShaderModule shader, boolean layer) {
        if (layer) {
            return shader.secondaryMode.getValue() == GlowMode.Glass && shader.secondarySettings.glassBackdrop.getValue();
        }
        return shader.primaryMode.getValue() == GlowMode.Glass && shader.primarySettings.glassBackdrop.getValue();
    }

    /**
     * Asks the renderer to capture a backdrop only when an active layer uses Glass with
     * glassBackdrop, so no capture happens otherwise.
     */
    public static void updateBackdrop() {
        if (instance == null) {
            return;
        }
        if ((ShaderModule.isGlowActive() && ShaderModule.isGlassActive(instance, false)) || (ShaderModule.isSmokeActive() && ShaderModule.isGlassActive(instance, true))) {
            ShaderRenderer.captureBackdrop();
        }
    }

    /**
     * redOf, greenOf and blueOf take one byte of a packed ARGB int and scale it to 0..1:
     * 0xFF3366CC gives 51/255 = 0.2, 102/255 = 0.4 and 204/255 = 0.8.
     */
    static float redOf(int argb) {
        return (argb >> 16 & 0xFF) / 255.0f;
    }

    static float greenOf(int argb) {
        return (argb >> 8 & 0xFF) / 255.0f;
    }

    static float blueOf(int argb) {
        return (argb & 0xFF) / 255.0f;
    }

    /**
     * Draws the screen-wide effect: with the overlay on it blends two chosen effects, otherwise it
     * draws the single selected mode.
     */
    public static void renderShaders() {
        if (instance == null || !instance.isEnabled()) {
            return;
        }
        float time = (float) (System.nanoTime() % decodeLong(17318, 7540818835336842405L)) / 1.0E9f;
        class_1041 win = class_310.method_1551().method_22683();
        float w = win.method_4489();
        float h = win.method_4506();
        if (instance.overlayEnabled.getValue()) {
            ShaderType a = instance.primaryShader.getValue();
            ShaderType b = instance.secondaryShader.getValue();
            // With both slots None there is nothing to blend, so no renderer call is made.
            if (a == ShaderType.None && b == ShaderType.None) {
                return;
            }
            // The blend mode is passed by ordinal, so reordering BlendMode constants changes what
            // the renderer receives.
            float[] params = new float[]{instance.blendMode.getValue().ordinal(), (float) instance.opacity.getValue(), (float) instance.opacitySecondary.getValue(), (float) instance.opacityTertiary.getValue()};
            // A None slot is passed as a null name, with null uniforms from the default branch of
            // buildUniforms, so the renderer gets one effect in that case.
            ShaderRenderer.renderBlended(a == ShaderType.None ? null : a.name(), ShaderModule.buildUniforms(instance, a, time, w, h), b == ShaderType.None ? null : b.name(), ShaderModule.buildUniforms(instance, b, time, w, h), params);
        } else {
            if (instance.mode.getValue() == ShaderType.None) return;
            float[] uniforms = ShaderModule.buildUniforms(instance, instance.mode.getValue(), time, w, h);
            // Any type without a case in buildUniforms yields null, and nothing is drawn.
            if (uniforms == null) return;
            ShaderRenderer.render(instance.mode.getValue().name(), uniforms);
        }
    }

    /**
     * Packs a type's settings into a float array whose length is always a multiple of four (4, 8,
     * 12, 16 or 20). Colors take three slots followed by a zero, and booleans become 1.0 or 0.0.
     * Unlisted types, None included, return null.
     */
    private static float[] buildUniforms(ShaderModule shader, ShaderType profile, float time, float width, float height) {
        return switch (profile) {
            default ->
                null;
            case Chroma ->
                new float[]{time, (float) shader.chromaScale.getValue(), (float) shader.chromaSaturation.getValue(), (float) shader.chromaBrightness.getValue()};
            // Solid multiplies time by solidAlpha, so at 10 seconds with alpha 0.5 the first
            // uniform is 5.0; Balatro and Smoke scale time the same way by balatroScale and
            // smokeSpeed.
            case Solid ->
                new float[]{time * (float) shader.solidAlpha.getValue(), (float) shader.solidSpeed.getValue(), 0.0f, 0.0f, ShaderModule.redOf(shader.solidColor.getArgb()), ShaderModule.greenOf(shader.solidColor.getArgb()), ShaderModule.blueOf(shader.solidColor.getArgb()), 0.0f, ShaderModule.redOf(shader.solidOutlineColor.getArgb()), ShaderModule.greenOf(shader.solidOutlineColor.getArgb()), ShaderModule.blueOf(shader.solidOutlineColor.getArgb()), 0.0f};
            case Balatro ->
                new float[]{time * (float) shader.balatroScale.getValue(), width, height, 0.0f, ShaderModule.redOf(shader.balatroColor.getArgb()), ShaderModule.greenOf(shader.balatroColor.getArgb()), ShaderModule.blueOf(shader.balatroColor.getArgb()), 0.0f, ShaderModule.redOf(shader.balatroColor2.getArgb()), ShaderModule.greenOf(shader.balatroColor2.getArgb()), ShaderModule.blueOf(shader.balatroColor2.getArgb()), 0.0f, ShaderModule.redOf(shader.balatroColor3.getArgb()), ShaderModule.greenOf(shader.balatroColor3.getArgb()), ShaderModule.blueOf(shader.balatroColor3.getArgb()), 0.0f, ShaderModule.redOf(shader.balatroColor4.getArgb()), ShaderModule.greenOf(shader.balatroColor4.getArgb()), ShaderModule.blueOf(shader.balatroColor4.getArgb()), 0.0f};
            case Smoke ->
                new float[]{time * (float) shader.smokeSpeed.getValue(), width, height, (float) shader.smokeScale.getValue(), ShaderModule.redOf(shader.smokeColor.getArgb()), ShaderModule.greenOf(shader.smokeColor.getArgb()), ShaderModule.blueOf(shader.smokeColor.getArgb()), 0.0f};
            case Stripes ->
                new float[]{time, width, height, (float) shader.stripesWidth.getValue(), ShaderModule.redOf(shader.stripesColor.getArgb()), ShaderModule.greenOf(shader.stripesColor.getArgb()), ShaderModule.blueOf(shader.stripesColor.getArgb()), 0.0f, ShaderModule.redOf(shader.stripesColor2.getArgb()), ShaderModule.greenOf(shader.stripesColor2.getArgb()), ShaderModule.blueOf(shader.stripesColor2.getArgb()), 0.0f, (float) shader.stripesSpeed.getValue(), 0.0f, 0.0f, 0.0f};
            case Glow ->
                new float[]{time, width, height, (float) shader.glowRadius.getValue(), ShaderModule.redOf(shader.glowColor.getArgb()), ShaderModule.greenOf(shader.glowColor.getArgb()), ShaderModule.blueOf(shader.glowColor.getArgb()), 0.0f, (float) shader.glowStrength.getValue(), (float) shader.glowFalloff.getValue(), shader.glowPulse.getValue() ? 1.0f : 0.0f, 0.0f};
            case Glass ->
                new float[]{time, width, height, (float) shader.glassRefraction.getValue(), (float) shader.glassBlur.getValue(), (float) shader.glassSamples.getValue(), (float) shader.glassThickness.getValue(), (float) shader.glassScale.getValue(), shader.glassTint.getValue() ? 1.0f : 0.0f, shader.glassInvert.getValue() ? 1.0f : 0.0f, shader.glassSmooth.getValue() ? 1.0f : 0.0f, (float) shader.glassBorder.getValue()};
            case Snow ->
                new float[]{time, width, height, (float) shader.snowSpeed.getValue(), ShaderModule.redOf(shader.snowAmount.getArgb()), ShaderModule.greenOf(shader.snowAmount.getArgb()), ShaderModule.blueOf(shader.snowAmount.getArgb()), 0.0f, (float) shader.snowSize.getValue(), 0.0f, 0.0f, 0.0f};
            case Invert ->
                new float[]{time, width, height, (float) shader.invertAmount.getValue(), ShaderModule.redOf(shader.snowColor.getArgb()), ShaderModule.greenOf(shader.snowColor.getArgb()), ShaderModule.blueOf(shader.snowColor.getArgb()), 0.0f, shader.invertEnabled.getValue() ? 1.0f : 0.0f, shader.invertFlip.getValue() ? 1.0f : 0.0f, shader.invertGray.getValue() ? 1.0f : 0.0f, shader.invertTint.getValue() ? 1.0f : 0.0f, (float) shader.invertStrength.getValue(), 0.0f, 0.0f, 0.0f};
        };
    }

    /**
     * Compares enum constants by identity and returns a boxed Boolean for the visibility lambdas;
     * the raw EnumSetting lets it accept either layer's mode setting.
     */
    private static Boolean matchesMode(EnumSetting component, GlowMode mode) {
        return component.getValue() == mode;
    }

    /**
     * With the overlay on, a type counts as selected if it fills either slot and mode is ignored:
     * primary Glow with secondary Smoke shows both groups. With the overlay off, only the mode
     * selection counts.
     */
    private Boolean isShaderSelected(ShaderType shader) {
        if (this.overlayEnabled.getValue()) {
            return this.primaryShader.getValue() == shader || this.secondaryShader.getValue() == shader;
        }
        return this.mode.getValue() == shader;
    }

    // XOR key for the string segments, chosen by position modulo 7.
    private static int keyAt(int index) {
        // Index 9 gives 9 % 7 = 2 and so 76; callers pass loop counters starting at 0, so the
        // index is never negative.
        switch (index % 7) {
            case 0:
                return 90;
            case 1:
                return 27;
            case 2:
                return 76;
            case 3:
                return 40;
            case 4:
                return 14;
            case 5:
                return 22;
            default:
                return 36;
        }
    }

    // Reads eight bytes as a big-endian long.
    private static long toLong(byte[] bytes) {
        // Masking each byte with 0xFFL stops sign extension, so a byte of -1 adds 255 instead of
        // filling the upper bits.
        return (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
                | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
    }

    /**
     * The slot is the index XORed with the low 15 bits of the key and with 0x6216. For example,
     * index 5 with low key bits 0x6213 gives 5 ^ 0x6213 ^ 0x6216 = 0. The result must fall in
     * 0..10, and the cached value is the stored word XORed with the key, truncated to an int.
     */
    private static int decodeInt(int index, long key) {
        int slot = index ^ (int) (key & 0x7FFFL) ^ 0x6216;
        if (INT_CACHE[slot] == null) {
            INT_CACHE[slot] = (int) (INT_KEYS[slot] ^ key);
        }
        return INT_CACHE[slot];
    }

    /**
     * The slot is the index XORed with the key's low 32 bits and 0xF03, then masked to 15 bits,
     * and it must come out as 0 or 1. The first call for a slot fills the cache, and later calls
     * return the cached Long.
     */
    private static long decodeLong(int index, long key) {
        int slot = (index ^ (int) key ^ 0xF03) & 0x7FFF;
        if (LONG_CACHE[slot] == null) {
            LONG_CACHE[slot] = LONG_KEYS[slot] ^ key;
        }
        return LONG_CACHE[slot];
    }
}
