/*
 * Hooks the start of method_2918 on class_636, which receives a player and a target entity, and
 * hands that target to the combo counter HUD and to the ragdoll tracker.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ModuleRegistry;
import com.ralrorio.vexport.hud.ComboCounterHud;
import com.ralrorio.vexport.ragdoll.RagdollManager;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class AttackComboMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void crescentVex$combo(final class_1657 player, final class_1297 target, final CallbackInfo ci) {
        if (ModuleRegistry.isActive(ModuleRegistry.comboCounterHud)) {
            ComboCounterHud.setTarget(target);
        }
        // Runs whether or not the combo HUD is on; markAttacked records the target's UUID and time
        // only while the ragdoll settings are enabled, and a death within 3000 ms then counts as
        // attacked.
        RagdollManager.markAttacked(target);
    }
}
