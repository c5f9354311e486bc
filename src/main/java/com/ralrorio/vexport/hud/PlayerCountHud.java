/*
 * Shows the size of the collection from method_2880 on the class_634 that mc.method_1562 returns,
 * refreshed every 500 ms.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_634;

public final class PlayerCountHud extends AbstractTextHud {

    private final BooleanSetting hideSingleplayer = new BooleanSetting(StringDecoder.decode(""), true);

    public PlayerCountHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 144);
        addSettings(hideSingleplayer);
    }

    @Override
    protected long getUpdateInterval() {
        return 500;
    }

    @Override
    protected String refreshBounds() {
        class_634 handler = mc.method_1562();
        // The HUD is hidden when there is no handler, or when hideSingleplayer is on and
        // mc.method_1542() returns true.
        if (handler == null || (hideSingleplayer.getValue() && mc.method_1542())) return null;
        return "" + handler.method_2880().size();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
