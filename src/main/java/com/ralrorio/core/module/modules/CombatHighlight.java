/*
 * Backs a combat tint overlay: enabling, disabling or changing any setting resets OverlayTint, and
 * each HUD frame asks it to update. The getters report the tint color, outline color and the
 * outline and glow toggles, each toggle combined with the module's enabled state. The constructor
 * stores itself in a static field, so the static pulse query returns false until an instance
 * exists. Labels and default colors are read from tables that the static initializer fills before
 * any constructor runs.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.render.OverlayTint;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class CombatHighlight extends Module {

    /**
     * Holds the most recently constructed instance and is read by the static pulse query; it is
     * null before construction.
     */
    private static CombatHighlight instance;

    private final ColorSetting color;
    private final BooleanSetting rainbow;
    private final DoubleSetting speed;
    private final BooleanSetting outline;
    private final ColorSetting outlineColor;
    private final BooleanSetting glow;
    private final BooleanSetting glowPulse;

    private static final String[] TEXT;
    private static final long[] INT_KEYS;
    /**
     * One lazily filled slot per INT_KEYS entry, so each constant is computed only once.
     */
    private static final Integer[] INT_CACHE;

    static {
        try {
            TEXT = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
            long seed = 1780082508673290430L;
            long[] keys = new long[2];
            int index = 0;
            String packed = StringDecoder.decode("");
            int length = packed.length();
            int offset = 0;
            // Each 8-byte block of the packed string is one big-endian key.
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset).getBytes(StringDecoder.decode(""));
                // After the bytes are assembled into one long, the result is XORed with the seed.
                keys[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < length);
            INT_KEYS = keys;
            INT_CACHE = new Integer[2];
        } catch (Throwable thrown) {
            // Rethrows the caught throwable itself, without wrapping it; the RuntimeException
            // return type exists only so this line can be written as a throw.
            throw sneakyThrow(thrown);
        }
    }

    public static CombatHighlight getInstance() {
        return instance;
    }

    public CombatHighlight() {
        super(TEXT[3], TEXT[4], ModuleCategory.COMBAT, false);
        this.color = new ColorSetting(TEXT[6], decodeInt(10868, 2742884536970025346L));
        this.rainbow = new BooleanSetting(TEXT[2], false);
        this.speed = new DoubleSetting(TEXT[1], 0.05D, 1.0D, 0.25D, 0.05D);
        this.outline = new BooleanSetting(TEXT[7], false);
        this.outlineColor = new ColorSetting(TEXT[8], decodeInt(11010, 3196414449058617589L));
        this.glow = new BooleanSetting(TEXT[0], true);
        this.glowPulse = new BooleanSetting(TEXT[5], false);
        // Assigned before the settings are registered, so the static accessors see this object as
        // soon as construction reaches this point.
        instance = this;
        addSettings(this.color, this.rainbow, this.speed, this.outline, this.outlineColor, this.glow, this.glowPulse);
        // Each dependent setting is attached as a child of the toggle it belongs to: speed to
        // rainbow, outline color to outline and pulse to glow.
        this.rainbow.children(this.speed);
        this.outline.children(this.outlineColor);
        this.glow.children(this.glowPulse);
    }

    @Override
    public void onEnable() {
        OverlayTint.reset();
    }

    @Override
    public void onDisable() {
        OverlayTint.reset();
    }

    @Override
    public void onSettingsChanged() {
        OverlayTint.reset();
    }

    @Override
    public void onHudRender(class_332 context) {
        OverlayTint.updateOverlay();
    }

    /** @return whether the base highlight should apply. */
    public boolean isActive() {
        return this.isEnabled();
    }

    /** @return the highlight's tint color, animated when rainbow is enabled. */
    public int getRainbowColor() {
        if (this.rainbow.getValue()) {
            // The hue is measured in degrees as milliseconds times speed divided by two, wrapped
            // at 360 and scaled to [0,1). At speed 0.25 it advances 0.125 degrees per ms, so one
            // full cycle takes 2880 ms, and at 1000 ms the hue is 125/360 ≈ 0.347.
            float hue = (float) ((System.currentTimeMillis() * this.speed.getValue() / 2.0D % 360.0D) / 360.0D);
            // Passes 1.0 for both middle arguments and carries over the alpha of the configured
            // color.
            return class_3532.method_60599(hue, 1.0F, 1.0F, this.color.getAlpha());
        }
        return this.color.getPacked();
    }

    /** @return the plain tint color (OverlayTint). */
    public int getColor() {
        return this.color.getPacked();
    }

    /** @return whether the tint is animated (OverlayTint reads it as its gradient switch). */
    public boolean isGradient() {
        return this.rainbow.getValue();
    }

    /** @return the outline color. */
    public int getOutlineColor() {
        return this.outlineColor.getPacked();
    }

    /** @return whether the solid outline should be drawn. */
    public boolean isOutlineActive() {
        return this.isEnabled() && this.outline.getValue();
    }

    /** @return whether the glow should be drawn. */
    public boolean isGlowActive() {
        return this.isEnabled() && this.glow.getValue();
    }

    /** @return whether the glow pulse option is active. */
    public static boolean isCombatPulse() {
        CombatHighlight h = instance;
        // Reads the static field once into a local; with no instance, or with glow off, the result
        // is false.
        return h != null && h.isGlowActive() && h.glowPulse.getValue();
    }

    // Integer constants are decoded lazily from INT_KEYS and cached.
    private static int decodeInt(int id, long key) {
        // The slot is the id XOR the key's low 15 bits XOR a fixed mask, and it must come out as 0
        // or 1, because INT_KEYS and INT_CACHE each have two entries.
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x33f7;
        if (INT_CACHE[slot] == null) {
            // The decoded value is the low 32 bits of the stored key XOR the caller's key.
            INT_CACHE[slot] = (int) (INT_KEYS[slot] ^ key);
        }
        return INT_CACHE[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
