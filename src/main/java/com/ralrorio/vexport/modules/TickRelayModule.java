package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

public final class TickRelayModule extends Module {
    private final BooleanSetting showOutline = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showLabels = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showTrail = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showGround = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showShadow = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting hideBehindBlocks = new BooleanSetting(StringDecoder.decode(""), false);
    private final DoubleSetting durationSeconds = new DoubleSetting(StringDecoder.decode(""), 2.0, 20.0, 6.0, 0.5);
    private final DoubleSetting opacity = new DoubleSetting(StringDecoder.decode(""), 0.0, 3.0, 1.0, 0.1);

    public TickRelayModule() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
        addSettings(showOutline, showLabels, showTrail, showGround, showShadow, hideBehindBlocks, durationSeconds, opacity);
		com.ralrorio.vexport.ragdoll.RagdollManager.settings = this;
    }

    @Override
    public void onTick() {
        com.ralrorio.vexport.ragdoll.RagdollManager.tick();
    }

    @Override
    public void onDisable() {
        com.ralrorio.vexport.ragdoll.RagdollManager.clear();
    }

	public boolean isShowOutline() {
		return showOutline.getValue();
	}

	public boolean isShowLabels() {
		return showLabels.getValue();
	}

	public boolean isShowTrail() {
		return showTrail.getValue();
	}

	public boolean isShowGround() {
		return showGround.getValue();
	}

	public boolean isShowShadow() {
		return showShadow.getValue();
	}

	public boolean isHideBehindBlocks() {
		return hideBehindBlocks.getValue();
	}

	public float getDurationTicks() {
    return (float) durationSeconds.getValue() * 20.0f;
	}

    public float getOpacity() {
		return (float) opacity.getValue();
	}
}
