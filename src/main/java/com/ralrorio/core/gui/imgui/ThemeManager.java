/*
 * Keeps the UI's color state in step with a chosen theme, accent variant, translucency amount and
 * scale. apply is the only method that writes the color state. It limits Plus themes and gradient
 * variants to an active Plus status, copies the theme's palette row into the live Im arrays listed
 * in SLOTS, and blends three of those toward TRANSLUCENT by transitionAmount. It then fills the
 * Flags accent arrays from the variant or the theme ramp, picks a backdrop, and calls Im.restyle
 * last. refresh, setTransitionAmount and load all go through apply, and save writes the selected
 * values rather than the active ones.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.social.PlusStatusManager;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.UnsupportedEncodingException;

/**
 * Holds only static state; the private constructor below means no instance is ever created, so
 * every caller shares the same theme, variant and scale.
 */
public final class ThemeManager {
    /**
     * Each entry is decoded once at class load and then read only by index from keyNames,
     * themeNames, save and load, so reordering entries changes which text those places get.
     */
    private static final String[] STRINGS=new String[]{StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * XORed into every 64-bit value readIntTable assembles before it is stored.
     */
    private static final long INT_TABLE_KEY=4887172943325679085L;
    /**
     * Must be filled before VARIANTS and backdrop are initialized, because both call constant; the
     * textual order of these static fields guarantees that.
     */
    private static final long[] ENCODED_INTS=readIntTable();
    /**
     * Lazy cache for constant, one slot per entry of ENCODED_INTS; a slot stays null until its
     * index is first requested.
     */
    private static final Integer[] DECODED_INTS=new Integer[33];

    // Live color slots, in the order every palette row below follows
    private static final float[][] SLOTS=new float[][]{Im.INK, Im.SUB, Im.MUTE, Im.GLASS, Im.RIM,
            Im.RIM_HI, Im.WASH, Im.WASH_HI, Im.QUIET, Im.QUIET_HI,
            Im.WELL, Im.GREEN, Im.WARN, Im.DANGER, Im.BG, Im.POP,
            Im.DIM, Im.TINT, Im.TRACK, Im.KNOB, Im.WINDOW, Im.WIN_LINE,
            Im.LINE, Im.SURFACE, Im.SURFACE_LINE, Im.FIELD,
            Im.FIELD_LINE, Im.PANE, Im.PANE_LINE, Im.CHIP_ON,
            Im.CHIP_ON_INK};

    /**
     * Shared by reference between THEME_PALETTES row 1 and TRANSLUCENT; apply only reads from it,
     * so the sharing never leaks writes.
     */
    private static final float[] CHIP_ON_LIGHT=new float[]{0.945f, 0.953f, 0.969f, 1.0f};
    private static final float[] CHIP_INK_DARK=new float[]{0.043f, 0.051f, 0.078f, 1.0f};
    /**
     * One row per Theme ordinal, read by apply as THEME_PALETTES[activeTheme.ordinal()]; each row
     * needs at least SLOTS.length entries in SLOTS order. Row 0 is a snapshot of the live Im
     * values taken at class load, so choosing ordinal 0 restores them even after other rows were
     * copied over the live arrays.
     */
    private static final float[][][] THEME_PALETTES={
            ThemeManager.copySlots(),
            {rgba(0.945f,0.953f,0.969f,1f), rgba(0.702f,0.729f,0.792f,1f), rgba(0.541f,0.573f,0.639f,1f),
             rgba(0.035f,0.039f,0.063f,1f), rgba(1f,1f,1f,0.10f), rgba(1f,1f,1f,0.45f), rgba(1f,1f,1f,0.14f),
             rgba(1f,1f,1f,0.22f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.10f), rgba(0f,0f,0f,0.35f),
             rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f), rgba(0.878f,0.443f,0.373f,1f),
             rgba(0.031f,0.035f,0.055f,1.1f), rgba(0.051f,0.059f,0.086f,1f), rgba(0,0,0,1.1f), rgba(1f,1f,1f,0.90f),
             rgba(0.118f,0.137f,0.192f,1f), rgba(0.365f,0.396f,0.471f,1f), rgba(0.027f,0.031f,0.051f,0.97f),
             rgba(1f,1f,1f,0.10f), rgba(1f,1f,1f,0.07f), rgba(1f,1f,1f,0.035f),
             rgba(1f,1f,1f,0.07f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.09f),
             rgba(1f,1f,1f,0.03f), rgba(1f,1f,1f,0.08f), ThemeManager.CHIP_ON_LIGHT, ThemeManager.CHIP_INK_DARK},
            {rgba(1f,1f,1f,1f), rgba(0.741f,0.741f,0.741f,1f), rgba(0.549f,0.549f,0.549f,1f),
             rgba(0.00f,0.00f,0.00f,1f), rgba(1f,1f,1f,0.11f), rgba(1f,1f,1f,0.45f), rgba(1f,1f,1f,0.12f),
             rgba(1f,1f,1f,0.20f), rgba(1f,1f,1f,0.05f), rgba(1f,1f,1f,0.09f), rgba(1f,1f,1f,0.04f),
             rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f), rgba(0.878f,0.443f,0.373f,1f),
             rgba(0f,0f,0f,1.1f), rgba(0.024f,0.024f,0.024f,1f), rgba(0,0,0,1.2f), rgba(1f,1f,1f,0.80f),
             rgba(0.102f,0.102f,0.102f,1f), rgba(0.361f,0.361f,0.361f,1f), rgba(0f,0f,0f,1f),
             rgba(1f,1f,1f,0.12f), rgba(1f,1f,1f,0.07f), rgba(1f,1f,1f,0.035f),
             rgba(1f,1f,1f,0.08f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.09f),
             rgba(1f,1f,1f,0.03f), rgba(1f,1f,1f,0.08f), rgba(1f,1f,1f,1f), rgba(0f,0f,0f,1f)},
            {rgba(0.078f,0.094f,0.129f,1f), rgba(0.239f,0.267f,0.322f,1f), rgba(0.369f,0.396f,0.459f,1f),
             rgba(0.957f,0.961f,0.973f,0.92f), rgba(0,0,0,0.12f), rgba(0,0,0,0.45f), rgba(0,0,0,0.10f),
             rgba(0,0,0,0.16f), rgba(0,0,0,0.04f), rgba(0,0,0,0.07f), rgba(0,0,0,0.05f),
             rgba(0.110f,0.510f,0.345f,1f), rgba(0.690f,0.440f,0.060f,1f), rgba(0.760f,0.250f,0.200f,1f),
             rgba(0.957f,0.961f,0.973f,1.02f), rgba(0.984f,0.984f,0.988f,1f), rgba(0.86f,0.88f,0.92f,0.70f),
             rgba(0.060f,0.080f,0.120f,1f), rgba(0.820f,0.840f,0.880f,1f), rgba(1f,1f,1f,1f),
             rgba(0.957f,0.961f,0.973f,0.98f), rgba(0,0,0,0.10f), rgba(0,0,0,0.08f),
             rgba(1f,1f,1f,1f), rgba(0,0,0,0.08f), rgba(1f,1f,1f,1f),
             rgba(0,0,0,0.12f), rgba(1f,1f,1f,1f), rgba(0,0,0,0.08f),
             rgba(0.078f,0.094f,0.129f,1f), rgba(1f,1f,1f,1f)},
            {rgba(0.957f,0.925f,1f,1f), rgba(0.804f,0.741f,0.902f,1f), rgba(0.608f,0.545f,0.722f,1f),
             rgba(0.075f,0.047f,0.129f,0.90f), rgba(0.78f,0.49f,1f,0.16f), rgba(0.78f,0.49f,1f,0.50f),
             rgba(1f,1f,1f,0.14f), rgba(1f,1f,1f,0.22f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.10f),
             rgba(0,0,0,0.35f), rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f),
             rgba(0.878f,0.443f,0.373f,1f), rgba(0.075f,0.047f,0.129f,1.1f), rgba(0.110f,0.071f,0.176f,1f),
             rgba(0.02f,0.01f,0.04f,1.1f), rgba(1f,1f,1f,0.90f), rgba(1f,1f,1f,0.10f),
             rgba(0.608f,0.545f,0.722f,1f), rgba(0.075f,0.047f,0.129f,0.97f), rgba(0.78f,0.49f,1f,0.18f),
             rgba(0.78f,0.49f,1f,0.10f), rgba(1f,1f,1f,0.04f), rgba(1f,1f,1f,0.07f),
             rgba(1f,1f,1f,0.06f), rgba(0.78f,0.49f,1f,0.18f), rgba(1f,1f,1f,0.04f),
             rgba(0.78f,0.49f,1f,0.14f), rgba(0.78f,0.49f,1f,1f), rgba(0.102f,0.059f,0.169f,1f)},
            {rgba(1f,0.941f,0.925f,1f), rgba(0.890f,0.761f,0.729f,1f), rgba(0.702f,0.561f,0.525f,1f),
             rgba(0.102f,0.035f,0.047f,0.90f), rgba(1f,0.353f,0.306f,0.16f), rgba(1f,0.353f,0.306f,0.50f),
             rgba(1f,1f,1f,0.14f), rgba(1f,1f,1f,0.22f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.10f),
             rgba(0,0,0,0.35f), rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f),
             rgba(0.878f,0.443f,0.373f,1f), rgba(0.102f,0.035f,0.047f,1.1f), rgba(0.137f,0.065f,0.087f,1f),
             rgba(0.02f,0.01f,0.02f,1.1f), rgba(1f,1f,1f,0.90f), rgba(1f,1f,1f,0.10f),
             rgba(0.702f,0.561f,0.525f,1f), rgba(0.102f,0.035f,0.047f,0.97f), rgba(1f,0.353f,0.306f,0.20f),
             rgba(1f,0.353f,0.306f,0.10f), rgba(1f,1f,1f,0.04f), rgba(1f,1f,1f,0.07f),
             rgba(1f,1f,1f,0.06f), rgba(1f,0.353f,0.306f,0.18f), rgba(1f,1f,1f,0.04f),
             rgba(1f,0.353f,0.306f,0.14f), rgba(1f,0.478f,0.306f,1f), rgba(1f,0.941f,0.925f,1f)},
            {rgba(0.902f,0.969f,0.980f,1f), rgba(0.663f,0.776f,0.800f,1f), rgba(0.435f,0.557f,0.584f,1f),
             rgba(0.020f,0.043f,0.055f,0.90f), rgba(0.098f,0.827f,0.902f,0.16f), rgba(0.098f,0.827f,0.902f,0.50f),
             rgba(1f,1f,1f,0.14f), rgba(1f,1f,1f,0.22f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.10f),
             rgba(0,0,0,0.35f), rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f),
             rgba(0.878f,0.443f,0.373f,1f), rgba(0.020f,0.043f,0.055f,1.1f), rgba(0.055f,0.073f,0.095f,1f),
             rgba(0.02f,0.01f,0.02f,1.1f), rgba(1f,1f,1f,0.90f), rgba(1f,1f,1f,0.08f),
             rgba(0.435f,0.557f,0.584f,1f), rgba(0.020f,0.043f,0.055f,0.97f), rgba(0.098f,0.827f,0.902f,0.16f),
             rgba(0.098f,0.827f,0.902f,0.08f), rgba(1f,1f,1f,0.04f), rgba(1f,1f,1f,0.07f),
             rgba(1f,1f,1f,0.06f), rgba(0.098f,0.827f,0.902f,0.16f), rgba(1f,1f,1f,0.04f),
             rgba(0.098f,0.827f,0.902f,0.12f), rgba(0.098f,0.827f,0.902f,1f), rgba(0.012f,0.075f,0.090f,1f)},
            {rgba(1f,0.949f,0.969f,1f), rgba(0.898f,0.765f,0.824f,1f), rgba(0.710f,0.569f,0.635f,1f),
             rgba(0.118f,0.051f,0.090f,0.90f), rgba(1f,0.561f,0.753f,0.16f), rgba(1f,0.561f,0.753f,0.50f),
             rgba(1f,1f,1f,0.14f), rgba(1f,1f,1f,0.22f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.10f),
             rgba(0,0,0,0.35f), rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f),
             rgba(0.878f,0.443f,0.373f,1f), rgba(0.118f,0.051f,0.090f,1.1f), rgba(0.153f,0.081f,0.130f,1f),
             rgba(0.02f,0.01f,0.02f,1.1f), rgba(1f,1f,1f,0.90f), rgba(1f,1f,1f,0.10f),
             rgba(0.710f,0.569f,0.635f,1f), rgba(0.118f,0.051f,0.090f,0.96f), rgba(1f,0.561f,0.753f,0.20f),
             rgba(1f,0.561f,0.753f,0.10f), rgba(1f,1f,1f,0.04f), rgba(1f,1f,1f,0.07f),
             rgba(1f,1f,1f,0.06f), rgba(1f,0.561f,0.753f,0.18f), rgba(1f,1f,1f,0.04f),
             rgba(1f,0.561f,0.753f,0.14f), rgba(1f,0.761f,0.863f,1f), rgba(0.169f,0.047f,0.102f,1f)}
    };
    /**
     * Same slot order as the palette rows, but apply reads only the alpha of the entries named in
     * TRANSLUCENT_SLOTS; the other entries are never used by the shown code.
     */
    private static final float[][] TRANSLUCENT={
            rgba(1f,1f,1f,1f), rgba(0.82f,0.84f,0.88f,1f), rgba(0.66f,0.69f,0.75f,1f),
            rgba(0.031f,0.035f,0.055f,0.55f),   // GLASS
            rgba(1f,1f,1f,0.34f), rgba(1f,1f,1f,0.60f),           // RIM / RIM_HI
            rgba(1f,1f,1f,0.20f), rgba(1f,1f,1f,0.30f),           // WASH / WASH_HI
            rgba(1f,1f,1f,0.16f), rgba(1f,1f,1f,0.26f),           // QUIET / QUIET_HI
            rgba(0f,0f,0f,0.40f),                                // WELL
            rgba(0.329f,0.839f,0.627f,1f), rgba(0.965f,0.757f,0.467f,1f), rgba(0.878f,0.443f,0.373f,1f),
            rgba(0.031f,0.035f,0.055f,1f), rgba(0.051f,0.059f,0.086f,1f), rgba(0.020f,0.024f,0.040f,0.65f),
            rgba(1f,1f,1f,0.85f), rgba(1f,1f,1f,0.18f),
            rgba(0.82f,0.84f,0.88f,1f), rgba(0.031f,0.035f,0.055f,0.55f), rgba(1f,1f,1f,0.20f),
            rgba(1f,1f,1f,0.07f), rgba(1f,1f,1f,0.08f), rgba(1f,1f,1f,0.14f), rgba(1f,1f,1f,0.10f),
            rgba(1f,1f,1f,0.16f), rgba(1f,1f,1f,0.06f), rgba(1f,1f,1f,0.14f),
            ThemeManager.CHIP_ON_LIGHT, ThemeManager.CHIP_INK_DARK
    };
    // Slots whose alpha follows the transition amount
    private static final int[] TRANSLUCENT_SLOTS=new int[]{3, 16, 20};

    /**
     * getPalette returns this ramp for ordinal 4 whatever the variant; six entries make apply
     * treat it as strong, so entries 4 and 5 feed ACCENT_DEEP_FROM and ACCENT_DEEP_TO, and
     * getColor returns entry 4 or 5.
     */
    private static final float[][] VIOLET_RAMP={
            rgba(0.78f,0.49f,1f,1f),
            rgba(0.639f,0.337f,0.902f,1f),
            rgba(1f,0.761f,0.925f,1f),
            rgba(0.78f,0.49f,1f,1f),
            rgba(0.78f,0.49f,1f,1f),
            rgba(1f,0.541f,0.847f,1f)
    };

    private static final float[][] CRIMSON_RAMP={
            rgba(1f,0.353f,0.306f,1f),
            rgba(0.820f,0.289f,0.251f,1f),
            rgba(1f,0.816f,0.541f,1f),
            rgba(1f,0.353f,0.306f,1f),
            rgba(1f,0.478f,0.306f,1f),
            rgba(0.761f,0.102f,0.227f,1f)
    };

    /**
     * Only four entries, so apply takes ACCENT_DEEP_FROM and ACCENT_DEEP_TO from entry 1, and
     * getColor always returns entry 0 for this ramp.
     */
    private static final float[][] SEAFOAM_RAMP={
            rgba(0.098f,0.827f,0.902f,1f),
            rgba(0.080f,0.679f,0.740f,1f),
            rgba(0.784f,0.980f,1f,1f),
            rgba(0.098f,0.827f,0.902f,1f)
    };

    private static final float[][] ROSE_RAMP={
            rgba(1f,0.561f,0.753f,1f),
            rgba(0.820f,0.460f,0.617f,1f),
            rgba(1f,0.761f,0.863f,1f),
            rgba(1f,0.561f,0.753f,1f),
            rgba(1f,0.761f,0.863f,1f),
            rgba(1f,0.561f,0.753f,1f)
    };

    /**
     * Clones taken before any apply call, because apply copies new values into the Flags arrays in
     * place; without the clones, variant 0 would alias those arrays and could never restore the
     * starting accents.
     */
    private static final float[][] INITIAL_ACCENTS={
            Flags.ACCENT.clone(),
            Flags.ACCENT_DEEP.clone(),
            Flags.ACCENT_SOFT.clone(),
            Flags.ACCENT_ALT.clone()
    };

    /**
     * Indexed by variant: entry 0 is the initial accents, entries 1 to 5 and 18 to 23 have four
     * colors each, and entries 6 to 17 are eight-color gradient palettes, which are the only ones
     * isValidVariant accepts.
     */
    private static final float[][][] VARIANTS={
            ThemeManager.INITIAL_ACCENTS,
            buildPalette(constant(20971, 3603596288939573988L)),
            buildPalette(constant(29739, 7480894527439693601L)),
            buildPalette(constant(10746, 8888726520537365244L)),
            buildPalette(constant(12972, 1434261553020314047L)),
            { rgba(0.960f,0.965f,0.975f,1f), rgba(0.930f,0.937f,0.953f,1f),
              rgba(1f,1f,1f,1f), rgba(0.78f,0.80f,0.85f,1f) },
            buildGradientPalette(constant(6930, 6291559947285956633L), constant(2767, 105609966507465172L)),
            buildGradientPalette(constant(13623, 252612675024168487L), constant(29565, 4134386519760363647L)),
            buildGradientPalette(constant(17533, 1871789874209347426L), constant(20818, 6567420301826966098L)),
            buildGradientPalette(constant(4976, 6245707009221263469L), constant(21626, 3661570686264952680L)),
            buildGradientPalette(constant(11360, 8299677342730338158L), constant(13623, 252612675024168487L)),
            buildGradientPalette(constant(4046, 456492708389592282L), constant(26234, 8708204953027638647L)),
            buildGradientPalette(constant(26819, 3172793533354179546L), constant(19266, 5586600466498541662L)),
            buildGradientPalette(constant(28037, 3354838815956041357L), constant(31268, 8241820129749363002L)),
            buildGradientPalette(constant(18399, 8959630406199301338L), constant(937, 2029011052004708488L)),
            buildGradientPalette(constant(19198, 8107676108752542191L), constant(13961, 5852240174791763347L)),
            buildGradientPalette(constant(27719, 36817790280367940L), constant(10080, 4423364344258671721L)),
            buildGradientPalette(constant(5360, 6016891996378728444L), constant(9402, 5566911303687616418L)),
            buildPalette(constant(27719, 36817790280367940L)),
            buildPalette(constant(13961, 5852240174791763347L)),
            buildPalette(constant(7671, 4898946024276594419L)),
            buildPalette(constant(6420, 7566256776100088339L)),
            buildPalette(constant(15221, 6675817579765573730L)),
            buildPalette(constant(10790, 1957768963754178867L))
    };

    /**
     * Has 24 entries, the same count as VARIANTS.
     */
    public static final String[] keyNames=new String[]{STRINGS[23], STRINGS[36], STRINGS[2], STRINGS[33],
            STRINGS[31], STRINGS[0], STRINGS[7], STRINGS[12], STRINGS[8], STRINGS[3], STRINGS[28], STRINGS[11],
            STRINGS[18], STRINGS[29], STRINGS[10], STRINGS[13], STRINGS[26], STRINGS[9], STRINGS[4], STRINGS[30],
            STRINGS[27], STRINGS[32], STRINGS[21], STRINGS[35]};

    public static final int[] excludedIndices=new int[0];
    /**
     * Lists 6 through 17, exactly the indices of the gradient entries in VARIANTS.
     */
    public static final int[] rangeIndices=new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

    /**
     * Used in place of VARIANTS[5] only while DAYLIGHT is the active theme.
     */
    private static final float[][] DAYLIGHT_VARIANT={
            rgba(0.10f,0.11f,0.14f,1f),
            rgba(0.07f,0.08f,0.11f,1f),
            rgba(0.25f,0.27f,0.32f,1f),
            rgba(0.07f,0.08f,0.11f,1f)
    };

    /**
     * What apply actually applied: equals selectedTheme unless a Plus theme was selected without
     * an active Plus status, in which case it is CRESCENT.
     */
    private static Theme activeTheme=Theme.CRESCENT;
    /**
     * The user's choice as passed to apply, kept even when it is not active so that save and
     * refresh reuse it.
     */
    private static Theme selectedTheme=Theme.CRESCENT;
    /**
     * The variant whose palette was applied; 0 when variantIndex names a gradient variant and Plus
     * is not active.
     */
    private static int resolvedVariant=0;

    /**
     * Starts with the fixed fallback tint, because backdropFor treats null as missing.
     */
    private static float[] backdrop=ThemeManager.backdropFor(null);
    /**
     * Always in 0 to 1 once set through setTransitionAmount; 0 keeps the theme's own alpha, 1 uses
     * TRANSLUCENT's.
     */
    private static float transitionAmount=0.0f;
    /**
     * The requested variant after range clamping, saved and reused even when resolvedVariant falls
     * back to 0.
     */
    private static int variantIndex=0;

    public static final String[] themeNames=new String[]{STRINGS[14], STRINGS[5], STRINGS[1]};
    private static final float[] SCALES=new float[]{0.85f, 1.0f, 1.1f};
    /**
     * Index into SCALES; 1 selects the 1.0 scale and is the default for any out-of-range value.
     */
    private static int scaleIndex=1;

    private ThemeManager() {}

    /** Reads the packed constant table: two encoded chunks of 8-byte big-endian values. */
    private static long[] readIntTable() {
        // Runs during static initialization. The two decoded chunks together must yield at most 33
        // values, or the count overruns the table.
        long[] table = new long[33];
        int count = 0;
        try {
            for (int part = 0; part < 2; part++) {
                String packed = StringDecoder.decode("");
                // Steps through the chunk eight characters at a time; substring throws unless the
                // chunk length is a multiple of eight.
                for (int pos = 0; pos < packed.length(); pos += 8) {
                    // The charset must turn each eight-character piece into at least eight bytes,
                    // since only the first eight are read.
                    byte[] bytes = packed.substring(pos, pos + 8).getBytes(StringDecoder.decode(""));
                    long value = 0L;
                    for (int b = 0; b < 8; b++) {
                        // Shifts in each byte unsigned and most significant first, so bytes 01 02
                        // .. 08 become 0x0102030405060708.
                        value = value << 8 | bytes[b] & 0xffL;
                    }
                    table[count++] = value ^ INT_TABLE_KEY;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The checked exception cannot escape a static initializer, so it is wrapped and class
            // loading fails.
            throw new ExceptionInInitializerError(e);
        }
        return table;
    }

    private static int constant(int id, long key) {
        // The id and the low 15 bits of the key select the table slot; the result must fall
        // between 0 and 32 or the lookup throws.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x1301;
        // The cache is keyed by slot only, so the first key used for a slot fixes that slot's
        // result for all later calls.
        if (DECODED_INTS[index] == null) {
            DECODED_INTS[index] = (int) (ENCODED_INTS[index] ^ key);
        }
        return DECODED_INTS[index];
    }

    private static float[] rgba(float r, float g, float b, float a) {
        return new float[]{r, g, b, a};
    }

    /**
     * Reads only the low 24 bits as red, green and blue and forces alpha to 1; 0xFF8000 gives (1,
     * 0.502, 0, 1).
     */
    private static float[] fromArgb(int rgb) {
        return rgba(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1f);
    }

    /**
     * Linear blend of red, green and blue; alpha is always 1, so translucent inputs lose their
     * alpha. Black to white at t 0.45 gives 0.45 in each channel.
     */
    private static float[] mixColors(float[] a, float[] b, float t) {
        return rgba(
                a[0] + (b[0] - a[0]) * t,
                a[1] + (b[1] - a[1]) * t,
                a[2] + (b[2] - a[2]) * t,
                1f);
    }

    private static float[] contrastOf(float[] c) {
        // Rec. 709 luma weights; white scores 1 and pure red 0.2126.
        float luma = 0.2126f * c[0] + 0.7152f * c[1] + 0.0722f * c[2];
        // Colors brighter than 0.8 are returned unchanged, as a copy, so callers never share the
        // input array.
        if (luma > 0.8f) return c.clone();
        float[] hsb = Color.RGBtoHSB(Math.round(c[0] * 255f), Math.round(c[1] * 255f), Math.round(c[2] * 255f), null);
        // Raises saturation (times 1.45 plus 0.05, capped at 1) and cuts brightness to 86 percent;
        // before the mask, pure red (1, 0, 0) comes back as about (219, 0, 0).
        int dark = Color.HSBtoRGB(hsb[0], Math.min(1f, hsb[1] * 1.45f + 0.05f), hsb[2] * 0.86f)
                & constant(27561, 5898124752381245631L);
        return fromArgb(dark);
    }

    /** Base palette for a solid accent 0xRRGGBB. */
    private static float[][] buildPalette(int rgb) {
        // Four entries: the accent, its contrast color, the accent moved 45 percent toward white,
        // and the midpoint between accent and contrast. apply uses them as ACCENT, ACCENT_DEEP,
        // ACCENT_SOFT and ACCENT_ALT.
        float[] accent = fromArgb(rgb);
        float[] on = contrastOf(accent);
        return new float[][] {
                accent, on,
                mixColors(accent, rgba(1, 1, 1, 1), 0.45f),
                mixColors(accent, on, 0.5f),
        };
    }

    /** Base palette for a gradient accent (a=left, b=right). */
    private static float[][] buildGradientPalette(int rgbA, int rgbB) {
        // The main accent is the midpoint of the two ends. Entries 4 and 5 are the contrast colors
        // of a and b, which apply uses for the deep gradient, and entries 6 and 7 are the raw ends
        // that getColor returns.
        float[] a = fromArgb(rgbA), b = fromArgb(rgbB);
        float[] accent = mixColors(a, b, 0.5f);
        return new float[][] {
                accent, contrastOf(accent),
                mixColors(accent, rgba(1, 1, 1, 1), 0.35f),
                b, contrastOf(a), contrastOf(b), a, b,
        };
    }

    /**
     * True only for rows with more than four colors, which among VARIANTS are the gradient rows 6
     * to 17; out-of-range numbers give false instead of throwing.
     */
    public static boolean isValidVariant(int v) {
        return v >= 0 && v < VARIANTS.length && VARIANTS[v].length > 4;
    }

    private static float[][] copySlots() {
        float[][] copy = new float[ThemeManager.SLOTS.length][];
        for (int i = 0; i < ThemeManager.SLOTS.length; i++) {
            // Clones each slot so the snapshot does not change when apply later copies other
            // palettes into the same live arrays.
            copy[i] = ThemeManager.SLOTS[i].clone();
        }
        return copy;
    }

    public static Theme getCurrentTheme() {
        return activeTheme;
    }

    public static Theme getSelectedTheme() {
        return selectedTheme;
    }

    public static int getResolvedMode() {
        return resolvedVariant;
    }

    /**
     * Themes with ordinals 4 to 7 ignore mode and use their own ramp; otherwise mode must be a
     * valid VARIANTS index or the lookup throws.
     */
    private static float[][] getPalette(int mode) {
        switch (activeTheme.ordinal()) {
            case 4: return ThemeManager.VIOLET_RAMP;
            case 5: return ThemeManager.CRIMSON_RAMP;
            case 6: return ThemeManager.SEAFOAM_RAMP;
            case 7: return ThemeManager.ROSE_RAMP;
            default:
                // With DAYLIGHT active, variant 5 swaps to the darker DAYLIGHT_VARIANT colors;
                // every other theme keeps VARIANTS[5].
                return (mode == 5 && activeTheme == Theme.DAYLIGHT) ? ThemeManager.DAYLIGHT_VARIANT : ThemeManager.VARIANTS[mode];
        }
    }

    /**
     * Reflects the active theme, so it is false whenever a Plus theme was selected without an
     * active Plus status.
     */
    public static boolean isPlus() {
        return activeTheme.plus;
    }

    /** Accent ramp + shadow color for a theme, or null for themes without one. */
    private static float[][] getAccentPalette(Theme theme) {
        // Entries are the highlight, the secondary color (null when the theme has none), the
        // shadow, and a twelve-value backdrop in the same layout backdropFor builds. A new array
        // is built on each call.
        switch (theme.ordinal()) {
            case 4: return new float[][] {
                    rgba(0.914f,0.722f,1f,1f), rgba(1f,0.541f,0.847f,1f),
                    rgba(0f,0f,0f,0.18f),
                    { -170, -80, 340, 280, 0.78f, 0.49f, 1f, 0.3f, 1f, 0.541f, 0.847f, 0.10f },
            };
            case 5: return new float[][] {
                    rgba(1f,0.604f,0.478f,1f), rgba(0.761f,0.102f,0.227f,1f),
                    rgba(0f,0f,0f,0.20f),
                    { 220, -20, 380, 260, 1f, 0.431f, 0.235f, 0.30f, 0.761f, 0.102f, 0.227f, 0.12f },
            };
            // The null secondary makes apply fall back to the CHIP_ON slot for SECONDARY.
            case 6: return new float[][] {
                    rgba(0.494f,0.922f,0.961f,1f), null,
                    rgba(0f,0f,0f,0.25f),
                    { -190, 70, 310, 230, 0.098f, 0.827f, 0.902f, 0.18f, 0.043f, 0.431f, 0.549f, 0.08f },
            };
            case 7: return new float[][] {
                    rgba(1f,0.761f,0.863f,1f), rgba(1f,0.561f,0.753f,1f),
                    rgba(0f,0f,0f,0.15f),
                    { 180, 60, 320, 240, 1f, 0.62f, 0.78f, 0.24f, 0.851f, 0.314f, 0.541f, 0.08f },
            };
            default: return null;
        }
    }

    /**
     * Builds the twelve-value backdrop: four fixed values, then the accent's color at alpha 0.14
     * and again at 0.063. The spread test treats (0.50, 0.52, 0.55) as grey, since 0.55 minus 0.50
     * is below 0.1.
     */
    static float[] backdropFor(float[] accent) {
        // Missing or near-grey accents fall back to a fixed tint
        if (accent == null || Math.max(accent[0], Math.max(accent[1], accent[2]))
                - Math.min(accent[0], Math.min(accent[1], accent[2])) < 0.1f) {
            accent = fromArgb(constant(31268, 8241820129749363002L));
        }
        return new float[] {
                -6, -6, 639.6f, 366.6f,
                accent[0], accent[1], accent[2], 0.14f,
                accent[0], accent[1], accent[2], 0.063f,
        };
    }

    /**
     * Returns the live array itself; apply replaces the reference rather than editing it, so a
     * held copy shows the old backdrop after a later apply.
     */
    public static float[] getBackdrop() {
        return backdrop;
    }

    /**
     * Re-runs apply with the stored selection, which re-reads PlusStatusManager and so can unlock
     * or lock Plus themes and gradient variants.
     */
    public static void refresh() {
        apply(selectedTheme, variantIndex);
    }

    /**
     * Eight-color gradients give their left end, or the right end when alternate is set; six-color
     * ramps give entry 4 or 5; anything shorter gives entry 0. Variant 6 with alternate true
     * returns its raw right color.
     */
    public static float[] getColor(int mode, boolean alternate) {
        float[][] palette = getPalette(mode);
        if (palette.length > 6) {
            return palette[alternate ? 7 : 6];
        }
        if (palette.length > 4) {
            return palette[alternate ? 5 : 4];
        }
        return palette[0];
    }

    public static float getTransitionAmount() {
        return transitionAmount;
    }

    public static void setTransitionAmount(float y) {
        // Clamps before applying, so 1.3 becomes 1 and -0.2 becomes 0.
        transitionAmount = Math.max(0.0f, Math.min(1.0f, y));
        apply(selectedTheme, variantIndex);
    }

    public static int getVariantIndex() {
        return variantIndex;
    }

    public static void apply(Theme theme, int variant) {
        // A null theme falls back to CRESCENT, which also covers names load cannot resolve.
        selectedTheme = (theme == null) ? Theme.CRESCENT : theme;

        // Plus themes fall back to the default theme without an active Plus status
        activeTheme = (!selectedTheme.plus || PlusStatusManager.isPlusActive()) ? selectedTheme : Theme.CRESCENT;
        // Out-of-range variants become 0, so VARIANTS[variantIndex] never throws below.
        variantIndex = (variant < 0 || variant >= VARIANTS.length) ? 0 : variant;
        // Solid variants pass through unchanged; gradient variants apply only with Plus active,
        // while variantIndex still keeps the request.
        resolvedVariant = (isValidVariant(variantIndex) && !PlusStatusManager.isPlusActive()) ? 0 : variantIndex;
        int mode = resolvedVariant;

        // Copies values into the existing Im arrays instead of replacing them, so code holding
        // those arrays sees the new colors.
        float[][] mix = ThemeManager.THEME_PALETTES[activeTheme.ordinal()];
        for (int i = 0; i < ThemeManager.SLOTS.length; i++) {
            System.arraycopy(mix[i], 0, ThemeManager.SLOTS[i], 0, 4);
        }
        for (int i : ThemeManager.TRANSLUCENT_SLOTS) {
            // Blends only the alpha of GLASS, DIM and WINDOW. For GLASS in row 1, alpha 1 toward
            // 0.55 at amount 0.5 gives 1 + (0.55 - 1) * 0.5 = 0.775.
            ThemeManager.SLOTS[i][3] = mix[i][3] + (ThemeManager.TRANSLUCENT[i][3] - mix[i][3]) * ThemeManager.transitionAmount;
        }
        float[][] pal = getPalette(mode);
        // True for gradient variants and six-color ramps; four-color palettes have no entries 4
        // and 5 and reuse entry 1 instead.
        boolean strong = pal.length > 4;
        System.arraycopy(pal[0], 0, Flags.ACCENT, 0, 4);
        System.arraycopy(pal[1], 0, Flags.ACCENT_DEEP, 0, 4);
        System.arraycopy(strong ? pal[4] : pal[1], 0, Flags.ACCENT_DEEP_FROM, 0, 4);
        System.arraycopy(strong ? pal[5] : pal[1], 0, Flags.ACCENT_DEEP_TO, 0, 4);
        boolean daylight = activeTheme == Theme.DAYLIGHT;
        // With DAYLIGHT active, SOFT and ALT take the gradient's deep colors, or entries 0 and 1
        // of a short palette, instead of entries 2 and 3.
        System.arraycopy(daylight ? (strong ? pal[4] : pal[0]) : pal[2], 0, Flags.ACCENT_SOFT, 0, 4);
        System.arraycopy(daylight ? (strong ? pal[5] : pal[1]) : pal[3], 0, Flags.ACCENT_ALT, 0, 4);

        // ON_FILL: dark ink on bright accents, near-white otherwise
        float[] accent = Flags.ACCENT_DEEP;
        // Luma of the deep accent decides the fill ink; a white accent scores 1 and gets the dark
        // ink, pure red scores 0.2126 and gets near-white.
        float lum = 0.2126f * accent[0] + 0.7152f * accent[1] + 0.0722f * accent[2];
        boolean brightAccent = lum > 0.55f;
        float[] onFill = brightAccent ? rgba(0.078f, 0.094f, 0.129f, 1f) : rgba(0.973f, 0.976f, 0.984f, 1f);
        System.arraycopy(onFill, 0, Im.ON_FILL, 0, 4);

        // Text on the accent: ON_FILL only for very light accents, white otherwise
        float[] onAccent = (brightAccent && accent[0] > 0.85f && accent[1] > 0.85f) ? Im.ON_FILL : rgba(1f, 1f, 1f, 1f);
        // onAccent can be Im.ON_FILL itself, so it must be chosen after ON_FILL is written above
        // or it would copy the previous theme's value.
        System.arraycopy(onAccent, 0, Flags.ON_ACCENT, 0, 4);

        // Accent palette swaps + optional custom backdrop. With no accent ramp, the backdrop
        // falls back to the base palette.
        float[][] acc = getAccentPalette(activeTheme);
        // Themes without a ramp use a backdrop tinted by the current accent only when a non-zero
        // variant is in effect; variant 0 gets the fixed fallback tint.
        backdrop = (acc != null) ? acc[3] : backdropFor((resolvedVariant != 0) ? Flags.ACCENT : null);

        if (acc != null) {
            System.arraycopy(acc[0], 0, Flags.HIGHLIGHT, 0, 4);
        } else {
            for (int i = 0; i < 4; i++) {
                // Without a ramp, the highlight sits 45 percent of the way from ACCENT to
                // ACCENT_SOFT, alpha included.
                Flags.HIGHLIGHT[i] = Flags.ACCENT[i] + (Flags.ACCENT_SOFT[i] - Flags.ACCENT[i]) * 0.45f;
            }
        }
        if (acc == null || acc[1] == null) {
            // Im.CHIP_ON was already refreshed from the palette row earlier in this call, so the
            // fallback uses the new theme's chip color.
            System.arraycopy(Im.CHIP_ON, 0, Flags.SECONDARY, 0, 4);
        } else {
            System.arraycopy(acc[1], 0, Flags.SECONDARY, 0, 4);
        }
        if (acc != null) {
            System.arraycopy(acc[2], 0, Flags.SHADOW, 0, 4);
        } else {
            System.arraycopy(new float[]{0, 0, 0, 0}, 0, Flags.SHADOW, 0, 4);
        }

        // Called only after every slot and accent array is final, so the restyle sees a consistent
        // set of colors.
        Im.restyle();
    }

    public static int getScaleIndex() {
        return scaleIndex;
    }

    public static float getScale() {
        return SCALES[scaleIndex];
    }

    public static void setScaleIndex(int idx) {
        // Takes effect on the next getScale call; it does not call apply.
        scaleIndex = (idx < 0 || idx >= SCALES.length) ? 1 : idx;
    }

    /**
     * Writes one nested object holding the selected theme name, the requested variant, the
     * transition amount and the scale index. Active values are not saved, so a Plus theme is
     * restored once Plus becomes active.
     */
    public static void save(JsonObject dst) {
        JsonObject block = new JsonObject();
        block.addProperty(STRINGS[6], selectedTheme.name());
        block.addProperty(STRINGS[34], variantIndex);
        block.addProperty(STRINGS[16], transitionAmount);
        block.addProperty(STRINGS[20], scaleIndex);
        dst.add(STRINGS[15], block);
    }

    public static void load(JsonObject src) {
        // A missing key or a non-object value leaves all theme state untouched.
        if (src.has(STRINGS[25]) && src.get(STRINGS[25]).isJsonObject()) {
            JsonObject o = src.getAsJsonObject(STRINGS[25]);
            // Missing entries become null, so the theme and transition lookups below get an
            // explicit absence, not a default.
            String selected = o.has(STRINGS[22]) ? o.get(STRINGS[22]).getAsString() : null;
            Float transition = o.has(STRINGS[19]) ? o.get(STRINGS[19]).getAsFloat() : null;
            // Set before apply, because apply reads transitionAmount when blending the translucent
            // slots.
            transitionAmount = Theme.transitionFor(selected, transition);
            Theme theme = Theme.fromName(selected);
            // Any number is accepted here; apply clamps it to a valid variant.
            int variant = o.has(STRINGS[24]) ? o.get(STRINGS[24]).getAsInt() : 0;
            apply(theme, variant);
            // The scale defaults to index 1 and is set after apply, since apply does not touch it.
            int si = o.has(STRINGS[17]) ? o.get(STRINGS[17]).getAsInt() : 1;
            setScaleIndex(si);
        }
    }
}
