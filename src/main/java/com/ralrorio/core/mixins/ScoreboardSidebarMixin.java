/*
 * Turns the sidebar drawn by class_329.method_1757 into a movable, scalable HUD element. At the
 * head, the box captured on the previous draw, or a default box, is scaled and reported to the
 * HudElementState. Unless the element is hidden or untransformed, that transform is applied as a
 * pushed matrix, which the return hook pops. While drawing, every background fill widens a min/max
 * box and takes the HUD value as its colour. On return that box becomes the position for the next
 * draw. Row names also pass through PlayerNameModule.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudElementState;
import com.ralrorio.core.module.modules.HudModule;
import com.ralrorio.core.module.modules.PlayerNameModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class ScoreboardSidebarMixin {
    /**
     * Box of the last drawn sidebar, built from the bounds of its background fills.
     */
    @Unique
    private boolean crescent$sidebarPushed;
    /**
     * All zero until a fill is captured, so w <= 0 marks the not-yet-captured case in the head
     * hook.
     */
    @Unique
    private int crescent$boxX, crescent$boxY, crescent$boxW, crescent$boxH;
    /**
     * Running bounds for the current draw. They are reset to MAX/MIN so the first fill sets them.
     * If no fill is seen, max stays below min and the stored box is kept.
     */
    @Unique
    private int crescent$minX, crescent$minY, crescent$maxX, crescent$maxY;

    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("HEAD"), cancellable = true)
    private void crescent$sidebarHead(class_332 context, class_266 objective, CallbackInfo ci) {
        // Reset before any early return, so the return hook never pops a matrix this call did not
        // push.
        crescent$sidebarPushed = false;
        crescent$minX = crescent$minY = Integer.MAX_VALUE;
        crescent$maxX = crescent$maxY = Integer.MIN_VALUE;

        HudElementState state = HudModule.getActiveState(HudElement.SCOREBOARD);
        // With no active state the sidebar draws untouched, but the bounds reset above still lets
        // the return hook capture the box.
        if (state == null) return;

        int x = crescent$boxX, y = crescent$boxY, w = crescent$boxW, h = crescent$boxH;
        if (w <= 0) { // scoreboard not captured yet
            w = HudElement.SCOREBOARD.defaultWidth;
            h = HudElement.SCOREBOARD.defaultHeight;
            // Default box at the right edge minus 1 px, centred vertically. For example, a 320x240
            // screen with a 100x80 default gives x = 219 and y = 80.
            x = context.method_51421() - w - 1;
            y = (context.method_51443() - h) / 2;
        }

        float scale = state.getScale();

        // Chosen so that drawX + w*scale equals x + w and the vertical centre stays put. With x =
        // 200, w = 100 and scale 0.5, drawX = 250. With y = 80 and h = 80, drawY = 100.
        int drawX = Math.round(x + w * (1f - scale));
        int drawY = Math.round(y + h * (1f - scale) / 2f);

        state.setBounds(drawX, drawY, w, h);

        // A hidden element is still drawn while ModuleManager.editing() is true. Cancelling here
        // happens before any push, so nothing needs popping.
        if (state.isHidden() && !ModuleManager.editing()) { ci.cancel(); return; }
        // With no transform, no matrix is pushed and the flag stays false.
        if (state.isSkipped()) return;

        context.method_51448().pushMatrix();
        crescent$sidebarPushed = true;
        state.applyTransform(context);
        // The translation comes after the state's transform, so it is applied in that transform's
        // coordinates.
        context.method_51448().translate(drawX - x, drawY - y);
    }

    @Inject(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At("RETURN"))
    private void crescent$sidebarReturn(class_332 context, class_266 objective, CallbackInfo ci) {
        // Pops only the single matrix the head pushed for this call.
        if (crescent$sidebarPushed) {
            context.method_51448().popMatrix();
            crescent$sidebarPushed = false;
        }
        // Only update the box when a background fill was captured.
        if (crescent$maxX > crescent$minX) {
            // Fill arguments are captured before the pushed matrix applies, so the stored box is
            // unscaled and untranslated. The head then transforms it again on the next draw.
            crescent$boxX = crescent$minX;
            crescent$boxY = crescent$minY;
            crescent$boxW = crescent$maxX - crescent$minX;
            crescent$boxH = crescent$maxY - crescent$minY;
        }
    }

    @ModifyArg(method = "method_55439(Lnet/minecraft/class_269;Lnet/minecraft/class_9022;Lnet/minecraft/class_9011;)Lnet/minecraft/class_329$class_9016;",
               at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329$class_9016;<init>(Lnet/minecraft/class_2561;Lnet/minecraft/class_2561;I)V"), index = 0)
    private class_2561 crescent$antiAltRow(class_2561 team) {
        // Row names go through replaceName only when an instance exists. Otherwise the text is
        // passed on unchanged.
        PlayerNameModule m = PlayerNameModule.get();
        return m != null ? m.replaceName(team) : team;
    }

    /**
     * With require = 0, a missing fill call means no box is ever captured, and the head keeps
     * using the default size.
     */
    @WrapOperation(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V",
                   at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"), require = 0)
    private void crescent$sidebarBackground(class_332 ctx, int x1, int y1, int x2, int y2, int color, Operation<Void> op) {
        crescent$minX = Math.min(crescent$minX, x1);
        crescent$minY = Math.min(crescent$minY, y1);
        crescent$maxX = Math.max(crescent$maxX, x2);
        crescent$maxY = Math.max(crescent$maxY, y2);
        HudModule m = HudModule.getInstance();
        // When the HUD module exists and isFullyVisible, getOpacity() is passed as the colour
        // argument in place of the original colour.
        op.call(ctx, x1, y1, x2, y2, m != null && m.isFullyVisible() ? m.getOpacity() : color);
    }
}
