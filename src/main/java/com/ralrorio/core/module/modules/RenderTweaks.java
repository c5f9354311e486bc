/*
 * A render module that holds a group of visual tweak settings and exposes them through static
 * accessors that read one shared instance field, which the constructor sets. Without
 * VisualsModule.bypassed, most accessors check that the instance exists and, for the flag checks,
 * that it is enabled, then fall back to a fixed value. With the flag set, they read the instance's
 * settings directly. A static initializer fills the label and key tables before any constructor
 * runs, because the constructor takes every setting name from labels and two default colours from
 * decodeValue, which needs both tables.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.crypto.StringDecoder;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Render module holding visual tweak settings, exposed through static accessors.
 */
public final class RenderTweaks extends Module {
    /**
     * Written by the constructor once every setting field is assigned, and read by every static
     * accessor, so it stays null until a module is constructed.
     */
    private static RenderTweaks instance;

    private final DoubleSetting size;
    private final DoubleSetting thickness;
    private final BooleanSetting outline;
    private final DoubleSetting spacing;
    private final DoubleSetting barWidth;
    private final DoubleSetting barHeight;
    private final BooleanSetting fill;
    private final BooleanSetting animate;
    private final ColorSetting colorA;
    private final BooleanSetting parent;
    private final ColorSetting colorB;
    private final ColorSetting colorC;
    private final BooleanSetting glow;
    private final EnumSetting<ParticlePattern> mode;
    private final DoubleSetting widthScale;
    private final DoubleSetting heightScale;
    private final DoubleSetting depthScale;

    /**
     * Twenty-five names, indexed by the constructor for the module, its settings and their tabs.
     */
    private static final String[] labels;
    /**
     * One long per eight-character chunk of key data, holding at most three; decodeValue reads it
     * by index.
     */
    private static final long[] keys;
    /**
     * Parallel to keys, filled one slot at a time by decodeValue.
     */
    private static final Integer[] cache;

    public static RenderTweaks getInstance() {
        return instance;
    }

    /**
     * Without bypass this is true only when an instance exists, is enabled and has animate on.
     * With bypass it reads animate whether or not the module is enabled.
     */
    public static boolean isParticlesEnabled() {
        return VisualsModule.bypassed ? RenderTweaks.getInstance().animate.getValue() : RenderTweaks.getInstance() != null && RenderTweaks.getInstance().isEnabled() && RenderTweaks.getInstance().animate.getValue();
    }

    /**
     * When parent is on, one of the three colours is picked at random on each call. Otherwise
     * colorA is used. Without an instance and without bypass, a value from decodeValue is returned
     * instead.
     */
    public static int pickColor() {
        RenderTweaks instance = RenderTweaks.getInstance();
        if (!VisualsModule.bypassed && instance == null) {
            return decodeValue(0x368f, 8382214094853741215L);
        }

        if (VisualsModule.bypassed) {
            return instance.parent.getValue() ? 1 : 0;
        }
        if (instance.parent.getValue()) {
            // nextInt(3) yields 0, 1 or 2; 2 falls to the default branch and returns colorC, so
            // each colour has an equal share.
            int i = ThreadLocalRandom.current().nextInt(3);
            switch (i) {
                case 0:
                    return instance.colorA.getArgb();
                case 1:
                    return instance.colorB.getArgb();
                default:
                    return instance.colorC.getArgb();
            }
        }
        return instance.colorA.getArgb();
    }

    public static boolean hidesOwnPopParticles() {
        return VisualsModule.bypassed ? RenderTweaks.getInstance().glow.getValue() : RenderTweaks.getInstance() != null && RenderTweaks.getInstance().isEnabled() && RenderTweaks.getInstance().glow.getValue();
    }

    /**
     * Returns Vanilla only when there is no instance and no bypass; otherwise the instance's mode
     * setting.
     */
    public static ParticlePattern getMode() {
        RenderTweaks instance = RenderTweaks.getInstance();
        if (VisualsModule.bypassed || instance != null) {
            return instance.mode.getValue();
        }
        return ParticlePattern.Vanilla;
    }

    /**
     * Reads widthScale; the 1.0F fallback equals the 1.0 passed to that setting's constructor.
     */
    public static float getParticleScale() {
        RenderTweaks instance = RenderTweaks.getInstance();
        if (VisualsModule.bypassed || instance != null) {
            return (float) instance.widthScale.getValue();
        }
        return 1.0F;
    }

    /**
     * Reads heightScale, with the same 1.0F fallback.
     */
    public static float getLifetimeScale() {
        RenderTweaks instance = RenderTweaks.getInstance();
        if (VisualsModule.bypassed || instance != null) {
            return (float) instance.heightScale.getValue();
        }
        return 1.0F;
    }

