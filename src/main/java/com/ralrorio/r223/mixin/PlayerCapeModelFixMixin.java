package com.ralrorio.r223.mixin;

import com.zigythebird.playeranim.accessors.IAvatarAnimationState;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import net.minecraft.class_10055;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_9950;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the cape model's pose setup, while the player's animation is active, resets the body part's
 * transform and, when the torso is bent, re-poses the cape part from the render state's values.
 */
@Mixin(value = class_9950.class, priority = 2500, remap = false)
public abstract class PlayerCapeModelFixMixin {

    @Shadow @Final private class_630 field_52927;

    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void crescent223$fixCapePose(class_10055 renderState, CallbackInfo ci) {
        if (!(renderState instanceof IAvatarAnimationState anim)) return;

        AvatarAnimManager manager = anim.playerAnimLib$getAnimManager();
        if (manager == null || !manager.isActive()) return;

        // Reset the body part's transform while an animation is active.
        ((class_572<?>) (Object) this).field_3391.method_41923();

        // Re-pose the cape only while the torso is bent.
        if (!(Math.abs(manager.get3DTransform(new PlayerAnimBone("torso")).getBend()) > 1.0E-4f)) return;

        field_52927.method_41923();
        field_52927.method_62132(new Quaternionf()
                .rotateY(-3.1415927F)
                .rotateX((6.0f + renderState.field_53537 / 2.0f + renderState.field_53536)
                        * 0.017453292f)
                .rotateZ(renderState.field_53538 / 2.0f * 0.017453292f)
                .rotateY((180.0f - renderState.field_53538 / 2.0f) * 0.017453292f));
    }
}
