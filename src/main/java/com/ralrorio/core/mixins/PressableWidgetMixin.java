/*
 * Replaces how class_4264 widgets draw. The head of method_75794 passes the widget's position,
 * size and highlight flag to MenuButton.slab and cancels the original. The head of method_75793 is
 * also cancelled, and the label is added through MenuButton.label instead. Both injections use
 * crescent$lit to decide the highlight.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;

import java.util.function.Supplier;

import net.minecraft.class_12225;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4264.class)
public abstract class PressableWidgetMixin {
    /**
     * Optional highlight source. When it is null, crescent$lit falls back to the widget's
     * method_25367.
     */
    @Shadow
    private Supplier<Boolean> field_64534;

    @Inject(method = "method_75794", at = @At("HEAD"), cancellable = true)
    private void crescent$drawButton(class_332 context, CallbackInfo ci) {
        // The double cast through Object compiles because the mixin class is not a class_339
        // itself. At run time, this is the target instance.
        class_339 widget = (class_339) (Object) this;
        MenuButton.slab(context, widget, widget.method_46426(), widget.method_46427(), widget.method_25368(), widget.method_25364(), crescent$lit());
        // Cancelling at HEAD means none of the original drawing runs, so MenuButton.slab is the
        // only thing drawn.
        ci.cancel();
    }

    @Unique
    private boolean crescent$lit() {
        return this.field_64534 != null ? this.field_64534.get() : ((class_339) (Object) this).method_25367();
    }

    @Inject(method = "method_75793", at = @At("HEAD"), cancellable = true)
    private void crescent$styledLabel(class_12225 builder, CallbackInfo ci) {
        class_339 widget = (class_339) (Object) this;
        // Cancel only sets a flag that is read after this handler returns, so calling it before
        // adding the label does not stop the label. The label is styled as highlighted only when
        // field_22763 is true and crescent$lit holds.
        ci.cancel();
        // Label bounds are inset by 2 px on each side.
        builder.method_75770(MenuButton.label(widget, widget.field_22763 && crescent$lit()),
            widget.method_46426() + 2, widget.method_46426() + widget.method_25368() - 2, widget.method_46427(), widget.method_46427() + widget.method_25364());
    }
}