    /**
     * Reads depthScale, with the same 1.0F fallback.
     */
    public static float getSpeedScale() {
        RenderTweaks instance = RenderTweaks.getInstance();
        if (VisualsModule.bypassed || instance != null) {
            return (float) instance.depthScale.getValue();
        }
        return 1.0F;
    }

    /**
     * Converts barWidth from percent to a fraction: 100 gives 1.0 and 40 gives 0.4.
     */
    public float getFadeAlpha() {
        return (float) (this.barWidth.getValue() / 100.0);
    }

    public boolean isFadeEnabled() {
        // Without bypass, fade counts as on only while the module is enabled and the fraction is
        // below 0.999. With barWidth at 100 the fraction is 1.0, so the result is false; at 99 it
        // is 0.99, so the result is true.
        return VisualsModule.bypassed ? this.getFadeAlpha() != 0.999f : this.isEnabled() && this.getFadeAlpha() < 0.999f;
    }

    public boolean isFillEnabled() {
        return VisualsModule.bypassed ? this.fill.getValue() : this.isEnabled() && this.fill.getValue();
    }

    public float getPopSize() {
        return (float) this.size.getValue();
    }

    public float getThickness() {
        return (float) this.thickness.getValue();
    }

    public boolean isCentred() {
        return this.outline.getValue();
    }

    /**
     * spacing is a double setting, read here as a whole tick count through getIntValue.
     */
    public int getPopTicks() {
        return this.spacing.getIntValue();
    }

    /**
     * Same percent-to-fraction conversion as getFadeAlpha, applied to barHeight.
     */
    public float getBarHeightRatio() {
        return (float) (this.barHeight.getValue() / 100.0);
    }

    public boolean isBarHeightScaled() {
        return VisualsModule.bypassed ? this.getBarHeightRatio() != 0.999f : this.isEnabled() && this.getBarHeightRatio() < 0.999f;
    }

    public boolean isSizeChanged() {
        // Without bypass, true when the module is enabled and size is more than 0.001 away from
        // 1.0. For example, 1.01 gives a difference of 0.01, so the result is true, while 1.0
        // gives false.
        return VisualsModule.bypassed ? Math.abs(this.getPopSize() - 1.0f) != 0.001f : this.isEnabled() && Math.abs(this.getPopSize() - 1.0f) > 0.001f;
    }

    public boolean isThicknessChanged() {
        return VisualsModule.bypassed ? Math.abs(this.getThickness() - 1.0f) != 0.001f : this.isEnabled() && Math.abs(this.getThickness() - 1.0f) > 0.001f;
    }

