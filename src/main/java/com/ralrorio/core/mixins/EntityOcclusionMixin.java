/*
 * Only ever turns a true result into false. Effect-hidden entities are dropped first, whatever the
 * culling flag says. With culling enabled, a chain of early returns then leaves visible any entity
 * outside the client's world and any entity failing method_62406. It also leaves class_11890, end
 * crystals, class_9817 with a method_60952 value, the camera entity, outlined entities and those
 * passing method_3921. Only after these checks is the enlarged box handed to OcclusionCheck.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.OcclusionCheck;
import com.ralrorio.core.perf.PerformanceFlags;
import com.ralrorio.core.render.EffectEngine;

import net.minecraft.class_11890;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_9817;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Occlusion culling for {@link class_897} (entity renderer): hides entities flagged by
 * the effect engine and, when entity culling is enabled, entities whose expanded
 * bounding box is occluded from the camera.
 */
@Mixin(class_897.class)
public abstract class EntityOcclusionMixin {

    /**
     * Supplies the squared camera distance that method_3921 receives.
     */
    @Shadow @Final protected class_898 field_4676;

    @Shadow protected abstract class_238 method_62358(class_1297 entity);
    @Shadow protected abstract boolean method_62406(class_1297 entity);
    @Shadow protected abstract boolean method_3921(class_1297 entity, double distanceToCameraSq);

    @Inject(method = "method_3933", at = @At("RETURN"), cancellable = true)
    private void crescent$cullOccluded(class_1297 entity, class_4604 frustum,
                                       double cameraX, double cameraY, double cameraZ,
                                       CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue() && EffectEngine.hidden(entity)) {
            cir.setReturnValue(false);
            return;
        }
        if (!PerformanceFlags.isEntityCullEnabled()
                || !cir.getReturnValue()) return;

        class_310 client = class_310.method_1551();
        // Also returns when no world is loaded, so an entity in another world is never culled.
        if (client.field_1687 == null
                || entity.method_73183() != client.field_1687) return;
        if (!method_62406(entity)) return;
        if (entity instanceof class_11890 || entity instanceof class_1511) return;
        if (entity instanceof class_9817 mob && mob.method_60952() != null) return;
        // Entities whose outline method_27022 turns on, which EffectOutlineMixin can force, always
        // stay visible.
        if (entity == client.method_1560() || client.method_27022(entity)) return;
        if (method_3921(entity, field_4676.method_23168(entity))) return;

        class_238 box = method_62358(entity);
        // When method_1013 is true for the box, the entity is left visible without testing
        // occlusion.
        if (box.method_1013()) return;
        // Expand the box by a fixed margin plus the movement since the previous tick
        double dX = entity.field_6014 - entity.method_23317();
        double dY = entity.field_6036 - entity.method_23318();
        double dZ = entity.field_5969 - entity.method_23321();
        if (OcclusionCheck.isOccluded(entity, client.field_1687, cameraX, cameraY, cameraZ,
                box.field_1323 - 1.0D + Math.min(dX, 0.0D),
                box.field_1322 - 3.0D + Math.min(dY, 0.0D),
                box.field_1321 - 1.0D + Math.min(dZ, 0.0D),
                box.field_1320 + 1.0D + Math.max(dX, 0.0D),
                box.field_1325 + 1.0D + Math.max(dY, 0.0D),
                box.field_1324 + 1.0D + Math.max(dZ, 0.0D)))
            cir.setReturnValue(false);
    }
}
