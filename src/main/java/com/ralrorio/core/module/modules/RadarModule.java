package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.EnumSetting;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * A screen effect applied after the world each frame (GameRendererMixin): for TRAIL the post effect
 * getFramebufferId() names is run over the main framebuffer.
 */
public final class RadarModule extends Module {
    private static RadarModule instance;
    private static final class_2960 TRAIL_EFFECT = class_2960.method_60655("crescent", "trail");
    private final EnumSetting<ModuleType> type = new EnumSetting<>("Type", ModuleType.TRAIL);

    public RadarModule() {
        super("Motion Trail", "Leaves a fading trail of the last frames", ModuleCategory.RENDER, false);
        addSettings(type);
        instance = this;
    }

    public static RadarModule getInstance() {
        return instance;
    }

    /** on, and a world is shown */
    public boolean isActive() {
        return isEnabled() && class_310.method_1551().field_1687 != null;
    }

    public ModuleType getType() {
        return type.getValue();
    }

    /** id of the post effect for the selected type */
    public class_2960 getFramebufferId() {
        return TRAIL_EFFECT;
    }
}
