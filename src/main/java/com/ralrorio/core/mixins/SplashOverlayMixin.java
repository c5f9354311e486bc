/*
 * Replaces the loading overlay's render with BlurBackground's panel while BlurBackground.ready is
 * false. Each frame it derives two progress values from the overlay's shadowed timestamps and
 * picks fade opacities from them. It also eases the shown progress bar, hands everything to
 * BlurBackground.renderPanel and cancels vanilla's render. Any exception sets ready, which returns
 * every later frame to vanilla's code. Once the reload is complete it reports the result and starts
 * the fade-out, as vanilla's render does; once the fade-out ends, the overlay is removed.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.gui.BlurBackground;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws Crescent's own loading panel in place of the vanilla loading overlay, with the
 * same timing: a 500ms fade-in while reloading and a fade-out once loading completes.
 * If drawing the panel ever fails, vanilla's overlay is used from then on.
 */
@Mixin(class_425.class)
public abstract class SplashOverlayMixin {
    @Shadow
    @Final
    private class_310 field_18217;
    @Shadow
    @Final
    private class_4011 field_17767;
    @Shadow
    @Final
    private Consumer<Optional<Throwable>> field_18218;
    @Shadow
    @Final
    private boolean field_18219;
    @Shadow
    private float field_17770;
    @Shadow
    private long field_17771;
    @Shadow
    private long field_18220;

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), cancellable = true)
    private void crescent$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Once ready is set, vanilla's render runs on every later call.
        if (BlurBackground.ready) {
            return;
        }
        int sw = context.method_51421();
        int sh = context.method_51443();
        long now = class_156.method_658();
        // Starts the fade-in clock on the first reloading frame, which is marked by -1 in
        // field_18220.
        if (field_18219 && field_18220 == -1L) {
            field_18220 = now;
        }
        // Seconds since field_17771, or -1 while it is unset; 1500 ms after it, this gives 1.5.
        float loadingProgress = field_17771 > -1 ? (now - field_17771) / 1000f : -1f;
        // Measured in half-seconds, so 250 ms after the start gives 0.5, and the fade-in completes
        // at 1.
        float splashProgress = field_18220 > -1 ? (now - field_18220) / 500f : -1f;

        // Whether loading has finished and the overlay is on its way out.
        BlurBackground.pending = loadingProgress >= 0f;

        try {
        // Loading finished with a screen open: wait until the panel can be shown, then drop the overlay.
        if (!field_18219 && loadingProgress >= 0f && field_18217.field_1755 != null) {
            // Frames are cancelled with nothing drawn until BlurBackground is dirty or reports the
            // panel visible. After that, method_18502(null) and clearCache run once.
            if (!BlurBackground.dirty && !BlurBackground.isVisible(context, sw, sh)) {
                ci.cancel();
                return;
            }
            field_18217.method_18502(null);
            BlurBackground.clearCache();
            ci.cancel();
            return;
        }

        float widgetOpacity = 1.0f;
        float backdropOpacity = 1.0f;

        // Fading out over the screen beneath.
        if (field_18219 && loadingProgress >= 1.0f) {
            if (field_18217.field_1755 != null) {
                field_18217.field_1755.method_47413(context, 0, 0, delta);
            } else {
                field_18217.field_1705.method_72738();
            }
            context.method_71048();

            // Both opacities fall from 1 to 0 as loadingProgress goes from 1 to 2; at 1.25 they
            // are 0.75.
            widgetOpacity = backdropOpacity = 1.0f - class_3532.method_15363(loadingProgress - 1.0f, 0.0f, 1.0f);
        } else if (field_18219) {
            // Fading in over the current screen.
            if (field_18217.field_1755 != null && splashProgress < 1.0f) {
                // The current screen is drawn beneath only during the fade-in. Once splashProgress
                // reaches 1, the other branch's call runs instead.
                field_18217.field_1755.method_47413(context, mouseX, mouseY, delta);
            } else {
                field_18217.field_1705.method_72738();
            }
            context.method_71048();

            // The widget never drops below 0.15 opacity, while the backdrop starts at 0. At a
            // splashProgress of 0.1, they are 0.15 and 0.1.
            widgetOpacity = class_3532.method_15363(splashProgress, 0.15f, 1.0f);
            backdropOpacity = class_3532.method_15363(splashProgress, 0.0f, 1.0f);
        }

        // After loading finishes, the bar is driven toward full whatever field_17767 reports. Each
        // frame moves the shown value 5% of the way to the target, so 0.5 heading for 1 becomes
        // 0.525.
        float target = loadingProgress >= 0f ? 1f : field_17767.method_18229();
        // Ease the shown progress toward the reload's progress.
        field_17770 = class_3532.method_15363(field_17770 * 0.95f + target * 0.05f, 0f, 1f);

        // Stays 1 until loading finishes, then falls linearly to 0 over the next second; at 0.4 it
        // is 0.6.
        float background = loadingProgress < 0f ? 1f : 1f - class_3532.method_15363(loadingProgress, 0f, 1f);
        BlurBackground.renderPanel(context, sw, sh, widgetOpacity, backdropOpacity, field_17770, background,
                !field_18219);
        } catch (Throwable t) {
            // Fall back to vanilla's loading screen from now on.
            BlurBackground.ready = true;
            Crescent.LOG.error("Crescent loading screen failed, using vanilla's", t);
            return;
        }

        // Runs once loadingProgress reaches 2, when the fade-out opacities have hit 0. It sits
        // outside the try, so it does not run on a frame whose drawing failed.
        if (field_18219 && loadingProgress >= 2f) {
            field_18217.method_18502(null);
            BlurBackground.clearCache();
        }
        // The reload is done (when reloading, no sooner than a second after it started): hand its
        // result to the finish handler and start the fade-out clock.
        if (field_17771 == -1L && field_17767.method_18787() && (!field_18219 || splashProgress >= 2f)) {
            try {
                field_17767.method_18849();
                field_18218.accept(Optional.empty());
            } catch (Throwable t) {
                field_18218.accept(Optional.of(t));
            }
            field_17771 = class_156.method_658();
            if (field_18217.field_1755 != null) {
                field_18217.field_1755.method_25423(sw, sh);
            }
        }
        ci.cancel();
    }
}
