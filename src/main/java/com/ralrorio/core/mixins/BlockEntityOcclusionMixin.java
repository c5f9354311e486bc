/*
 * Cancels drawing of a single block entity at the head of method_74348 when an occlusion test says
 * it cannot be seen from the camera position held in field_63069. The test runs only when
 * PerformanceFlags enables it, only for block entities in the client's current world, and only
 * when a renderer exists, its method_3563 returns false and the entity is not a class_2643.
 * Setting a null return value ends the method early with null instead of the render state.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.OcclusionCheck;
import com.ralrorio.core.perf.PerformanceFlags;

import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2643;
import net.minecraft.class_310;
import net.minecraft.class_824;
import net.minecraft.class_827;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_824.class)
public abstract class BlockEntityOcclusionMixin {
    @Shadow private class_243 field_63069;

    @Shadow
    public abstract <E extends class_2586, S extends class_11954> class_827<E, S> method_3550(E blockEntity);

    @Inject(method = "method_74348", at = @At("HEAD"), cancellable = true)
    private void crescent$cullOccluded(class_2586 entity, float tickDelta, class_11683.class_11792 crumblingOverlay, CallbackInfoReturnable<class_11954> cir) {
        // With no camera position there is nothing to test against, so rendering goes ahead
        // unchanged.
        if (!PerformanceFlags.isBlockEntityCullEnabled() || this.field_63069 == null) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || entity.method_10997() != client.field_1687) return;

        class_827<class_2586, class_11954> renderer = this.method_3550(entity);
        // Entities failing any of these checks are never culled here.
        if (renderer == null || renderer.method_3563() || entity instanceof class_2643) return;

        // Skip the block entity when a box one block larger on each side is hidden from the camera
        class_2338 pos = entity.method_11016();
        // The box runs from one below each coordinate to pos+2, one past the block's far face; for
        // a block at (10, 64, -3) it spans (9, 63, -4) to (12, 66, -1).
        if (OcclusionCheck.isOccluded(entity, client.field_1687, this.field_63069.field_1352, this.field_63069.field_1351, this.field_63069.field_1350, pos.method_10263() - 1, pos.method_10264() - 1, pos.method_10260() - 1, pos.method_10263() + 2, pos.method_10264() + 2, pos.method_10260() + 2)) {
            cir.setReturnValue(null);
        }
    }
}
