package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.strings.StringDecoder;

final class ElementSettings {

    final BooleanSetting enabled;
    final BooleanSetting visible;
    final ColorSetting offset;
    final BooleanSetting sticky;
    final ColorSetting limit;
    final DoubleSetting scale;
    final DoubleSetting spacing;

    private static final String[] labels;
    private static final long defaultLimit;

    static {
        // Obfuscated string table; the decoded entries are not used further.
        String[] decoded = new String[6];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        char chunk = '\u0007';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 96;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 94;
                            break;
                        case 3:
                            key = 32;
                            break;
                        case 4:
                            key = 122;
                            break;
                        case 5:
                            key = 52;
                            break;
                        default:
                            key = 54;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        labels = new String[]{StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")};
                        defaultLimit = 0x7aa4b2eebd6ff198L ^ 0x546ea9b585900e67L;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        length = (packed = StringDecoder.decode("")).length();
                        chunk = '\n';
                        pos = -1;
                        break;
                }
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    ElementSettings(final String name, final boolean enabledByDefault, final Setting... extra) {
        this.enabled = new BooleanSetting(name, enabledByDefault);
        this.visible = new BooleanSetting(labels[0], true);
        this.offset = new ColorSetting(labels[3], -1, false);
        this.sticky = new BooleanSetting(labels[2], false);
        this.limit = new ColorSetting(labels[5], (int) ElementSettings.defaultLimit, true);
        this.scale = new DoubleSetting(labels[4], 1.0, 8.0, 2.0, 1.0);
        this.spacing = new DoubleSetting(labels[1], 0.25, 3.0, 1.0, 0.05);
        this.enabled.children(this.visible, this.offset, this.sticky, this.limit, this.scale, this.spacing);
        this.enabled.children(extra);
    }

    Setting[] getSettings() {
        return new Setting[]{this.enabled, this.visible, this.offset, this.sticky, this.limit, this.scale, this.spacing};
    }
}
