/*
 * Replaces the reads of the four element lists inside method_71532 with values built from the
 * state GuiLayerMaskMixin records. The simple-element read first does a cheap bitmask test, then
 * the rectangle scan, and hands back either null or a one-element list. The other three reads
 * always yield null. @Coerce is used because the layer's declaring class is an inner class named
 * only by string.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.GuiLayerMask;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_11246;
import net.minecraft.class_8030;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces the element lists read by {@code method_71532} with the result of the bitmask and
 * rectangle test collected by {@link GuiLayerMaskMixin}: the simple-element list yields at most the
 * first element that overlaps the queried rectangle, the other lists yield {@code null}.
 */
@Mixin(class_11246.class)
public abstract class GuiLayerScanMixin {

    /**
     * Backing storage for the returned list; Arrays.asList writes through to this array, so
     * setting slot 0 changes what the list holds.
     */
    @Unique private static final Object[] crescent$hit = new Object[1];
    /**
     * One shared list is returned on every hit, so its single element is replaced by each later
     * hit and must not be kept across calls.
     */
    @Unique private static final List<Object> crescent$hitList = Arrays.asList(crescent$hit);

    @Redirect(method = "method_71532(Lnet/minecraft/class_8030;)V",
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                    target = "Lnet/minecraft/class_11246$class_11276;field_60050:Ljava/util/List;"))
    private List<?> crescent$simple(@Coerce Object layer, class_8030 bounds) {
        GuiLayerMask m = (GuiLayerMask) layer;
        // No shared bit means no recorded rectangle can overlap, so the linear scan in
        // crescent$hit is skipped.
        if ((m.crescent$mask() & GuiLayerMask.of(bounds)) == 0) return null;
        Object hit = m.crescent$hit(bounds);
        // A mask match does not prove an overlap; crescent$hit still has to find a rectangle that
        // actually intersects.
        if (hit == null) return null;
        crescent$hit[0] = hit;
        return crescent$hitList;
    }

    @Redirect(method = "method_71532(Lnet/minecraft/class_8030;)V",
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                    target = "Lnet/minecraft/class_11246$class_11276;field_60051:Ljava/util/List;"))
    private List<?> crescent$item(@Coerce Object layer, class_8030 bounds) {
        // Item-element list read in method_71532 is replaced by null.
        return null;
    }

    @Redirect(method = "method_71532(Lnet/minecraft/class_8030;)V",
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                    target = "Lnet/minecraft/class_11246$class_11276;field_60052:Ljava/util/List;"))
    private List<?> crescent$text(@Coerce Object layer, class_8030 bounds) {
        // Text-element list read in method_71532 is replaced by null.
        return null;
    }

    @Redirect(method = "method_71532(Lnet/minecraft/class_8030;)V",
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                    target = "Lnet/minecraft/class_11246$class_11276;field_60053:Ljava/util/List;"))
    private List<?> crescent$special(@Coerce Object layer, class_8030 bounds) {
        // Special-element list read in method_71532 is replaced by null.
        return null;
    }
}
