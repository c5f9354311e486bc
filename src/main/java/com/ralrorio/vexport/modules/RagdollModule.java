/*
 * Holds the ragdoll options and exposes them through getters, which RagdollManager reads through
 * its static settings field. The constructor points that field at this instance. onTick forwards
 * to RagdollManager.tick, and onDisable forwards to RagdollManager.clear.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

public final class RagdollModule extends Module {
    private final BooleanSetting onlyAttacked = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting players = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting monsters = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting otherMobs = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting misc = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting detachParts = new BooleanSetting(StringDecoder.decode(""), false);
    private final DoubleSetting durationSeconds = new DoubleSetting(StringDecoder.decode(""), 2.0, 20.0, 6.0, 0.5);
    private final DoubleSetting impulse = new DoubleSetting(StringDecoder.decode(""), 0.0, 3.0, 1.0, 0.1);

    public RagdollModule() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
        addSettings(onlyAttacked, players, monsters, otherMobs, misc, detachParts, durationSeconds, impulse);
		// This is set in the constructor rather than in onEnable, so the manager can reach the
		// settings before the module is first enabled; constructing a second instance would
		// replace the reference.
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

	/**
	 * Each getter reads the live setting value on every call, so a change applies without
	 * registering again.
	 */
	public boolean isOnlyAttacked() {
		return onlyAttacked.getValue();
	}

	public boolean isPlayers() {
		return players.getValue();
	}

	public boolean isMonsters() {
		return monsters.getValue();
	}

	public boolean isOtherMobs() {
		return otherMobs.getValue();
	}

	public boolean isMisc() {
		return misc.getValue();
	}

	public boolean isDetachParts() {
		return detachParts.getValue();
	}

	/**
	 * Converts seconds to ticks at 20 per second, so a value of 6.0 gives 120.0 ticks.
	 */
	public float getDurationTicks() {
    return (float) durationSeconds.getValue() * 20.0f;
	}

    /**
     * The setting's double is narrowed to float here.
     */
    public float getImpulse() {
		return (float) impulse.getValue();
	}
}
