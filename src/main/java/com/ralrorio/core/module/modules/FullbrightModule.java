/*
 * Forces the game's gamma option to the slider value while the module is on and restores the
 * user's own value when it is turned off. The first reading of the option, taken in onEnable or on
 * the first tick, is kept in savedGamma. Every tick then writes the slider value through the
 * accessor's unchecked setter. applyGamma lets other code switch between the saved value and the
 * forced one without toggling the module.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.mixins.SimpleOptionAccessor;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.text.StringTable;

import net.minecraft.class_310;

public final class FullbrightModule extends Module {
    /**
     * The slider runs from 1 to 15 in whole steps, default 10; strings is already filled because
     * class initialization happens before any constructor runs.
     */
    private final DoubleSetting gammaSetting = new DoubleSetting(strings[2], 1.0, 15.0, 10.0, 1.0);
    private static FullbrightModule instance;
    /**
     * Null means nothing has been captured yet; only onDisable clears it, so ticks and repeated
     * enables never overwrite the real gamma with the forced value.
     */
    private Double savedGamma;

    public FullbrightModule() {
        super(strings[1], strings[0], ModuleCategory.RENDER, false);
        instance = this;
        addSettings(this.gammaSetting);
    }

    @Override
    public void onEnable() {
        class_310 mc = class_310.method_1551();
        // The options object may be absent this early; if so, onTick captures the value once it
        // appears.
        if (mc.field_1690 != null && this.savedGamma == null) {
            this.savedGamma = mc.field_1690.method_42473().method_41753();
        }

    }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null && this.savedGamma != null) {
            setOptionValue(mc, this.savedGamma);
        }

        // Cleared even when no options existed, so the next enable captures a fresh value.
        this.savedGamma = null;
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null) {
            if (this.savedGamma == null) {
                this.savedGamma = mc.field_1690.method_42473().method_41753();
            }

            setOptionValue(mc, this.gammaSetting.getValue());
        }
    }

    /**
     * Passing true writes the saved value back and false re-applies the slider; does nothing while
     * the module is off or before a value has been captured.
     */
    public static void applyGamma(boolean restore) {
        FullbrightModule module = instance;
        if (module != null && module.isEnabled() && module.savedGamma != null) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1690 != null) {
                double value = restore ? module.savedGamma : module.gammaSetting.getValue();
                setOptionValue(mc, value);
            }

        }
    }

    private static void setOptionValue(class_310 mc, double value) {
        ((SimpleOptionAccessor) mc.field_1690.method_42473()).crescent$setValueUnchecked(value);
    }

    /**
     * As the constructor and the field use it: index 1 is the module name, 0 its description and 2
     * the slider label.
     */
    private static final String[] strings;

    static {
        // Unpacks the XOR-masked string segments, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String packed = StringTable.lookup("");
        int length = packed.length();
        // The first segment is 25 chars long; each later length is read from the char right after
        // the previous segment, which is why pos is bumped before each substring.
        int segmentLength = 25;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[index++] = new String(chars).intern();
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        strings = new String[]{StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup("")};
    }
}
