/*
 * Hooks the living entity renderer at two stages: when a render state is filled from its entity in
 * method_62355, and when that state is drawn in method_4054 and its helpers. The fill hooks copy
 * blocking, local-player, UUID, hurt and death-override data onto the state through BlockingState,
 * hide armor and rewrite names. The draw hooks see only the state, and read those values to wrap
 * the batching queue with a color, drop body models, cancel the death tilt and pick the overlay.
 * The death-override flag is written by a separate RETURN hook on the same fill method.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.BlockingState;
import com.ralrorio.core.module.modules.ArmorModule;
import com.ralrorio.core.module.modules.CombatHighlight;
import com.ralrorio.core.module.modules.EntityFade;
import com.ralrorio.core.module.modules.EntityHighlight;
import com.ralrorio.core.module.modules.NametagsModule;
import com.ralrorio.core.module.modules.PlayerNameModule;
import com.ralrorio.core.module.modules.ShaderModule;
import com.ralrorio.core.render.GlintRenderWrapper;
import com.ralrorio.core.render3.PlayerClone;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1058;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {
    /**
     * Wraps each model submission in method_4054; when EntityHighlight hides bodies and the model
     * data is a class_10055 state whose field_53461 is false, the submission is dropped, while any
     * other data or a true flag submits as usual.
     */
    @WrapOperation(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11659;method_73490(Lnet/minecraft/class_3879;Ljava/lang/Object;Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IIILnet/minecraft/class_1058;ILnet/minecraft/class_11683$class_11792;)V"))
    private void divine$optimalHideBody(class_11659 batchingQueue, class_3879 model, Object modelData, class_4587 matrixStack, class_1921 renderLayer, int light, int overlay, int color, class_1058 crumbling, int outlineColor, class_11683.class_11792 immediateModelData, Operation<Void> original) {
        EntityHighlight entityHighlight = EntityHighlight.getInstance();
        if (entityHighlight != null && entityHighlight.shouldIgnoreSelf() && modelData instanceof class_10055) {
            class_10055 livingEntityRenderState = (class_10055) modelData;
            // Avoids rendering the body part of the entity
            if (!livingEntityRenderState.field_53461) {
                return;
            }
        }

        original.call(batchingQueue, model, modelData, matrixStack, renderLayer, light, overlay, color, crumbling, outlineColor, immediateModelData);
    }

    /**
     * Replaces the batching queue argument on entry, so every submission in method_4054 goes
     * through the GlintRenderWrapper.
     */
    @ModifyVariable(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_11659 crescent$chams(class_11659 batchingQueue, class_10042 state) {
        // an overridden death uses the fade value, everything else the chams color
        int allowGlint = state.field_53449 > 0.0F && ((BlockingState) state).crescent$isDeathOverridden()
            ? EntityFade.computeAlpha(state.field_53449) : -1;
        int i = ShaderModule.chamsColor(state);

        return GlintRenderWrapper.wrap(batchingQueue, allowGlint != -1 ? allowGlint : i, true);
    }

    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z", at = @At("RETURN"), cancellable = true)
    private void divine$showOwnLabel(class_1309 entity, double d, CallbackInfoReturnable<Boolean> cir) {
        // Only turns a false result into true; a vanilla true passes through untouched.
        if (cir.getReturnValueZ()) return;

        NametagsModule nametags = NametagsModule.get();
        class_310 client = class_310.method_1551();

        // Needs the option on and the entity to be exactly the client's player.
        if (nametags != null && nametags.showOwnNametag() && entity == client.field_1724) {
            // only outside first person, with the HUD shown and no passengers
            if (!client.field_1690.method_31044().method_31034() && class_310.method_1498() && !entity.method_5782()) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Copies per-entity facts onto the state at the end of the fill so the draw hooks can use
     * them; hurt means the hurt timer field_6235 is above zero.
     */
    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void divine$captureBlocking(class_1309 livingEntity, class_10042 livingEntityRenderState, float f, CallbackInfo ci) {
        ((BlockingState) livingEntityRenderState).divine$setBlocking(livingEntity.method_6039());
        ((BlockingState) livingEntityRenderState).divine$setLocalPlayer(livingEntity == class_310.method_1551().field_1724);
        ((BlockingState) livingEntityRenderState).crescent$setUuid(livingEntity.method_5667());
        ((BlockingState) livingEntityRenderState).divine$setHurt(livingEntity.field_6235 > 0);

        // clear the flag when the armor module covers an equipped armor slot
        if (livingEntity instanceof class_1657 && livingEntityRenderState.field_53333) {
            ArmorModule armorModule = ArmorModule.getInstance();
            boolean self = livingEntity == class_310.method_1551().field_1724;
            // self picks which per-player armor settings apply; an inactive or missing module
            // leaves field_53333 as vanilla set it.
            if (armorModule != null && armorModule.isActive(self)) {
                for (class_1304 slot : CRESCENT$ARMOR) {
                    // The flag is cleared only when a hidden slot holds a non-empty stack; a
                    // hidden but empty slot leaves it set, and the break stops at the first match.
                    if (armorModule.shouldHideSlot(slot, self) && !livingEntity.method_6118(slot).method_7960()) {
                        livingEntityRenderState.field_53333 = false;
                        break;
                    }
                }
            }
        }

        // fake name for the local player, then the nametag decorations
        if (livingEntity instanceof class_742 && !(livingEntity instanceof PlayerClone) && livingEntityRenderState.field_53337 != null) {
            // Order matters: the fake name replaces the vanilla name first, so NametagsModule
            // decorates whichever name ends up chosen, keyed by the entity's UUID; a null fake
            // name keeps the vanilla one, and PlayerClone entities or states without a name are
            // skipped.
            class_2561 name = livingEntityRenderState.field_53337;
            PlayerNameModule fakeName = PlayerNameModule.get();
            if (fakeName != null && (livingEntity == class_310.method_1551().field_1724)) {
                class_2561 fake = fakeName.getDisplayName();
                if (fake != null) name = fake;
            }
            NametagsModule nt = NametagsModule.get();
            if (nt != null) name = nt.decorate(name, ((class_742) livingEntity).method_5667());
            livingEntityRenderState.field_53337 = name;
        }
    }

    /**
     * Rewritten from EntityFade.isBlacklisted on every fill, so an entity that leaves the
     * blacklist loses the flag on its next update.
     */
    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("RETURN"))
    private void crescent$markDeathOverride(class_1309 livingEntity, class_10042 livingEntityRenderState, float f, CallbackInfo ci) {
        ((BlockingState) livingEntityRenderState).crescent$setDeathOverridden(EntityFade.isBlacklisted(livingEntity));
    }

    // an overridden death reads as no death time here, so the body does not flop over
    @ModifyExpressionValue(method = "method_4058(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;FF)V", at = @At(value = "FIELD", target = "Lnet/minecraft/class_10042;field_53449:F", ordinal = 0))
    private float crescent$noDeathFlop(float deathTime, @Local(argsOnly = true) class_10042 livingEntityRenderState) {
        // Zero or negative death times pass straight through; a positive time on an overridden
        // state reads as 0, so 7.5 becomes 0 while a non-overridden 7.5 stays.
        if (deathTime <= 0.0F) return deathTime;
        return ((BlockingState) livingEntityRenderState).crescent$isDeathOverridden() ? 0.0F : deathTime;
    }

    // an overridden death or the combat pulse replaces the overlay; the hurt flash then
    // follows the death time, and stays off under the combat pulse
    @Inject(method = "method_23622", at = @At("HEAD"), cancellable = true)
    private static void crescent$deathOverlay(class_10042 state, float whiteOverlayProgress, CallbackInfoReturnable<Integer> cir) {
        // Static hook, so everything comes from the state; the combat pulse applies only to
        // class_10055 states.
        boolean deathOverride = ((BlockingState) state).crescent$isDeathOverridden();
        boolean combatPulse = state instanceof class_10055 && CombatHighlight.isCombatPulse();

        if (!deathOverride && !combatPulse) return;

        // Example: with EntityFade.getHeight() at 10, a death time of 4 flashes as hurt while 0 or
        // 12 does not; under the combat pulse hurt is always false.
        boolean hurt = !combatPulse && state.field_53449 > 0.0F && state.field_53449 <= EntityFade.getHeight();

        // The overlay is built from vanilla's progress and this hurt flag, replacing vanilla's own
        // result.
        cir.setReturnValue(class_4608.method_23624(whiteOverlayProgress, hurt));
    }

    /**
     * Armor slots tested against ArmorModule in the fill hook, in this order.
     */
    @Unique
    private static final class_1304[] CRESCENT$ARMOR = {
        class_1304.field_6169, class_1304.field_6174,
        class_1304.field_6172, class_1304.field_6166,
    };
}
