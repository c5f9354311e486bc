/*
 * Ties client-placed crystals to the renderer at two points. During the state update, each state
 * is flagged as a ghost when CrystalPlacer is enabled and claims the crystal, and the age value
 * field_53328 is exchanged through FloatOverrideCache keyed by entity id. At submit time the model
 * call is intercepted. With RenderModeModule active, GhostCrystalRenderer draws the crystal.
 * Otherwise a real crystal or full opacity runs the original submit, and a ghost below full
 * opacity is submitted with an alpha tint.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.GhostCrystal;
import com.ralrorio.core.module.modules.OldVisualsModule;
import com.ralrorio.core.module.modules.OptimizersModule;
import com.ralrorio.core.module.modules.RenderModeModule;
import com.ralrorio.core.optimize.CrystalPlacer;
import com.ralrorio.core.optimize.FloatOverrideCache;
import com.ralrorio.core.render.GhostCrystalRenderer;
import com.ralrorio.core.render.RenderLayers;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_10014;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_1511;
import net.minecraft.class_1921;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_892;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_892.class)
public abstract class EndCrystalEntityRendererMixin {

    /**
     * Marks ghost crystals on their render state; ghosts record their age value,
     * real crystals take over any pending one for their id.
     */
    @Inject(method = "method_62417(Lnet/minecraft/class_1511;Lnet/minecraft/class_10014;F)V", at = @At("TAIL"))
    private void crescent$seamlessCrystalAge(class_1511 crystal, class_10014 state, float tickDelta, CallbackInfo ci) {
        // Written before the early return, so the flag falls back to false whenever CrystalPlacer
        // is off rather than keeping an older value.
        boolean ghost = CrystalPlacer.isEnabled() && CrystalPlacer.isCrystal(crystal);
        ((GhostCrystal) state).crescent$setGhost(ghost);
        if (!CrystalPlacer.isEnabled())
            return;
        // Both branches key by entity id. A ghost stores its age value, and a real crystal passes
        // its own value to applyPending and takes what comes back, so it can pick up the value a
        // ghost recorded under the same id.
        if (ghost)
            FloatOverrideCache.putOverride(crystal.method_5628(), state.field_53328);
        else
            state.field_53328 = FloatOverrideCache.applyPending(crystal.method_5628(), state.field_53328);
    }

    /**
     * Routes the crystal model submit through the RenderMode renderer, or through a tinted
     * submit when the ghost opacity is below 1; otherwise forwards it untouched.
     */
    @WrapOperation(method = "method_3908(Lnet/minecraft/class_10014;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE", target =
                    "Lnet/minecraft/class_11659;method_73489(Lnet/minecraft/class_3879;Ljava/lang/Object;Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IIILnet/minecraft/class_11683$class_11792;)V"))
    private void crescent$ghostCrystal(class_11659 queue, class_3879<?> model, Object state, class_4587 matrices,
                                       class_1921 layer, int light, int overlay, int color,
                                       class_11683.class_11792 crumbling, Operation<Void> original) {
        // Computed first because both the RenderMode path and the tinted path need it.
        float opacity = crescent$ghostOpacity(state);
        // The RenderMode path takes priority for every crystal state, real ones at opacity 1
        // included.
        if (RenderModeModule.isActive() && state instanceof class_10014 crystalState) {
            GhostCrystalRenderer.render(queue, crystalState, matrices, layer, light, overlay, color, crumbling, opacity);
            return;
        }
        if (opacity >= 1f) {
            original.call(queue, model, state, matrices, layer, light, overlay, color, crumbling);
            return;
        }
        // Fall back to the original layer when no replacement layer is available
        class_1921 base = RenderLayers.getLayer(OldVisualsModule.isActive());
        if (base == null) base = layer;
        // alphaToArgb turns the opacity into the tint argument, while the original colour is still
        // passed on separately.
        crescent$submitTinted(queue, model, state, matrices, base, light, overlay, RenderLayers.alphaToArgb(opacity), color, crumbling);
    }

    /** Opacity for the current ghost submit; 1.0 for real crystals. */
    @Unique
    private static float crescent$ghostOpacity(Object state) {
        // Anything that isn't a flagged GhostCrystal gets 1. A null OptimizersModule also gives 1,
        // which sends the submit down the original path.
        if (!(state instanceof GhostCrystal ghost) || !ghost.crescent$isGhost())
            return 1f;
        OptimizersModule optimizers = OptimizersModule.get();
        return optimizers == null ? 1f : optimizers.crystalPreviewOpacity();
    }

    @Unique
    private static void crescent$submitTinted(class_11659 queue, class_3879 model, Object state, class_4587 matrices,
                                              class_1921 layer, int light, int overlay, int tint, int color,
                                              class_11683.class_11792 crumbling) {
        // Uses the method_73490 overload that takes the extra tint, passing null in the slot after
        // it.
        queue.method_73490(model, state, matrices, layer, light, overlay, tint, null, color, crumbling);
    }
}
