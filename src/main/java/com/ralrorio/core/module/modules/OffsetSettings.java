/*
 * Groups seven numeric settings for a translation, rotation and scale adjustment. Each setting's
 * name is a caller-supplied prefix plus a fixed suffix, so several instances can exist under
 * distinct names. getSettings returns all seven, isIdentity tests whether the six translation and
 * rotation values are all zero, and getScale reads the scale as a float.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.text.StringTable;

public final class OffsetSettings {
    final DoubleSetting translateX;
    final DoubleSetting translateY;
    final DoubleSetting translateZ;
    final DoubleSetting rotateX;
    final DoubleSetting rotateY;
    final DoubleSetting rotateZ;
    final DoubleSetting scale;

    /**
     * Translations get -1.0, 1.0, 0.0 and 0.01, rotations get -180.0, 180.0, 0.0 and 1.0, and
     * scale gets 0.1, 2.0, 1.0 and 0.01. The six non-scale settings all pass 0.0 as the third
     * argument, the same value that isIdentity checks against.
     */
    OffsetSettings(String prefix) {
        this.translateX = new DoubleSetting(prefix + strings[4], -1.0, 1.0, 0.0, 0.01);
        this.translateY = new DoubleSetting(prefix + strings[3], -1.0, 1.0, 0.0, 0.01);
        this.translateZ = new DoubleSetting(prefix + strings[5], -1.0, 1.0, 0.0, 0.01);
        this.rotateX = new DoubleSetting(prefix + strings[0], -180.0, 180.0, 0.0, 1.0);
        this.rotateY = new DoubleSetting(prefix + strings[6], -180.0, 180.0, 0.0, 1.0);
        this.rotateZ = new DoubleSetting(prefix + strings[1], -180.0, 180.0, 0.0, 1.0);
        this.scale = new DoubleSetting(prefix + strings[2], 0.1, 2.0, 1.0, 0.01);
    }

    /**
     * Builds a new array on each call, always in the order translate X, Y, Z, then rotate X, Y, Z,
     * then scale. Replacing its elements does not affect these fields.
     */
    Setting[] getSettings() {
        return new Setting[]{this.translateX, this.translateY, this.translateZ, this.rotateX, this.rotateY, this.rotateZ, this.scale};
    }

    /**
     * Scale is not checked, so any scale still counts as identity when the other six are zero. The
     * comparison is exact: 0.001 is not identity, while -0.0 compares equal to 0.0.
     */
    public boolean isIdentity() {
        return this.translateX.getValue() == 0.0 && this.translateY.getValue() == 0.0 && this.translateZ.getValue() == 0.0 && this.rotateX.getValue() == 0.0 && this.rotateY.getValue() == 0.0 && this.rotateZ.getValue() == 0.0;
    }

    public float getScale() {
        // Narrows the double to float, so the result is the nearest float to the stored value.
        return (float)this.scale.getValue();
    }

    private static final String[] strings;

    static {
        // Unpacks the XOR-masked string segments (two packed sources, each segment prefixed by its length)
        String[] decoded = new String[7];
        int index = 0;
        String packed = StringTable.lookup("");
        int length = packed.length();
        // The first source opens with a segment of fixed length 6 and the second with length 2.
        // Later lengths are read from the packed text, and each character's mask is chosen by its
        // position within the segment modulo 7.
        int segmentLength = 6;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[index++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = StringTable.lookup("");
            length = packed.length();
            segmentLength = 2;
            pos = -1;
            secondPart = true;
        }
        // The field itself is filled by seven StringTable lookups, one for each index 0 to 6 that
        // the constructor uses.
        strings = new String[]{StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""), StringTable.lookup(""),
                StringTable.lookup(""), StringTable.lookup("")};
    }
}
