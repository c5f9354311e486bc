/*
 * Records, for each element added to a GUI layer, a shared overlap bitmask and the element's
 * bounding rectangle, so a later query can first test bits and then scan the rectangles. The four
 * HEAD injections send every item, text, special and simple element through crescent$add before
 * the vanilla add runs. crescent$add merges the element's mask bits and appends its rectangle and
 * element to parallel arrays. crescent$mask and crescent$hit, reached through the GuiLayerMask
 * interface, read that state back.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.GuiLayerMask;

import java.util.Arrays;

import net.minecraft.class_11244;
import net.minecraft.class_11245;
import net.minecraft.class_11247;
import net.minecraft.class_11256;
import net.minecraft.class_11384;
import net.minecraft.class_8030;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Collects an overlap bitmask and the bounding rectangles of every element added to a layer, so
 * {@code hit} only has to test the recorded rectangles against the queried one.
 */
@Mixin(targets = "net/minecraft/class_11246$class_11276")
public abstract class GuiLayerMaskMixin implements GuiLayerMask {

    /**
     * Union of GuiLayerMask.of over every recorded rectangle; bits are only ever set here, never
     * cleared.
     */
    @Unique private long crescent$mask;
    /**
     * Four ints per recorded element, in the order hit reads them as minX, minY, maxX, maxY;
     * element i starts at index i * 4.
     */
    @Unique private int[] crescent$rects = new int[8 * 4];
    @Unique private Object[] crescent$elems = new Object[8];
    /**
     * Count of recorded elements; entries at or past this index in both arrays are ignored by hit.
     */
    @Unique private int crescent$n;

    @Override
    public long crescent$mask() {
        return this.crescent$mask;
    }

    @Override
    public Object crescent$hit(class_8030 bounds) {
        int minX = bounds.method_49620();
        int minY = bounds.method_49618();
        int maxX = bounds.method_49621();
        int maxY = bounds.method_49619();
        int[] r = this.crescent$rects;
        // Scans in insertion order and returns the first match, so an earlier element wins over a
        // later one that also overlaps.
        for (int i = 0, off = 0; i < this.crescent$n; i++, off += 4) {
            // Strict comparisons mean rectangles that only share an edge don't match: stored minX
            // 0, maxX 10 against a query with minX 10 fails because 10 > 10 is false.
            if (r[off] < maxX && r[off + 2] > minX && r[off + 1] < maxY && r[off + 3] > minY) {
                return this.crescent$elems[i];
            }
        }
        return null;
    }

    @Unique
    private void crescent$add(class_11384 elem) {
        class_8030 b = elem.comp_4274();
        // An element without bounds adds no mask bits and no rectangle, so hit can never return
        // it.
        if (b == null) {
            return;
        }
        this.crescent$mask |= GuiLayerMask.of(b);
        // Both arrays grow together so the rect array always holds four ints per element slot: at
        // n = 8, elems grows to 16 and rects to 8 * 8 = 64 = 16 * 4.
        if (this.crescent$n == this.crescent$elems.length) {
            this.crescent$elems = Arrays.copyOf(this.crescent$elems, this.crescent$n * 2);
            this.crescent$rects = Arrays.copyOf(this.crescent$rects, this.crescent$n * 8);
        }
        int o = this.crescent$n * 4;
        this.crescent$rects[o] = b.method_49620();
        this.crescent$rects[o + 1] = b.method_49618();
        this.crescent$rects[o + 2] = b.method_49621();
        this.crescent$rects[o + 3] = b.method_49619();
        // The count is bumped only after all four ints are written, so hit never sees a
        // half-filled entry.
        this.crescent$elems[this.crescent$n++] = elem;
    }

    @Inject(method = "method_71080(Lnet/minecraft/class_11245;)V", at = @At("HEAD"))
    private void crescent$item(class_11245 el, CallbackInfo ci) {
        this.crescent$add(el);
    }

    @Inject(method = "method_71081(Lnet/minecraft/class_11247;)V", at = @At("HEAD"))
    private void crescent$text(class_11247 el, CallbackInfo ci) {
        this.crescent$add(el);
    }

    @Inject(method = "method_71082(Lnet/minecraft/class_11256;)V", at = @At("HEAD"))
    private void crescent$special(class_11256 el, CallbackInfo ci) {
        this.crescent$add(el);
    }

    @Inject(method = "method_71079(Lnet/minecraft/class_11244;)V", at = @At("HEAD"))
    private void crescent$simple(class_11244 el, CallbackInfo ci) {
        this.crescent$add(el);
    }
}
