/*
 * Does for wings what the hat renderer mixin does for hats: after construction it adds a
 * WingLayer, and after each render-state update it decides whether the player shows wings this
 * frame. The id comes from CrescentWings.forcedWings when set, otherwise from
 * CrescentWings.wingIdFor with the player's method_5667 value and name. The wing id on the state
 * is cleared first and set only as the final step, after WingPoseHelper.animate has written the
 * pose. Every early return or exception therefore leaves an empty id.
 */
package com.ralrorio.clickgui.mixin.wings;

import com.ralrorio.clickgui.wings.CrescentWings;
import com.ralrorio.clickgui.wings.WingLayer;
import com.ralrorio.clickgui.wings.WingPoseHelper;
import com.ralrorio.clickgui.wings.WingRenderStateAccess;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3883;
import net.minecraft.class_4050;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_922;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the wing feature on the player renderer and, every frame, stores the player's wing id
 * and wing pose on the render state.
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererWingMixin extends class_922<class_1309, class_10055, class_591> {

    private PlayerEntityRendererWingMixin(class_5617.class_5618 ctx, class_591 model, float shadow) {
        // Only there so the class compiles against a superclass without a no-argument constructor;
        // nothing here calls it.
        super(ctx, (class_583) model, shadow);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void crescent$addWingFeature(class_5617.class_5618 ctx, boolean slim, CallbackInfo ci) {
        // Cast through Object because the mixin type is unrelated to class_3883 at compile time;
        // at run time this is the class_1007 renderer.
        this.method_4046(new WingLayer((class_3883<class_10055, class_591>) (Object) this));
    }

    /**
     * Runs at TAIL, so the state fields checked below are already filled by the normal update.
     */
    @Inject(method = "updateRenderState(Lnet/minecraft/entity/PlayerLikeEntity;Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;F)V", at = @At("TAIL"))
    private void crescent$updateWings(class_11890 entity, class_10055 state, float tickProgress, CallbackInfo ci) {
        if (!(state instanceof WingRenderStateAccess access)) return;
        access.crescent$setWing("");
        try {
            if (!(entity instanceof class_1657 player)) return;

            String override = CrescentWings.forcedWings;
            // A non-null forced id applies to every player rendered.
            String id = override != null ? override : CrescentWings.wingIdFor(player.method_5667(), player.method_5477().getString());
            if (id.isEmpty()) return;

            // Some player states and poses get no wings.
            if (state.field_53542 || state.field_53411 || state.field_53412) return;
            if (state.field_53465 == class_4050.field_18078) return;

            // No wings over an elytra or another item carrying that component.
            class_1799 chest = player.method_6118(class_1304.field_6174);
            if (chest.method_31574(class_1802.field_8833) || chest.method_57826(class_9334.field_54197)) return;

            // The pose is animated before the id is stored. If animate throws, the catch runs
            // while the id is still empty, so no wings are drawn with a half-updated pose.
            WingPoseHelper.animate(player, state, access.crescent$wingPose());
            access.crescent$setWing(id);
        } catch (Throwable t) {
            access.crescent$setWing("");
        }
    }

    protected float method_55831(class_10017 state) {
        // Routes method_55831 to the superclass method_55832, casting the state through Object to
        // the parameter type that method takes.
        return super.method_55832((class_10042) (Object) state);
    }
}
