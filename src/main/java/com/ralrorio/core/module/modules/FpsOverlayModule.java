/*
 * Produces the text line for an FPS HUD element. It combines a counter read from the client with a
 * second figure from FrameStats when the module's boolean setting is on. collectLines keeps its
 * last output and the three inputs that shaped it, and builds a new line only when one of those
 * inputs changes.
 */
package com.ralrorio.core.module.modules;

import java.util.List;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.perf.FrameStats;
import com.ralrorio.text.StringTable;

import net.minecraft.class_310;

public final class FpsOverlayModule extends HudModule3 {
    private final BooleanSetting enabledSetting = new BooleanSetting(strings[2], false);
    /**
     * These start at -1 so the first call normally builds a line. If the client reports -1 with
     * the setting off, the first call matches these values and returns the empty initial list.
     */
    private int lastFps = -1;
    private int lastValue = -1;
    private boolean lastEnabled = false;
    private List<String> lines = List.of();

    public FpsOverlayModule() {
        super(strings[3], strings[4], strings[5], 4, 4);
        addSettings(this.enabledSetting);
    }

    @Override
    protected List<String> collectLines() {
        int fps = class_310.method_1551().method_47599();
        boolean enabled = this.enabledSetting.getValue();
        int value = enabled ? FrameStats.computeFps() : -1;
        // While nothing changes, the same List instance is returned, so no strings or lists are
        // created for that frame.
        if (fps != this.lastFps || value != this.lastValue || enabled != this.lastEnabled) {
            this.lastFps = fps;
            this.lastValue = value;
            this.lastEnabled = enabled;
            // Both figures are shown only when the setting is on and FrameStats returns a positive
            // number; a result of zero or below falls back to one figure. Example: 60 with the
            // setting on and 58 gives 60 + strings[1] + 58 + strings[6], and with the setting off
            // gives 60 + strings[0].
            return this.lines = enabled && value > 0 ? List.of(fps + strings[1] + value + strings[6]) : List.of(fps + strings[0]);
        } else {
            return this.lines;
        }
    }

    private static final String[] strings;

    static {
        // Unpacks the XOR-masked string segments (two packed sources, each segment prefixed by its length)
        String[] decoded = new String[7];
        int index = 0;
        String packed = StringTable.lookup("");
        int length = packed.length();
        int segmentLength = 4;
        // pos starts one before the text because each pass increments it first. After each segment
        // it points at the character that holds the next segment's length.
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 18;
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
            // The second source has its own fixed opening length. Running past the end of the
            // second source ends the loop.
            segmentLength = 3;
            pos = -1;
            secondPart = true;
        }
        strings = new String[]{StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup(""),
                StringTable.lookup("")};
    }
}
