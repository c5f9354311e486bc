/*
 * Each static combat hook fetches the most recently constructed instance, returns quietly while it
 * is still null, and passes its own sound setting to play. play then stays silent while the module
 * is off or that setting is None. A renderer calls isIndicatorShiftEnabled first and, only when it
 * returns true, moves its position with shiftIndicator.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;

import net.minecraft.class_1109;
import net.minecraft.class_310;

/**
 * Plays a sound on combat events reported by the network and interaction mixins (attack, projectile hit on a
 * player, player hurt, shield break), and can move the attack indicator (CrosshairIndicatorMixin).
 */
public final class CombatSounds extends Module {

    /**
     * Assigned in the constructor so the static hooks can reach the settings; every public static
     * method checks it for null.
     */
    private static CombatSounds instance;

    private final EnumSetting<SoundMode> attackSound = new EnumSetting<>("Attack Sound", SoundMode.None);
    private final EnumSetting<SoundMode> projectileSound = new EnumSetting<>("Projectile Hit Sound", SoundMode.None);
    private final EnumSetting<SoundMode> hurtSound = new EnumSetting<>("Hurt Sound", SoundMode.None);
    private final EnumSetting<SoundMode> shieldSound = new EnumSetting<>("Shield Break Sound", SoundMode.None);
    /**
     * Range 0 to 2 in steps of 0.05, default 1, handed to the sound as a float.
     */
    private final DoubleSetting volume = new DoubleSetting("Volume", 0.0, 2.0, 1.0, 0.05);
    private final BooleanSetting indicatorShift = new BooleanSetting("Move Attack Indicator", false);
    /**
     * Counted in sprite sizes rather than pixels; range -4 to 4 in half steps.
     */
    private final DoubleSetting indicatorOffset = new DoubleSetting("Indicator Offset", -4.0, 4.0, 1.0, 0.5);

    public CombatSounds() {
        super("Combat Sounds", "Plays sounds on combat events", ModuleCategory.COMBAT, false);
        instance = this;
        // Nests the offset under the toggle, yet both are still registered by addSettings.
        this.indicatorShift.children(this.indicatorOffset);
        addSettings(this.attackSound, this.projectileSound, this.hurtSound, this.shieldSound, this.volume, this.indicatorShift, this.indicatorOffset);
    }

    /**
     * Expects instance to be non-null, which each public caller checks before calling.
     */
    private static void play(EnumSetting<SoundMode> sound) {
        if (!instance.isEnabled() || sound.getValue() == SoundMode.None) {
            return;
        }
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(sound.getValue().event, 1.0F, instance.volume.getFloatValue()));
    }

    public static void onAttack() {
        if (instance != null) play(instance.attackSound);
    }

    public static void onProjectileHitPlayer() {
        if (instance != null) play(instance.projectileSound);
    }

    public static void onPlayerHurt() {
        if (instance != null) play(instance.hurtSound);
    }

    public static void onShieldBreak() {
        if (instance != null) play(instance.shieldSound);
    }

    public static boolean isIndicatorShiftEnabled() {
        return instance != null && instance.isEnabled() && instance.indicatorShift.getValue();
    }

    /** @return pos moved by the offset setting, counted in sprite heights */
    public static int shiftIndicator(int pos, int size) {
        if (instance == null) {
            return pos;
        }
        // Example: offset 1.5 with size 16 adds 24 px, and offset 0.5 with size 9 adds
        // Math.round(4.5) = 5 px.
        return pos + Math.round(instance.indicatorOffset.getFloatValue() * size);
    }
}
