/*
 * Shows JVM heap use as a percentage of Runtime.maxMemory, refreshed every 500 ms. When the
 * settings ask for them, it adds used/max and the committed total, both in units of 2^20 bytes.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

public final class MemoryHud extends AbstractTextHud {

    private final BooleanSetting showUsed = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showTotal = new BooleanSetting(StringDecoder.decode(""), false);

    public MemoryHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 132);
        addSettings(showUsed, showTotal);
    }

    @Override
    protected long getUpdateInterval() {
        return 500;
    }

    @Override
    protected String refreshBounds() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory(), total = rt.totalMemory(), free = rt.freeMemory();
        // This is the committed heap minus its free part, not counting heap that has not been
        // committed yet.
        long used = total - free;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        // Math.max keeps the divisor at 1 or more. Worked example: 512 MiB used of a 2048 MiB max
        // gives 25.
        sb.append(used * 100 / Math.max(1, max)).append('%');
        if (showUsed.getValue()) {
            // Shifting right by 20 divides by 1,048,576 and truncates, so 536,870,912 bytes shows
            // as 512.
            sb.append(' ').append(used >> 20).append('/').append(max >> 20).append(StringDecoder.decode(""));
        }
        if (showTotal.getValue()) {
            sb.append(StringDecoder.decode("")).append(total >> 20).append(StringDecoder.decode(""));
        }
        return sb.toString();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
