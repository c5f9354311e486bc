package com.ralrorio.core.cosmetics.renderer;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.render.EffectEngine;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_8111;
import net.minecraft.class_8143;

/** Plays the attacker's cosmetic hit effect on the entity they hit. */
public final class HitEffectRenderer {

    private HitEffectRenderer() {}

    public static final EffectList effects = new EffectList();

    /**
     * Fires the attacker's hit effect on the hit entity for a direct player attack, unless the hit
     * entity is the attacker itself or the local player.
     */
    public static void playHitEffect(final class_8143 attack) {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }
        if (attack.comp_1269() != attack.comp_1270()) {
            return;
        }
        if (!attack.comp_1268().method_40225(class_8111.field_42320)) {
            return;
        }
        final class_1297 attackerEntity = mc.field_1687.method_8469(attack.comp_1269());
        if (!(attackerEntity instanceof class_1657 attacker)) {
            return;
        }
        final class_1297 target = mc.field_1687.method_8469(attack.comp_1267());
        if (target == null || target == attacker || target == mc.field_1724) {
            return;
        }
        EffectEngine.play(
            effects.byId(Cosmetics.hitEffectFor(
                attacker.method_5667(),
                attacker == mc.field_1724
            )),
            target,
            target.method_73189(),
            attacker.method_33571(),
            1f,
            false
        );
    }
}
