/*
 * Brackets CapeRenderer.render with a matrix push at HEAD and a pop at RETURN. In between, while
 * the player's animation manager is active, it applies the transform of the body part held in
 * TorsoHolder. That value is set only inside the cape feature render, so it is null elsewhere.
 */
package com.ralrorio.r223.mixin;

import com.ralrorio.core.cosmetics.renderer.cape.CapeRenderer;
import com.ralrorio.r223.TorsoHolder;
import com.zigythebird.playeranim.accessors.IAvatarAnimationState;
import com.zigythebird.playeranim.animation.AvatarAnimManager;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps {@code CapeRenderer.render} in a matrix push/pop and, while the player's animation is
 * active, first applies the transform of the body part captured by
 * {@link CapeFeatureRendererFixMixin}, so the cape follows the animated body.
 */
@Mixin(value = CapeRenderer.class, remap = false)
public abstract class CapeRendererFixMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private static void crescent223$pushTorso(class_4587 matrices, class_11659 queue, int light,
                                              class_10055 state,
                                              class_572<class_10055> model,
                                              CallbackInfoReturnable<Boolean> cir) {
        // The push comes before every early return, so it always pairs with the pop in popTorso.
        matrices.method_22903();
        // States without animation support get the push only, and the cape draws unchanged.
        if (!(state instanceof IAvatarAnimationState anim)) return;

        AvatarAnimManager manager = anim.playerAnimLib$getAnimManager();
        if (manager == null || !manager.isActive()) return;

        // This is null when render is reached outside the cape feature render, since no part was
        // captured there.
        class_630 torso = TorsoHolder.torso.get();
        if (torso != null) {
            // Applies the captured part's transform to the matrices the cape is drawn with.
            torso.method_22703(matrices);
        }
    }

    @Inject(method = "render", at = @At("RETURN"))
    private static void crescent223$popTorso(class_4587 matrices, class_11659 queue, int light,
                                             class_10055 state,
                                             class_572<class_10055> model,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Balances the unconditional push at HEAD, leaving the stack depth unchanged for the
        // caller.
        matrices.method_22909();
    }
}
