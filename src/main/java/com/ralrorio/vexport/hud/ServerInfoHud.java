/*
 * Shows class_642.field_3761 from mc.method_1558, refreshed every second. When showMotd is on, the
 * first line of field_3757's text is added as a second line.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_642;

public final class ServerInfoHud extends AbstractTextHud {

    private final BooleanSetting showMotd = new BooleanSetting(StringDecoder.decode(""), false);
    private final BooleanSetting hideWhenOffline = new BooleanSetting(StringDecoder.decode(""), true);

    public ServerInfoHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 156);
        addSettings(showMotd, hideWhenOffline);
    }

    @Override
    protected long getUpdateInterval() {
        return 1000;
    }

    @Override
    protected String refreshBounds() {
        class_642 info = mc.method_1558();
        if (info == null || mc.method_1542()) {
            // When there is no info or mc.method_1542() is true, hideWhenOffline chooses between
            // hiding the HUD and showing a fixed text.
            return hideWhenOffline.getValue() ? null : StringDecoder.decode("");
        }
        String ip = info.field_3761;
        if (showMotd.getValue() && info.field_3757 != null) {
            String motd = info.field_3757.getString().replaceAll(StringDecoder.decode(""), "").trim();
            int nl = motd.indexOf('\n');
            // Only the text before the first '\n' is kept.
            if (nl >= 0) motd = motd.substring(0, nl).trim();
            // A 60-character line keeps its first 47 characters, with the appended text after
            // them.
            if (motd.length() > 48) {
                motd = motd.substring(0, 47) + "";
            }
            // The second line is added only if some text remains after stripping and trimming.
            if (!motd.isEmpty()) {
                ip = ip + "\n" + motd;
            }
        }
        return ip;
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
