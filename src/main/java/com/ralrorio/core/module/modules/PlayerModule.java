/*
 * Registers a player-category module holding a single boolean setting, off by default, whose value
 * isToggled reports. Each constructor call stores the new module in a static field, so getInstance
 * returns the latest one, or null before any is built. Its labels come from a string array filled
 * once during class initialization, before any constructor can run.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

public final class PlayerModule extends Module {
    private static PlayerModule instance;
    private final BooleanSetting toggle;
    private static final String[] strings;

    static {
        // Obfuscated string table; the decoded entries are not used further.
        String[] decoded = new String[3];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        // The first segment's length is fixed here; each later length is read from the character
        // that sits just before its segment.
        char chunk = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            // Each character is XORed with a key that repeats every seven positions, chosen by its
            // index within the segment.
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            // Once the read position passes the end, the label array is set and the loop ends;
            // otherwise the character at pos gives the next segment length.
            if ((pos += chunk) >= length) {
                strings = new String[]{StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")};
                break;
            }
            chunk = packed.charAt(pos);
        }
    }

    public static PlayerModule getInstance() {
        return instance;
    }

    public PlayerModule() {
        super(strings[0],
                strings[1],
                ModuleCategory.PLAYER,
                false);
        this.toggle = new BooleanSetting(strings[2], false);
        // The static field points to the newest module, so a second construction replaces the
        // first.
        instance = this;
        this.addSettings(this.toggle);
    }

    public boolean isToggled() {
        return this.toggle.getValue();
    }
}
