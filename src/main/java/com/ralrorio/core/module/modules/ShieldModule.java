/*
 * Supplies per-player shield colors, plus outline and fade colors for rendering, through static
 * methods that read the single instance the constructor stores. The constructor builds toggles,
 * colors and percent sliders, nests each color under its toggle and registers a circle renderer on
 * the world render event. For a player, getColor checks enablement and isValidTarget, asks
 * getState via ShieldTracker, and maps the state through getColorFor to a color whose alpha comes
 * from the opacity slider. Most static queries branch on VisualsModule.bypassed, and several read
 * instance directly, so the constructor must have run first. Each tick drives ShieldTracker, and
 * disabling the module clears it and the grayscale texture cache.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.shield.GrayscaleTextureCache;
import com.ralrorio.core.shield.ShieldTracker;
import com.ralrorio.util.StringDecoder;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class ShieldModule extends Module {
    public static final String moduleName;
    /**
     * Set by the constructor, so a second construction replaces it; every static query reaches the
     * settings through it.
     */
    private static ShieldModule instance;
    private final BooleanSetting shieldToggle;
    private final ColorSetting shieldColor;
    private final BooleanSetting playerToggle;
    private final ColorSetting playerColor;
    private final BooleanSetting crystalToggle;
    private final ColorSetting crystalColor;
    private final DoubleSetting opacity;
    private final BooleanSetting blockingCheck;
    private final BooleanSetting outlineToggle;
    private final ColorSetting outlineColor;
    private final DoubleSetting outlineAlpha;
    private final ColorSetting outlineFillColor;
    private final BooleanSetting fadeToggle;

    private final ColorSetting fadeColor;
    private final DoubleSetting fadeFactor;
    private final BooleanSetting renderToggle;
    /**
     * Filled in the static initializer before any constructor runs, and indexed by the constructor
     * for setting names and tabs.
     */
    private static final String[] strings;
    /**
     * Six masked longs read in the static initializer; decodeConstant XORs one of them with a mask
     * to get a default color.
     */
    private static final long[] keys;
    /**
     * Parallel to keys and filled lazily per index by decodeConstant, so each constant is unmasked
     * only once.
     */
    private static final Integer[] cache;

    public ShieldModule() {
        super(
            strings[10],
            strings[3],
            ModuleCategory.COMBAT,
            false
        );
        this.shieldToggle = new BooleanSetting(strings[5], true);
        // The default colors come from decodeConstant, which picks a keys entry from the seed and
        // the mask's low 15 bits.
        this.shieldColor = new ColorSetting(strings[6], decodeConstant(16808, 8179139459618801847L), false);
        this.playerToggle = new BooleanSetting(strings[2], false);
        this.playerColor = new ColorSetting(strings[7], decodeConstant(7747, 3340699188809357145L), false);
        this.crystalToggle = new BooleanSetting(strings[16], true);
        this.crystalColor = new ColorSetting(strings[7], decodeConstant(28486, 7785135698160428634L), false);
        // getSettingColor clamps this value to 0..100 and scales it to an alpha byte.
        this.opacity = new DoubleSetting(strings[15], 5.0D, 100.0D, 100.0D, 5.0D);
        this.blockingCheck = new BooleanSetting(strings[8], false);
        this.outlineToggle = new BooleanSetting(strings[0], true);
        this.outlineColor = new ColorSetting(strings[7], decodeConstant(22077, 5273936488676302624L), false);
        this.outlineAlpha = new DoubleSetting(strings[12], 0.0D, 100.0D, 80.0D, 1.0D);
        this.outlineFillColor = new ColorSetting(strings[1], decodeConstant(27567, 5009815095825736372L), false);
        this.fadeToggle = new BooleanSetting(strings[17], true);
        this.fadeColor = new ColorSetting(strings[7], decodeConstant(18914, 781152085491024124L), false);
        this.fadeFactor = new DoubleSetting(strings[11], 0.0D, 100.0D, 60.0D, 1.0D);
        this.renderToggle = new BooleanSetting(strings[4], true);
        // Published before the settings are registered, so the static queries can reach this
        // module once construction finishes.
        instance = this;
        // Each construction adds another listener for CircleRenderer.renderCircles on the END_MAIN
        // world render event.
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.register(com.ralrorio.core.render.CircleRenderer::renderCircles);
        this.addSettings(
            this.shieldToggle,
            this.shieldColor,
            this.playerToggle,
            this.playerColor,
            this.crystalToggle,
            this.crystalColor,
            this.opacity,
            this.blockingCheck,
            this.outlineToggle,
            this.outlineColor,
            this.outlineAlpha,
            this.outlineFillColor,
            this.fadeToggle,
            this.fadeColor,
            this.fadeFactor,
            this.renderToggle
        );
        // Groups each color or slider under the toggle it depends on; opacity, blockingCheck and
        // renderToggle have no parent.
        this.shieldToggle.children(this.shieldColor);
        this.playerToggle.children(this.playerColor);
        this.crystalToggle.children(this.crystalColor);
        this.outlineToggle.children(this.outlineColor, this.outlineAlpha, this.outlineFillColor);
        this.fadeToggle.children(this.fadeColor, this.fadeFactor);
        // shieldToggle and renderToggle get their own tab strings, and the remaining top-level
        // settings share one.
        this.shieldToggle.tab(strings[18]);
        this.playerToggle.tab(strings[14]);
        this.crystalToggle.tab(strings[14]);
        this.opacity.tab(strings[14]);
        this.blockingCheck.tab(strings[14]);
        this.outlineToggle.tab(strings[14]);
        this.fadeToggle.tab(strings[14]);
        this.renderToggle.tab(strings[9]);
    }

    /**
     * Same test as isInstanceEnabled. When not bypassed, it is false while no instance exists;
     * when bypassed, only the instance's enabled flag is read.
     */
    public static boolean isActive() {
        return !VisualsModule.bypassed ? instance != null && instance.isEnabled() : instance.isEnabled();
    }

    private static boolean isInstanceEnabled() {
        return !VisualsModule.bypassed ? instance != null && instance.isEnabled() : instance.isEnabled();
    }

    /**
     * When not bypassed, this is true only if the module is enabled and at least one of the
     * shield, player or crystal toggles is on; with all three off it is false even while enabled.
     * When bypassed, it is just the enabled flag.
     */
    public static boolean canShield() {
        if (VisualsModule.bypassed) {
            return isInstanceEnabled();
        }
        if (!isInstanceEnabled()) {
            return false;
        }

        if (instance.shieldToggle.getValue()) {
            return true;
        }

        if (instance.playerToggle.getValue()) {
            return true;
        }

        return instance.crystalToggle.getValue();
    }

    /**
     * Alias of canShield.
     */
    public static boolean shouldShield() {
        return canShield();
    }

    /**
     * When not bypassed, the result is true (which makes getColor return no color) if shielding is
     * off or player is null, and false if blockingCheck is off. Otherwise it is true unless player
     * is the same object as the client's field_1724.
     */
    public static boolean isValidTarget(class_1657 player) {
        boolean shielding = canShield();
        if (VisualsModule.bypassed) {
            return shielding;
        }
        if (!shielding || player == null) {
            return true;
        }

        if (!instance.blockingCheck.getValue()) {
            return false;
        }

        class_310 client = class_310.method_1551();
        return client.field_1724 == null || player != client.field_1724;
    }

    /**
     * When not bypassed, a null player is READY, and ShieldTracker's disabled flag takes priority
     * over blocking. When bypassed, the disabled check is skipped and player reaches ShieldTracker
     * even if null.
     */
    public static ShieldState getState(class_1657 player) {
        if (!VisualsModule.bypassed) {
            if (player == null) {
                return ShieldState.READY;
            }

            if (ShieldTracker.isDisabled(player)) {
                return ShieldState.DISABLED;
            }
        }

        return ShieldTracker.isBlocking(player) ? ShieldState.BLOCKING : ShieldState.READY;
    }

    /**
     * -1 means no color. When not bypassed, a color is returned only while enabled and
     * isValidTarget is false; when bypassed, the result is -1 while enabled and the state color
     * otherwise.
     */
    public static int getColor(class_1657 player) {
        boolean enabled = isInstanceEnabled();
        if (VisualsModule.bypassed) {
            if (enabled) {
                return -1;
            }
        } else {
            if (!enabled) {
                return -1;
            }

            if (isValidTarget(player)) {
                return -1;
            }
        }

        return getColorFor(getState(player));
    }

    /**
     * When bypassed, the state is ignored: the crystal color is returned while enabled, the shield
     * color otherwise.
     */
    public static int getColorFor(ShieldState state) {
        boolean enabled = isInstanceEnabled();
        if (VisualsModule.bypassed) {
            return !enabled ? getDefaultColor() : getSettingColor(instance.crystalColor);
        }
        if (!enabled) {
            return -1;
        }

        // Dispatches on the enum ordinal. Ordinal 0 uses the shield color; ordinals 1 and 2 use
        // the player or crystal color while their toggle is on and fall back to the shield color
        // when it is off.
        switch(state.ordinal()) {
        case 0:
            return getDefaultColor();
        case 1:
            return !instance.playerToggle.getValue() ? getDefaultColor() : getSettingColor(instance.playerColor);
        case 2:
            if (!instance.crystalToggle.getValue()) {
                return getDefaultColor();
            }

            return getSettingColor(instance.crystalColor);
        default:
            // Reached only if ShieldState has an ordinal beyond 2.
            throw new MatchException((String)null, (Throwable)null);
        }
    }

    /**
     * Returns -1 when not bypassed and the shield toggle is off, so ordinal 0, or a player or
     * crystal state whose toggle is off, then gives no color at all.
     */
    private static int getDefaultColor() {
        return !VisualsModule.bypassed && !instance.shieldToggle.getValue() ? -1 : getSettingColor(instance.shieldColor);
    }

    private static int getSettingColor(ColorSetting setting) {
        // The opacity percent becomes an alpha byte: 100 gives 255, 50 gives round(127.5) = 128,
        // and 5 gives round(12.75) = 13.
        int alpha = Math.round(clamp(instance.opacity.getIntValue()) * 255.0F / 100.0F);
        // The alpha is OR-ed in, so any alpha bits already set by getArgb combine with it instead
        // of being replaced.
        return alpha << 24 | setting.getArgb();
    }

    @Override
    public void onTick() {
        // The tracker update runs every tick even with rendering off; only the flag passed to it
        // changes.
        ShieldTracker.tick(isRenderEnabled());
    }

    @Override
    public void onDisable() {
        // Drops tracked shield state and cached grayscale textures, so nothing stale is shown
        // after re-enabling.
        ShieldTracker.reset();
        GrayscaleTextureCache.clearCache();
    }

    /**
     * When not bypassed, this is the outline toggle while enabled and false otherwise; when
     * bypassed, it is just the enabled flag.
     */
    public static boolean isOutlineEnabled() {
        if (!VisualsModule.bypassed) {
            if (isInstanceEnabled()) {
                return instance.outlineToggle.getValue();
            }
        } else {
            return isInstanceEnabled();
        }

        return false;
    }

    /**
     * Same pattern as isOutlineEnabled, using the fade toggle.
     */
    public static boolean isFadeEnabled() {
        if (!VisualsModule.bypassed) {
            if (isInstanceEnabled()) {
                return instance.fadeToggle.getValue();
            }
        } else {
            return isInstanceEnabled();
        }

        return false;
    }

    public static int getOutlineColor(class_1309 entity, class_243 shieldNormal) {
        // The default of 80 percent gives an alpha of round(204.0) = 204.
        int alpha = Math.round(clamp(instance.outlineAlpha.getIntValue()) * 255.0F / 100.0F);
        boolean bypassed = VisualsModule.bypassed;

        // Non-zero selects the outline color, zero the fill color
        int facing = 1;
        // With no entity, or with no normal while not bypassed, facing stays 1 and the outline
        // color is used.
        if (entity != null && (bypassed || shieldNormal != null)) {
            class_243 playerLook = bypassed ? shieldNormal : entity.method_5828(1.0F);
            // The result of method_1035 on the normal with the entity's method_73189 value is
            // passed through method_1029, and its y component is then dropped, so only the
            // horizontal direction is compared.
            class_243 horizontalLook = shieldNormal.method_1035(entity.method_73189()).method_1029();
            class_243 horizontalShieldNormal = new class_243(horizontalLook.field_1352, (double)0.0F, horizontalLook.field_1350);
            double dot = horizontalShieldNormal.method_1026(playerLook);
            facing = dot < 0.0 ? -1 : dot == 0.0 ? 0 : 1;
            if (!bypassed) {
                // When not bypassed, a negative dot (the two horizontal directions more than 90
                // degrees apart) selects the outline color; zero or positive selects the fill
                // color.
                facing = facing < 0 ? 1 : 0;
            }
        }

        if (bypassed) {
            // When bypassed, the sign itself is OR-ed in, so a negative dot yields -1 for the
            // whole int whatever the alpha.
            return alpha << 24 | facing;
        }

        if (facing != 0) {
            return alpha << 24 | instance.outlineColor.getArgb();
        }

        return alpha << 24 | instance.outlineFillColor.getArgb();
    }

    public static int getFadedColor(int original) {
        // The default of 60 gives a factor of 0.6.
        float factor = clamp(instance.fadeFactor.getIntValue()) / 100.0F;
        int alpha = original >>> 24 & 255;
        // When bypassed, the red input is taken from the alpha byte instead of bits 16..23, and
        // alpha keeps its value.
        int red = alpha;
        if (!VisualsModule.bypassed) {
            // A zero alpha byte is treated as opaque; for example, 0x00FF0000 keeps its channels
            // but gets alpha 255.
            if (alpha == 0) {
                alpha = 255;
            }

            red = original >>> 16 & 255;
        }

        int green = original >>> 8 & 255;
        int blue = original & 255;
        int targetRed = instance.fadeColor.getRed();
        int targetGreen = instance.fadeColor.getGreen();
        int targetBlue = instance.fadeColor.getBlue();
        // Each channel moves linearly toward the fade color: red 200 toward 0 at factor 0.6 gives
        // round(200 - 120) = 80. Because the factor stays within 0..1, each result stays within
        // 0..255 and never spills into the next channel.
        return alpha << 24 | Math.round(red + (targetRed - red) * factor) << 16 | Math.round(green + (targetGreen - green) * factor) << 8 | Math.round(blue + (targetBlue - blue) * factor);
    }

    /**
     * Bounds a percent to 0..100; for example, -5 becomes 0 and 150 becomes 100.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    public static boolean isRenderEnabled() {
        if (!VisualsModule.bypassed) {
            if (isInstanceEnabled()) {
                return instance.renderToggle.getValue();
            }
        } else {
            return isInstanceEnabled();
        }

        return false;
    }

    // Lazily resolves a packed integer constant from the key table
    private static int decodeConstant(int seed, long mask) {
        // The index must fall inside the six-entry keys table, or an
        // ArrayIndexOutOfBoundsException reaches the caller.
        int index = seed ^ (int)(mask & 32767L) ^ 18718;
        if (cache[index] == null) {
            // The value is stored boxed, so later calls with the same seed and mask skip the XOR.
            cache[index] = (int)(keys[index] ^ mask);
        }

        return cache[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable be rethrown without declaring it. The
     * RuntimeException return type exists only so callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        try {
            // Decodes the length-prefixed XOR string segments; the result is not used further
            String[] decoded = new String[19];
            int count = 0;
            String source = StringDecoder.decode("");
            int sourceLength = source.length();
            // The first segment is 16 chars long; each later length is read from the char just
            // after the previous segment.
            char segmentLength = '\u0010';
            int position = -1;
            boolean secondSource = false;

            while(true) {
                // Starting at -1 and pre-incrementing skips the length char in front of each
                // segment, so the first read begins at 0.
                ++position;
                char[] chars = source.substring(position, position + segmentLength).toCharArray();
                for(int index = 0; index < chars.length; ++index) {
                    int key;
                    // Each char is XORed with a seven-entry key cycle chosen by its position
                    // within the segment.
                    switch (index % 7) {
                        case 0 -> key = 66;
                        case 1 -> key = 78;
                        case 2 -> key = 20;
                        case 3 -> key = 81;
                        case 4 -> key = 27;
                        case 5 -> key = 11;
                        default -> key = 110;
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }

                // Results fill decoded in order, and at most 19 fit.
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position < sourceLength) {
                    segmentLength = source.charAt(position);
                    continue;
                }

                // Once the first source runs out, a second source is read the same way, starting
                // with a 10-char segment, and the loop ends when that one runs out too.
                if (secondSource) {
                    break;
                }

                source = StringDecoder.decode("");
                sourceLength = source.length();
                segmentLength = '\n';
                position = -1;
                secondSource = true;
            }

            // The constructor's strings and moduleName come from these separate decode calls, not
            // from the loop above.
            strings = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            };
            moduleName = strings[13];

            // Reads big-endian 8-byte blocks from two packed strings and unmasks them
            long keyMask = 970322114869304806L;
            // Room for six longs, matching the size of cache and the indices decodeConstant may
            // use.
            long[] values = new long[6];
            int valueCount = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            int offset = 0;
            boolean secondPacked = false;

            while(true) {
                int start = offset;
                offset += 8;
                // Each 8-char chunk is converted to bytes using a charset named by a decoded
                // string, and it must yield at least 8 bytes.
                byte[] bytes = packed.substring(start, offset).getBytes(StringDecoder.decode(""));
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // Every block is XORed with the same keyMask before it is stored.
                values[valueCount++] = value ^ keyMask;
                if (offset < packedLength) {
                    continue;
                }

                // Same two-pass scheme as the string loop: the second packed string is read from
                // offset 0, and then the loop ends.
                if (secondPacked) {
                    break;
                }

                packed = StringDecoder.decode("");
                packedLength = packed.length();
                offset = 0;
                secondPacked = true;
            }

            keys = values;
            // The entries start null, so decodeConstant computes each one on first use.
            cache = new Integer[6];
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is, so the JVM reports it as a failure
            // to initialize this class.
            throw sneakyThrow(thrown);
        }
    }
}