    static {
        // Runs once, when the class is initialized. Any Throwable is passed out unchecked through
        // rethrow, so a failure here makes class initialization fail and the class unusable.
        try {
            // First decoding pass; the table it builds is not read afterwards.
            String[] decoded = new String[25];
            int decodedCount = 0;
            String encoded = StringDecoder.decode("");
            int size = encoded.length();
            int range = 12;
            // position starts at -1 so the increment at the top of the loop lands on 0 for the
            // first chunk. For later chunks, the same increment steps past the length character
            // read below.
            int position = -1;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + range).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    // Each character is XORed with one of seven values, chosen by its index within
                    // the chunk modulo 7.
                    switch (j % 7) {
                        case 0:
                            key = 51;
                            break;
                        case 1:
                            key = 28;
                            break;
                        case 2:
                            key = 50;
                            break;
                        case 3:
                            key = 91;
                            break;
                        case 4:
                            key = 90;
                            break;
                        case 5:
                            key = 16;
                            break;
                        default:
                            key = 111;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                decoded[decodedCount++] = new String(chars).intern();
                position += range;
                if (position < size) {
                    // every further chunk is preceded by its length
                    range = encoded.charAt(position);
                    continue;
                }
                // When the first string runs out, the loop restarts on a second string with a
                // first-chunk length of 11. When the second string runs out, it stops.
                if (secondPart) {
                    break;
                }
                encoded = StringDecoder.decode("");
                size = encoded.length();
                range = 11;
                position = -1;
                secondPart = true;
            }
            labels = new String[] {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode("")};
            // k is XORed into every packed long below.
            long k = 1422702402834368124L;
            long[] decodedKeys = new long[3];
            int keysSize = 0;

            String keyData = StringDecoder.decode("");
            int keyDataSize = keyData.length();

            int offset = 0;

            // The body runs before the length check, so at least one eight-character chunk is
            // always read. With more than three chunks, decodedKeys overflows and the exception
            // goes to the catch.
            do {
                int start = offset;
                offset += 8;
                String substring = keyData.substring(start, offset);

                // The charset name also comes from StringDecoder. Each chunk must give at least
                // eight bytes, or bytes[v] throws.
                byte[] bytes = substring.getBytes(StringDecoder.decode(""));
                long current = 0;
                // Packs the first eight bytes big-endian: bytes 01 02 ... 08 give
                // 0x0102030405060708 before the XOR.
                for (int v = 0; v < 8; v++) current = (current << 8) | ((long) bytes[v] & 0xFFL);
                current ^= k;
                decodedKeys[keysSize++] = current;
            } while (offset < keyDataSize);

            keys = decodedKeys;
            // Empty slots mark values decodeValue has not yet computed.
            cache = new Integer[3];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The slot index is i XORed with the low 15 bits of l and a constant; it must fall in 0..2 or
     * the array access throws. The first call for a slot stores the low 32 bits of keys[index] ^
     * l. Later calls return that stored int even if they pass a different l.
     */
    private static int decodeValue(int i, long l) {
        int index = i ^ (int)(l&0x7fffL) ^ 0x2C12;
        if (RenderTweaks.cache[index] == null) {
            long a = RenderTweaks.keys[index];
            RenderTweaks.cache[index] = (int) (a ^ l);
        }
        return (int)RenderTweaks.cache[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked Throwables pass without a
     * throws clause. The return type lets callers write throw rethrow(e), so the compiler treats
     * the block as ending there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public RenderTweaks() {
        // Reading labels here relies on the static initializer having finished, which class
        // initialization ensures.
        super(RenderTweaks.labels[15], RenderTweaks.labels[6], ModuleCategory.RENDER, false);
        this.size = new DoubleSetting(RenderTweaks.labels[20], 0.05, 3.0, 1.0, 0.01);
        this.thickness = new DoubleSetting(RenderTweaks.labels[1], 0.05, 4.0, 1.0, 0.01);
        this.outline = new BooleanSetting(RenderTweaks.labels[8], false);
        this.spacing = new DoubleSetting(RenderTweaks.labels[18], 10.0, 120.0, 40.0, 1.0);
        this.barWidth = new DoubleSetting(RenderTweaks.labels[17], 5.0, 100.0, 100.0, 1.0);
        this.barHeight = new DoubleSetting(RenderTweaks.labels[7], 5.0, 100.0, 100.0, 1.0);
        this.fill = new BooleanSetting(RenderTweaks.labels[22], false);
        this.animate = new BooleanSetting(RenderTweaks.labels[19], false);
        this.colorA = new ColorSetting(RenderTweaks.labels[14], -7046, false);
        this.parent = new BooleanSetting(RenderTweaks.labels[5], false);
        this.colorB = new ColorSetting(RenderTweaks.labels[0], decodeValue(0x6233, 6412943388732050976L), false);
        this.colorC = new ColorSetting(RenderTweaks.labels[23], decodeValue(0x4D3C, 3712819363698401582L), false);
        this.glow = new BooleanSetting(RenderTweaks.labels[21], false);
        this.mode = new EnumSetting<ParticlePattern>(RenderTweaks.labels[16], ParticlePattern.Vanilla);
        this.widthScale = new DoubleSetting(RenderTweaks.labels[11], 0.1, 4.0, 1.0, 0.05);
        this.heightScale = new DoubleSetting(RenderTweaks.labels[4], 0.2, 4.0, 1.0, 0.05);
        this.depthScale = new DoubleSetting(RenderTweaks.labels[12], 0.2, 4.0, 1.0, 0.05);
        // Set before the settings are registered, so the static accessors see this object from
        // this point on.
        instance = this;
        this.addSettings(this.size, this.barWidth, this.fill, this.thickness, this.spacing, this.outline, this.barHeight, this.glow, this.animate, this.colorA, this.parent, this.colorB, this.colorC, this.mode, this.widthScale, this.heightScale, this.depthScale);
        // colorB and colorC become children of parent, the flag that turns on random choice in
        // pickColor.
        this.parent.children(this.colorB, this.colorC);
        this.size.tab(RenderTweaks.labels[2]);
        this.barWidth.tab(RenderTweaks.labels[10]);
        this.fill.tab(RenderTweaks.labels[10]);
        this.thickness.tab(RenderTweaks.labels[9]);
        this.spacing.tab(RenderTweaks.labels[13]);
        this.outline.tab(RenderTweaks.labels[13]);
        this.barHeight.tab(RenderTweaks.labels[13]);
        this.glow.tab(RenderTweaks.labels[3]);
        this.animate.tab(RenderTweaks.labels[24]);
        // These six settings share animate's tab. The method reference reads animate each time it
        // is called, so their visibility follows the animate toggle. With bypass set, the loop
        // stops after colorA.
        for (final Setting s : new Setting[]{this.colorA, this.parent, this.mode, this.widthScale, this.heightScale, this.depthScale}) {
            s.tab(RenderTweaks.labels[24]);
            s.visibleWhen(this.animate::getValue);
            if (VisualsModule.bypassed) {
                break;
            }
        }
    }
}
