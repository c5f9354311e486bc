/*
 * Replaces background drawing for class_437 screens. In method_25420, Marker screens always skip
 * the original and get CrescentBackdrop only when no world is loaded. Other screens, except
 * class_442, get the Im panorama or CrescentBackdrop while no world is loaded, followed by
 * Glass.mark. method_57728 is always replaced the same way. method_52752 redraws or skips the
 * container dim according to HudModule.getPadding().
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.CrescentBackdrop;
import com.ralrorio.core.gui.Glass;
import com.ralrorio.core.gui.Marker;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImScreen;
import com.ralrorio.core.module.modules.HudModule;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public class ScreenBackgroundMixin {
    @Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
    private void crescent$menuBackdrop(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_437 self = (class_437) (Object) this;

        if (self instanceof Marker) {
            // Backdrop only while no world is loaded; the vanilla background is always skipped.
            if (client == null || client.field_1687 == null) CrescentBackdrop.render(context, self.field_22789, self.field_22790);
            ci.cancel();
            return;
        }

        // Without a client instance the original background runs.
        if (client == null) return;

        // Only replace the background while no world is loaded.
        if (client.field_1687 != null) return;

        // class_442 keeps its own background.
        if (self instanceof class_442) return;

        // Im.available() picks the renderer. Both receive the screen's field_22789 and
        // field_22790.
        if (Im.available()) {
            ImScreen.panorama(context, self.field_22789, self.field_22790);
        } else {
            CrescentBackdrop.render(context, self.field_22789, self.field_22790);
        }

        // Glass.mark runs only on this path, after the backdrop. It is not called for Marker
        // screens or in method_57728.
        Glass.mark(context);

        ci.cancel();
    }

    @Inject(method = "method_57728(Lnet/minecraft/class_332;F)V", at = @At("HEAD"), cancellable = true)
    private void crescent$panorama(class_332 context, float delta, CallbackInfo ci) {
        class_437 self = (class_437) (Object) this;

        if (Im.available()) {
            ImScreen.panorama(context, self.field_22789, self.field_22790);
        } else {
            CrescentBackdrop.render(context, self.field_22789, self.field_22790);
        }

        // Unlike method_25420, there is no world or screen type check here, so the original is
        // cancelled on every call.
        ci.cancel();
    }

    @Inject(method = "method_52752", at = @At("HEAD"), cancellable = true)
    private void crescent$containerDim(class_332 context, CallbackInfo ci) {
        float padding = HudModule.getPadding();

        // Padding of 1 or above, or a screen that is not a class_465, leaves the original dim
        // untouched.
        if (padding >= 1f || !(((Object) this) instanceof class_465)) return;

        ci.cancel();

        // Padding of 0 or less cancels the dim and draws nothing in its place.
        if (padding <= 0f) return;

        class_437 self = (class_437) (Object) this;

        // Gradient alpha scaled by the dim factor.
        int top = Math.round(0xC0 * padding);
        // Between 0 and 1 the alpha scales linearly. Padding 0.5 gives a top alpha of round(192 *
        // 0.5) = 96 and a bottom alpha of round(208 * 0.5) = 104.
        int bottom = Math.round(0xD0 * padding);

        // The alpha is shifted into the top byte and OR'd with 0x101010. Padding 0.5 gives
        // 0x60101010 at the top and 0x68101010 at the bottom.
        context.method_25296(0, 0, self.field_22789, self.field_22790, (top << 24) | 0x101010, (bottom << 24) | 0x101010);
    }
}
