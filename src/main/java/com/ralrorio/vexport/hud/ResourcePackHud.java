/*
 * Builds a multi-line list of pack display names from mc.method_1520().method_14444(), refreshed
 * every 2000 ms. The list is walked from the end, so the last entries appear first. Packs with
 * method_14464 true, or with ids caught by the four id tests, are skipped. Skipped packs do not
 * count toward the maxPacks limit.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_3288;

/** Lists the enabled resource packs, newest first. */
public final class ResourcePackHud extends AbstractTextHud {

    private final BooleanSetting showCount = new BooleanSetting(StringDecoder.decode(""), true);
    private final DoubleSetting maxPacks = new DoubleSetting(StringDecoder.decode(""), 1, 10, 5, 1);

    public ResourcePackHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 168);
        addSettings(showCount, maxPacks);
    }

    @Override
    protected long getUpdateInterval() {
        return 2000;
    }

    @Override
    protected String refreshBounds() {
        // Taking a copy gives the backwards index loop a fixed size and fixed positions.
        List<class_3288> packs = List.copyOf(mc.method_1520().method_14444());
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // The loop stops after maxPacks shown names or when the start of the list is reached,
        // whichever comes first.
        for (int i = packs.size() - 1; i >= 0 && count < maxPacks.getIntValue(); i--) {
            class_3288 pack = packs.get(i);
            String id = pack.method_14463();
            if (pack.method_14464() || id.equals(StringDecoder.decode(""))
                    || id.startsWith(StringDecoder.decode(""))
                    || id.equals(StringDecoder.decode(""))
                    || id.startsWith(StringDecoder.decode(""))) continue;
            // The display text has every match of the decoded pattern removed and is then trimmed.
            String name = pack.method_14457().getString().replaceAll(StringDecoder.decode(""), "").trim();
            if (name.endsWith(StringDecoder.decode(""))) {
                // When the suffix matches, the last four characters are dropped.
                name = name.substring(0, name.length() - 4);
            }
            // A 40-character name keeps its first 31 characters, with the appended text after
            // them.
            if (name.length() > 32) {
                name = name.substring(0, 31) + "";
            }
            // A newline goes only between names, never before the first one.
            if (sb.length() > 0) sb.append('\n');
            sb.append(name);
            count++;
        }
        // When every pack was filtered out, this returns null so the base class clears the HUD.
        if (count == 0) return null;
        return showCount.getValue() ? "" + sb : sb.toString();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
