/*
 * Extends the GUI renderer in two places. While it is being built, the vanilla special-element
 * renderer map is rebuilt with two extra renderers. It also scales the item size returned by
 * method_70895 by the HUD scale and tracks that value across calls. Each time the tracked size
 * changes after the first value, method_70896 is called. The renderers share the buffer in
 * field_59917.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.GridSceneRenderer;
import com.ralrorio.core.gui.MainSceneRenderer;
import com.ralrorio.core.hud.InventoryScale;
import com.google.common.collect.ImmutableMap;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_11228;
import net.minecraft.class_11239;
import net.minecraft.class_11256;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_11228.class)
public abstract class GuiRendererMixin {

    @Shadow
    @Final
    private class_4597.class_4598 field_59917;

    @Shadow
    protected abstract void method_70896();

    /** Last item scale returned, so a change can be detected. */
    @Unique
    private int crescent$lastItemScale = -1;

    /** Registers Crescent's own special-element renderers next to the vanilla ones. */
    @ModifyExpressionValue(method = "<init>", at = @At(value = "INVOKE", target = "Lcom/google/common/collect/ImmutableMap$Builder;buildOrThrow()Lcom/google/common/collect/ImmutableMap;"))
    private ImmutableMap<Class<? extends class_11256>, class_11239<?>> crescent$addRenderers(ImmutableMap<Class<? extends class_11256>, class_11239<?>> rendererMap) {
        // Both renderers take field_59917 while the constructor is running, so they see whatever
        // value it holds when buildOrThrow is reached.
        MainSceneRenderer mainRenderer = new MainSceneRenderer(this.field_59917);
        GridSceneRenderer gridRenderer = new GridSceneRenderer(this.field_59917);
        // buildOrThrow throws if either renderer's method_70903 key is already in the vanilla map
        // or equal to the other's, so keys must stay unique.
        return ImmutableMap.<Class<? extends class_11256>, class_11239<?>>builder()
                .putAll(rendererMap)
                .put(mainRenderer.method_70903(), mainRenderer)
                .put(gridRenderer.method_70903(), gridRenderer)
                .buildOrThrow();
    }

    /**
     * Multiplies the item scale by the HUD scale and calls {@code method_70896} whenever the
     * resulting value changes after the first one.
     */
    @Inject(method = "method_70895", at = @At("RETURN"), cancellable = true)
    private void crescent$inventoryScaleAtlas(CallbackInfoReturnable<Integer> cir) {
        int size = cir.getReturnValueI();
        float scale = InventoryScale.getHudScale();
        // A scale of exactly 1.0 leaves the vanilla return value untouched, though it is still
        // tracked below.
        if (scale != 1.0f) {
            // Rounds up so a fractional result never shrinks the size: 16 at scale 1.1 gives 17.6,
            // which becomes 18; 16 at 1.5 gives 24.
            size = (int) Math.ceil(size * scale);
            cir.setReturnValue(size);
        }
        if (size != this.crescent$lastItemScale) {
            // The -1 sentinel makes the very first value only get recorded, without calling
            // method_70896.
            if (this.crescent$lastItemScale != -1) {
                this.method_70896();
            }
            this.crescent$lastItemScale = size;
        }
    }

}
