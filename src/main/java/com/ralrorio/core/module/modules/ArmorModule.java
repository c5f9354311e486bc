/*
 * Keeps an enableable module in the PLAYER category with six boolean settings and answers per-slot
 * queries from them. Its label strings come from LOOKUP_STRINGS, which the static initializer
 * fills once before any constructor runs. The constructor stores itself in a static field, so
 * callers reach the latest built object through getInstance. isActive and shouldHideSlot share one
 * gate: the module must be enabled and the self or others setting must be on. isActive then
 * reports whether any of the four slot flags is set, while shouldHideSlot returns the flag
 * matching one slot.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_1304;

public final class ArmorModule
        extends Module {
    /**
     * Null until an ArmorModule is constructed; each new construction replaces it.
     */
    private static ArmorModule instance;
    private final BooleanSetting helmetSetting;
    private final BooleanSetting chestSetting;
    private final BooleanSetting legsSetting;
    private final BooleanSetting bootsSetting;
    private final BooleanSetting selfSetting;
    private final BooleanSetting othersSetting;
    /**
     * The constructor reads indexes 0 through 7, so this array must hold eight entries.
     */
    private static final String[] LOOKUP_STRINGS;

    // decodes the module's string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = StringDecoder.decode("");
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int key;
                    // Each character is XORed with a key picked by its index modulo 7, so the
                    // pattern repeats every seven characters.
                    switch (k % 7) {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 16;
                            break;
                        case 2:
                            key = 120;
                            break;
                        case 3:
                            key = 56;
                            break;
                        case 4:
                            key = 21;
                            break;
                        case 5:
                            key = 123;
                            break;
                        default:
                            key = 92;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ key);
                }
                decoded[count++] = new String(chars).intern();
                // After each chunk, the character at the new position gives the next chunk's
                // length, and the pos++ further down skips past that character.
                if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    if (mode != 0) {
                        continue outer;
                    }
                } else if (mode == 0) {
                    LOOKUP_STRINGS = new String[]{StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")};
                    break outer;
                } else {
                    packed = StringDecoder.decode("");
                    packedLength = packed.length();
                    chunkLength = 15;
                    pos = -1;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    public static ArmorModule getInstance() {
        return instance;
    }

    public ArmorModule() {
        // Passes entries 7 and 4 to Module, with the PLAYER category and false.
        super(LOOKUP_STRINGS[7], LOOKUP_STRINGS[4], ModuleCategory.PLAYER, false);
        this.helmetSetting = new BooleanSetting(LOOKUP_STRINGS[5], false);
        this.chestSetting = new BooleanSetting(LOOKUP_STRINGS[6], false);
        this.legsSetting = new BooleanSetting(LOOKUP_STRINGS[1], false);
        this.bootsSetting = new BooleanSetting(LOOKUP_STRINGS[2], false);
        // Slot flags default to false and the self and others flags to true, so isActive stays
        // false until a slot flag is turned on.
        this.selfSetting = new BooleanSetting(LOOKUP_STRINGS[3], true);
        this.othersSetting = new BooleanSetting(LOOKUP_STRINGS[0], true);
        instance = this;
        this.addSettings(this.helmetSetting, this.chestSetting, this.legsSetting, this.bootsSetting, this.selfSetting,
                this.othersSetting);
    }

    public boolean isActive(boolean self) {
        if (!this.isEnabled()) {
            return false;
        }
        // For example, with self false and others off, this returns false even when the helmet
        // flag is on.
        if (!(self ? this.selfSetting : this.othersSetting).getValue()) {
            return false;
        }
        return this.helmetSetting.getValue() || this.chestSetting.getValue() || this.legsSetting.getValue()
                || this.bootsSetting.getValue();
    }

    /**
     * Trace: enabled, self true and selfSetting on with slot field_6174 returns chestSetting's
     * value; any slot other than the four listed falls to default and gives false.
     */
    public boolean shouldHideSlot(class_1304 slot, boolean self) {
        if (!this.isEnabled()) {
            return false;
        }
        if (!(self ? this.selfSetting : this.othersSetting).getValue()) {
            return false;
        }
        return switch (slot) {
            case field_6169 -> this.helmetSetting.getValue();
            case field_6174 -> this.chestSetting.getValue();
            case field_6172 -> this.legsSetting.getValue();
            case field_6166 -> this.bootsSetting.getValue();
            default -> false;
        };
    }

}
