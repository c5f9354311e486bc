/*
 * Hooks the player renderer in two places: after construction it adds a HatLayer, and after each
 * render-state update it refills the hat item state that the companion state mixin keeps on the
 * render state. The hat id comes from Hats.previewHat when that is set, otherwise from Hats.hatOf
 * for the player's method_5667 value, and an empty id means no hat. The hat state is reset before
 * any check, and again if anything throws. A skipped or failed update therefore leaves the state
 * as that reset left it, not holding an earlier hat.
 */
package com.ralrorio.clickgui.mixin.hats;

import com.ralrorio.clickgui.hats.HatLayer;
import com.ralrorio.clickgui.hats.HatRenderStateAccess;
import com.ralrorio.clickgui.hats.Hats;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_10444;
import net.minecraft.class_11890;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3883;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_811;
import net.minecraft.class_922;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the hat feature on the player renderer, and pushes the selected hat stack onto the
 * render state every frame.
 */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererHatMixin extends class_922<class_1309, class_10055, class_591> {

    /**
     * Only there so the class compiles against a superclass without a no-argument constructor;
     * nothing here calls it.
     */
    private PlayerEntityRendererHatMixin(class_5617.class_5618 ctx, class_591 model, float shadow) {
        super(ctx, (class_583) model, shadow);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void crescent$addHatFeature(class_5617.class_5618 ctx, boolean slim, CallbackInfo ci) {
        // The cast goes through Object because the mixin type is unrelated to class_3883 at
        // compile time, while at run time this is the class_1007 renderer.
        this.method_4046(new HatLayer((class_3883<class_10055, class_591>) (Object) this));
    }

    /**
     * Runs at TAIL, after the normal update has filled the state, so anything written here
     * overrides what that update set.
     */
    @Inject(method = "updateRenderState(Lnet/minecraft/entity/PlayerLikeEntity;Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;F)V", at = @At("TAIL"))
    private void crescent$updateHat(class_11890 entity, class_10055 state, float tickProgress, CallbackInfo ci) {
        if (!(state instanceof HatRenderStateAccess access)) return;
        class_10444 hat = access.crescent$hatState();
        hat.method_65605();
        try {
            if (!(entity instanceof class_1657 player)) return;

            String preview = Hats.previewHat;
            // A non-null preview is used for every player rendered, not only one.
            String id = preview != null ? preview : Hats.hatOf(player.method_5667());
            if (id.isEmpty()) return;

            // No hat when the head slot holds an item without an armor model.
            class_1799 real = player.method_6118(class_1304.field_6169);
            boolean overHelmet = !real.method_7960() && class_970.method_64081(real, class_1304.field_6169);
            // The hat is built when the head slot is empty, or when the head item passes
            // method_64081 for the head slot, which is also the only case where overHelmet is
            // true.
            if (!real.method_7960() && !overHelmet) return;

            field_55298.method_65597(hat, Hats.stack(id), class_811.field_4316, player);

            // field_55309 is replaced with class_1799.field_8037 only when the head item passed
            // that check and the hat state returns false from method_65606.
            if (overHelmet && !hat.method_65606()) {
                state.field_55309 = class_1799.field_8037;
            }
            access.crescent$setHatOverHelmet(false);
        } catch (Throwable t) {
            hat.method_65605();
        }
    }

    /**
     * Routes method_55831 to the superclass method_55832, casting the state through Object to the
     * parameter type that method takes.
     */
    protected float method_55831(class_10017 state) {
        return super.method_55832((class_10042) (Object) state);
    }
}
