package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.util.HitCounter;
import com.ralrorio.strings.StringDecoder;

import java.util.UUID;

import net.minecraft.class_2561;

/**
 * The per-player hit count (HitCounter) as a label on nametags (prefixFor, placed by NametagsModule)
 * and in the tab list (tabLabelFor). While on, it ticks HitCounter itself.
 */
public final class HitCounterModule extends Module {
    private static HitCounterModule instance;
    private final BooleanSetting afterName = new BooleanSetting("After name", true);
    private final BooleanSetting divider = new BooleanSetting("Divider", false);
    private final BooleanSetting tabList = new BooleanSetting("Tab list", true);
    private static final int LABEL_RGB = 0xFF5555;

    public HitCounterModule() {
        super("Hit Counter", StringDecoder.decode(""), ModuleCategory.RENDER, false);
        addSettings(afterName, divider, tabList);
        instance = this;
    }

    public static HitCounterModule get() {
        return instance;
    }

    @Override
    public void onTick() {
        HitCounter.onTick(this.mc);
    }

    /** the player's hit count as a coloured label, or null when off or the player has none */
    public class_2561 prefixFor(UUID id) {
        if (!isEnabled() || id == null) {
            return null;
        }
        int count = HitCounter.getCount(id);
        if (count <= 0) {
            return null;
        }
        return class_2561.method_43470(String.valueOf(count)).method_27694(style -> style.method_36139(LABEL_RGB));
    }

    public boolean prefixAfterName() {
        return afterName.getValue();
    }

    public boolean prefixDivider() {
        return divider.getValue();
    }

    /** the label the tab list appends right after the name (so it starts with a space), or null */
    public static class_2561 tabLabelFor(UUID id) {
        HitCounterModule m = instance;
        if (m == null || !m.tabList.getValue()) {
            return null;
        }
        class_2561 label = m.prefixFor(id);
        return label == null ? null : class_2561.method_43470(" ").method_10852(label);
    }

    record Point(float x, float y, float seed) {
    }
}
