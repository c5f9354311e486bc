/*
 * Applies to class_465 screens only while InventoryScale.getGuiScale() is not 1. The layout and mouse
 * arguments are converted by InventoryScale before the original methods read them. crescent$scaled is
 * the shared test. The render HEAD hook pushes a matrix and raises the GUI flag, and the RETURN
 * hook uses that flag, not the test, to decide whether to pop. Separately, the HUD flag is raised
 * for every class_465 render and cleared after every render.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.hud.InventoryScale;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales class_465 screens to the HUD GUI scale: their layout size, render mouse position and drawing.
 */
@Mixin(class_437.class)
public abstract class ScreenScaleMixin {
    private boolean crescent$scaled() {
        // Evaluated afresh at each hook, so all the argument conversions follow the scale in
        // effect at that moment.
        return ((Object) this) instanceof class_465 && InventoryScale.getGuiScale() != 1f;
    }

    /**
     * Ordinal 0 and 1 select the first and second int argument, the width and the height.
     */
    @ModifyVariable(method = "method_25423(II)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int crescent$initWidth(int width) {
        return crescent$scaled() ? InventoryScale.toGui(width) : width;
    }

    @ModifyVariable(method = "method_25423(II)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int crescent$initHeight(int height) {
        return crescent$scaled() ? InventoryScale.toGui(height) : height;
    }

    @ModifyVariable(method = "method_25410(II)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int crescent$resizeWidth(int width) {
        return crescent$scaled() ? InventoryScale.toGui(width) : width;
    }

    @ModifyVariable(method = "method_25410(II)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int crescent$resizeHeight(int height) {
        return crescent$scaled() ? InventoryScale.toGui(height) : height;
    }

    @ModifyVariable(method = "method_47413", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int crescent$renderMouseX(int mouseX) {
        // toGui(double) works on doubles. The result is rounded back to int, so 10.5 becomes 11.
        return crescent$scaled() ? Math.round((float) InventoryScale.toGui((double) mouseX)) : mouseX;
    }

    @ModifyVariable(method = "method_47413", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int crescent$renderMouseY(int mouseY) {
        return crescent$scaled() ? Math.round((float) InventoryScale.toGui((double) mouseY)) : mouseY;
    }

    // Scales the screen's drawing for the duration of its render call.
    @Inject(method = "method_47413", at = @At("HEAD"))
    private void crescent$pushScale(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Set for every class_465 render, even at scale 1, before the scale check can return.
        if (((Object) this) instanceof class_465) InventoryScale.setHudEnabled(true);
        if (!crescent$scaled()) return;
        float s = InventoryScale.getGuiScale();
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(s, s);
        // Set only after the push, so the RETURN hook pops exactly when a matrix is on the stack.
        InventoryScale.setGuiEnabled(true);
    }

    @Inject(method = "method_47413", at = @At("RETURN"))
    private void crescent$popScale(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Cleared after every render of any class_437, not only class_465 ones.
        InventoryScale.setHudEnabled(false);
        // Popping follows the GUI flag rather than crescent$scaled. A scale change during the
        // render therefore still pops the matrix pushed at HEAD.
        if (!InventoryScale.isGuiEnabled()) return;
        InventoryScale.setGuiEnabled(false);
        ctx.method_51448().popMatrix();
    }
}
