package com.ralrorio.r222.mixin;

import com.ralrorio.r222.EmoteTiles;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes the four corner arguments of {@code method_44379} through {@link EmoteTiles} before the
 * method runs.
 */
@Mixin(value = class_332.class, remap = false)
public abstract class DrawContextTileClipMixin {

    /** {@code method_44379(x1, y1, x2, y2)} -- adjust the left corner. */
    @ModifyVariable(method = "method_44379(IIII)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int crescent222$clipX1(int x1) {
        return EmoteTiles.clipX1(x1);
    }

    /** Adjust the top corner. */
    @ModifyVariable(method = "method_44379(IIII)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int crescent222$clipY1(int y1) {
        return EmoteTiles.clipY1(y1);
    }

    /** Adjust the right corner. */
    @ModifyVariable(method = "method_44379(IIII)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private int crescent222$clipX2(int x2) {
        return EmoteTiles.clipX2(x2);
    }

    /** Adjust the bottom corner. */
    @ModifyVariable(method = "method_44379(IIII)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private int crescent222$clipY2(int y2) {
        return EmoteTiles.clipY2(y2);
    }
}
