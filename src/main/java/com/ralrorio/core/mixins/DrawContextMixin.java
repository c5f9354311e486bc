/*
 * Extends the draw context with its own scissor stack, GUI-space scaling and translucent sprite
 * drawing. Each scissor push records a rectangle that is transformed by the current matrix and
 * clipped to the previous entry, and each pop discards the last entry, so crescent$scissor answers
 * with the innermost active clip. While InventoryScale reports GUI space enabled, the reported width
 * and height go through toGui, and entity preview corners and scale are mapped through the current
 * matrix. Sprite draws can be redrawn with an alpha below 1 when crescent$inContainer holds.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.GlassContext;
import com.ralrorio.core.hud.InventoryScale;
import com.ralrorio.core.module.modules.HudModule;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_11246;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_8030;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_332.class)
public abstract class DrawContextMixin implements GlassContext {

    /**
     * Shadowed only so crescent$guiState can hand it out through GlassContext.
     */
    @Shadow @Final class_11246 field_59826;

    /**
     * The last element is the innermost clip. The deque starts empty and stays correct only while
     * every push is paired with a pop.
     */
    @Unique private final Deque<class_8030> crescent$scissors = new ArrayDeque<>();

    private static final String CRESCENT$ADD_ENTITY =
            "addEntity(Lnet/minecraft/client/render/entity/state/EntityRenderState;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V";

    /**
     * Runs at TAIL, after the context's own push. Width and height are x2 - x1 and y2 - y1, so
     * corners (10,20) and (110,70) give a 100 by 50 rectangle at (10,20) before method_65185
     * applies the matrix.
     */
    @Inject(method = "method_44379", at = @At("TAIL"))
    private void crescent$pushScissor(int x1, int y1, int x2, int y2, CallbackInfo ci) {
        class_332 self = (class_332) (Object) this;
        class_8030 scissor = new class_8030(x1, y1, x2 - x1, y2 - y1)
                .method_65185(self.method_51448());
        // A nested clip is narrowed to the one outside it. When method_49701 gives null, the
        // rectangle from class_8030.method_48248 is stored instead, so every push still adds
        // exactly one entry and later pops stay matched.
        class_8030 previous = this.crescent$scissors.peekLast();
        if (previous != null) {
            class_8030 intersection = scissor.method_49701(previous);
            scissor = intersection != null ? intersection : class_8030.method_48248();
        }
        this.crescent$scissors.addLast(scissor);
    }

    @Inject(method = "method_44380", at = @At("TAIL"))
    private void crescent$popScissor(CallbackInfo ci) {
        // pollLast gives null on an empty deque instead of throwing, so an extra pop leaves the
        // stack empty.
        this.crescent$scissors.pollLast();
    }

    @Inject(method = "method_51421", at = @At("RETURN"), cancellable = true)
    private void crescent$virtualWidth(CallbackInfoReturnable<Integer> cir) {
        // The vanilla width passes through untouched unless GUI space is enabled.
        if (InventoryScale.isGuiEnabled())
            cir.setReturnValue(InventoryScale.toGui(cir.getReturnValueI()));
    }

    @Inject(method = "method_51443", at = @At("RETURN"), cancellable = true)
    private void crescent$virtualHeight(CallbackInfoReturnable<Integer> cir) {
        // Same rule as the width, applied to the height.
        if (InventoryScale.isGuiEnabled())
            cir.setReturnValue(InventoryScale.toGui(cir.getReturnValueI()));
    }

    /**
     * The four int parameters are remapped before the method body runs. Ordinals 0 and 2 go
     * through crescent$mapX, and ordinals 1 and 3 go through crescent$mapY.
     */
    @ModifyVariable(method = "method_70856(Lnet/minecraft/class_10017;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int crescent$entityX1(int x) { return this.crescent$mapX(x); }

    @ModifyVariable(method = "method_70856(Lnet/minecraft/class_10017;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int crescent$entityY1(int y) { return this.crescent$mapY(y); }

    @ModifyVariable(method = "method_70856(Lnet/minecraft/class_10017;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private int crescent$entityX2(int x) { return this.crescent$mapX(x); }

    @ModifyVariable(method = "method_70856(Lnet/minecraft/class_10017;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V", at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private int crescent$entityY2(int y) { return this.crescent$mapY(y); }

    /**
     * The float at ordinal 0 is multiplied by the matrix's m00, so the entity grows by the same
     * horizontal factor as its rectangle. For example, 30 under an m00 of 2 becomes 60.
     */
    @ModifyVariable(method = "method_70856(Lnet/minecraft/class_10017;FLorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;IIII)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float crescent$entityScale(float scale) {
        if (!InventoryScale.isGuiEnabled()) return scale;
        return scale * ((class_332) (Object) this).method_51448().m00();
    }

    /** Maps a virtual GUI x coordinate to its scaled on-screen position while GUI space is active. */
    @Unique
    private int crescent$mapX(int x) {
        if (!InventoryScale.isGuiEnabled()) return x;
        Matrix3x2fStack m = ((class_332) (Object) this).method_51448();
        // Applies the x scale and then the x translation, and rounds to the nearest pixel. For
        // example, x = 10 with m00 = 1.5 and m20 = 4 gives 19.
        return Math.round(x * m.m00() + m.m20());
    }

    /** Maps a virtual GUI y coordinate to its scaled on-screen position while GUI space is active. */
    @Unique
    private int crescent$mapY(int y) {
        if (!InventoryScale.isGuiEnabled()) return y;
        Matrix3x2fStack m = ((class_332) (Object) this).method_51448();
        // Uses the y scale m11 and the y translation m21. For example, y = 8 with m11 = 2 and m21
        // = 0.6 gives round(16.6) = 17.
        return Math.round(y * m.m11() + m.m21());
    }

    @Override
    public class_11246 crescent$guiState() { return this.field_59826; }

    /**
     * Gives null when no scissor has been pushed.
     */
    @Override
    public class_8030 crescent$scissor() { return this.crescent$scissors.peekLast(); }

    @Inject(method = "method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V", at = @At("HEAD"), cancellable = true)
    private void crescent$inventoryAlpha(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, CallbackInfo ci) {
        // HudModule.getBorderWidth is read as the alpha here. At 1 or above, or outside the
        // container case, the vanilla draw runs unchanged.
        float alpha = HudModule.getBorderWidth();
        if (alpha >= 1.0F || !crescent$inContainer()) return;
        ((class_332) (Object) this).method_71501(pipeline, sprite, x, y, width, height, alpha);
        // Cancelling after the method_71501 redraw keeps the sprite from being drawn twice.
        ci.cancel();
    }

    @Inject(method = "method_25290(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIFFIIII)V", at = @At("HEAD"), cancellable = true)
    private void crescent$inventoryPanelAlpha(RenderPipeline pipeline, class_2960 sprite, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, CallbackInfo ci) {
        float alpha = HudModule.getBorderWidth();
        if (alpha >= 1.0F || !crescent$inContainer()) return;
        // Puts the alpha in the top byte and keeps RGB white. For example, alpha 0.5 rounds to
        // 128, which gives 0x80FFFFFF.
        int color = (Math.round(alpha * 255.0F) << 24) | 0xFFFFFF;
        ((class_332) (Object) this).method_25291(pipeline, sprite, x, y, u, v, width, height, textureWidth, textureHeight, color);
        ci.cancel();
    }

    /**
     * Bound directly to InventoryScale.isHudEnabled, so both alpha hooks follow that flag.
     */
    @Unique
    private static boolean crescent$inContainer() {
        return InventoryScale.isHudEnabled();
    }
}
