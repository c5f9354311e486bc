/*
 * Blocks reordering that would disturb the featured block at the top of the server list. The swap
 * hook checks both indices against ServerUtil.countServers on the owning screen's list and cancels
 * the move if either falls inside the featured block. The render hook filters the two move-arrow
 * sprite draws using the entry's own index from ServerUtil.indexOfServer. Both hooks read the list
 * fresh from field_19118 on every call, so nothing is kept between calls.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.social.ServerUtil;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4267;
import net.minecraft.class_500;
import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the featured servers fixed at the top of the server list. Swaps that
 * reach into the featured section are cancelled, and the move arrows that would
 * cross its boundary are not drawn.
 */
@Mixin(class_4267.class_4270.class)
public abstract class ServerEntryMixin {

    private static final String RENDER = "render(Lnet/minecraft/client/gui/DrawContext;IIZF)V";

    @Shadow @Final private class_500 field_19118;
    @Shadow @Final private class_310 field_19119;
    @Shadow @Final private class_642 field_19120;

    // Cancels a swap when either index lies inside the featured section.
    @Inject(method = "method_22110(II)V", at = @At("HEAD"), cancellable = true)
    private void crescent$keepFeaturedInPlace(int x, int y, CallbackInfo ci) {
        // Number of featured entries at the top of the list
        class_641 list = field_19118.method_2529();
        // Taking the smaller index covers both directions. With 2 featured entries, swapping 1 and
        // 2 gives min 1 < 2 and is cancelled, while swapping 3 and 4 goes ahead.
        if (Math.min(x, y) < ServerUtil.countServers(list))
            ci.cancel();
    }

    // Handles visibility of the up & down arrows
    @WrapWithCondition(method = "method_25343(Lnet/minecraft/class_332;IIZF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private boolean crescent$hideLockedArrows(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        // Identify the sprite by its path prefix
        String spriteName = sprite.method_12832();
        // A prefix match rather than equality, so any sprite whose path extends these prefixes is
        // caught as well.
        boolean isUp = spriteName.startsWith("server_list/move_up");
        boolean isDown = spriteName.startsWith("server_list/move_down");
        if (!isUp && !isDown) return true; // not a move arrow — render as usual
        // Compute the index within the original list
        class_641 list = field_19118.method_2529();
        int index = ServerUtil.indexOfServer(list, field_19120); // list index
        // Worked with count 2: the entry at index 2 keeps its down arrow (2 >= 2) but loses its up
        // arrow (1 >= 2 fails), so it cannot enter the featured block. A featured entry at index 1
        // gets neither arrow.
        int count = ServerUtil.countServers(list);               // number of featured entries
        // Return false to skip the render when the arrow would be locked
        if (isUp) {
            // can't move up if would go above the featured boundary
            return (index - 1) >= count;
        } else {
            // featured entries can't move down
            return index >= count;
        }
    }
}
