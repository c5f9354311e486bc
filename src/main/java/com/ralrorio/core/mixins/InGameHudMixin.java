/*
 * Wraps several HUD drawing routines of class_329 so HudModule can move, hide or restyle each HUD
 * element, and replaces some sprites and texts. Most elements use a HEAD/RETURN injector pair. The
 * HEAD side asks HudModule for a transform and records in a per-element flag whether a matrix was
 * pushed. The RETURN side pops the matrix only when that flag is set, then clears the flag. When
 * an element is hidden, the HEAD side pops its own push and cancels, because a cancelled call
 * never reaches the RETURN injector.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.CrosshairModule;
import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudElementState;
import com.ralrorio.core.module.modules.HudFoodRenderer;
import com.ralrorio.core.module.modules.HudModule;
import com.ralrorio.core.module.modules.PlayerNameModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {
    /**
     * Sprite id that divine$hideSelector compares against to drop only that one sprite draw in
     * method_1759.
     */
    @Unique
    private static final class_2960 DIVINE$SELECTION = class_2960.method_60656("hud/hotbar_selection");

    /**
     * Sprite id that divine$customCrosshair compares against; only draws of this sprite are handed
     * to CrosshairModule.
     */
    @Unique
    private static final class_2960 DIVINE$CROSSHAIR = class_2960.method_60656("hud/crosshair");

    /**
     * True between crescent$hotbarHead and crescent$hotbarReturn only when a matrix was pushed. It
     * is cleared after popping so that a later call which pushed nothing cannot pop twice.
     */
    @Unique
    private boolean crescent$hotbarPushed;

    @Unique
    private boolean crescent$healthPushed;

    @Unique
    private boolean crescent$foodPushed;

    /**
     * Static, unlike the other flags, because the armor injectors target a static method and can
     * only reach static state. It is therefore shared by every instance.
     */
    @Unique
    private static boolean crescent$armorPushed;

    @Unique
    private boolean crescent$airPushed;

    @Unique
    private boolean crescent$mountPushed;

    // The matrix pushed here is popped by crescent$survivalPop on return.
    @Inject(method = "method_55805", at = @At("HEAD"), cancellable = true)
    private void crescent$survivalPush(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // The push happens before any early return, so the unconditional pop in
        // crescent$survivalPop always has a matching push, even when the state is null or skipped.
        context.method_51448().pushMatrix();
        HudElementState state = HudModule.getActiveState(HudElement.SURVIVAL);
        if (state == null) {
            return;
        }
        int centerX = context.method_51421();
        int screenHeight = context.method_51443();
        // The box is centred on half the width. For example, a width of 400 and a height of 300
        // give x 200-91=109, y 260, and a size of 182 by 40.
        state.setBounds(centerX / 2 - 91, screenHeight - 40, 182, 40);
        // Cancelling returns before the RETURN injector runs, so the push must be undone here or
        // the matrix stack would stay one level too deep.
        if (crescent$isHidden(HudElement.SURVIVAL)) {
            context.method_51448().popMatrix();
            ci.cancel();
            return;
        }
        // A skipped state keeps the pushed identity matrix, which the RETURN pop still balances.
        if (state.isSkipped()) {
            return;
        }
        crescent$apply(context, state);
    }

    @Inject(method = "method_55805", at = @At("RETURN"))
    private void crescent$survivalPop(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        context.method_51448().popMatrix();
    }

    @Unique
    private static void crescent$apply(class_332 context, HudElementState state) {
        state.applyTransform(context);
    }

    /**
     * Pops only if the caller's HEAD injector pushed, then cancels the target so its RETURN
     * injector is never reached.
     */
    @Unique
    private static void crescent$cancel(class_332 context, CallbackInfo ci, boolean pushed) {
        if (pushed) {
            context.method_51448().popMatrix();
        }
        ci.cancel();
    }

    /**
     * Passes true as the last argument of HudModule.renderState. Callers store the boolean result
     * as their "pushed" flag.
     */
    @Unique
    private static boolean crescent$begin(class_332 context, HudElement element, int panelX, int panelY, int panelWidth, int panelHeight) {
        return HudModule.renderState(context, element, panelX, panelY, panelWidth, panelHeight, true);
    }

    /**
     * True exactly when HudModule.isVisibleInEditor reports true for the element. Every caller
     * cancels the target method in that case.
     */
    @Unique
    private static boolean crescent$isHidden(HudElement element) {
        return HudModule.isVisibleInEditor(element);
    }

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void crescent$hotbarHead(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        int centerX = context.method_51421();
        int screenHeight = context.method_51443();
        // The hotbar box is 182 by 22 at the bottom centre. For example, a width of 400 and a
        // height of 300 give (109, 278).
        crescent$hotbarPushed = crescent$begin(context, HudElement.HOTBAR, centerX / 2 - 91, screenHeight - 22, 182, 22);
        if (crescent$isHidden(HudElement.HOTBAR)) {
            crescent$cancel(context, ci, crescent$hotbarPushed);
            crescent$hotbarPushed = false;
        }
    }

    @Inject(method = "method_1759", at = @At("RETURN"))
    private void crescent$hotbarReturn(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (crescent$hotbarPushed) {
            context.method_51448().popMatrix();
            crescent$hotbarPushed = false;
        }
    }

    @Inject(method = "method_37298", at = @At("HEAD"), cancellable = true)
    private void crescent$healthHead(class_332 context, class_1657 player, int centerX, int baseY, int regen, int hearts, float effectiveHealth, int maxHealth, int absorptionHearts, int lastRegenTime, boolean hardcore, CallbackInfo ci) {
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // The box comes from the context size, not from the centerX or baseY parameters. It is 81
        // by 10 at x width/2-91, y height-39.
        crescent$healthPushed = crescent$begin(context, HudElement.HEALTH, screenWidth / 2 - 91, screenHeight - 39, 81, 10);
        if (crescent$isHidden(HudElement.HEALTH)) {
            crescent$cancel(context, ci, crescent$healthPushed);
            crescent$healthPushed = false;
        }
    }

    @Inject(method = "method_37298", at = @At("RETURN"))
    private void crescent$healthReturn(class_332 context, class_1657 player, int centerX, int baseY, int regen, int hearts, float effectiveHealth, int maxHealth, int absorptionHearts, int lastRegenTime, boolean hardcore, CallbackInfo ci) {
        if (crescent$healthPushed) {
            context.method_51448().popMatrix();
            crescent$healthPushed = false;
        }
    }

    @Inject(method = "method_58478", at = @At("HEAD"), cancellable = true)
    private static void crescent$armorHead(class_332 context, class_1657 player, int row, int centerX, int leftY, int armor, CallbackInfo ci) {
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // Same x and size as health but ten pixels higher, at height-49.
        crescent$armorPushed = crescent$begin(context, HudElement.ARMOR, screenWidth / 2 - 91, screenHeight - 49, 81, 10);
        if (crescent$isHidden(HudElement.ARMOR)) {
            crescent$cancel(context, ci, crescent$armorPushed);
            crescent$armorPushed = false;
        }
    }

    @Inject(method = "method_58478", at = @At("RETURN"))
    private static void crescent$armorReturn(class_332 context, class_1657 player, int row, int centerX, int leftY, int armor, CallbackInfo ci) {
        if (crescent$armorPushed) {
            context.method_51448().popMatrix();
            crescent$armorPushed = false;
        }
    }

    @Unique
    private static boolean crescent$beginLoose(class_332 context, HudElement element, int panelX, int panelY, int panelWidth, int panelHeight) {
        return HudModule.renderState(context, element, panelX, panelY, panelWidth, panelHeight, false);
    }

    @Shadow
    private int method_65019(int healthDisplays, int leftHeight) {
        throw new AssertionError();
    }

    @Inject(method = "method_65022", at = @At("HEAD"), cancellable = true)
    private void crescent$airHead(class_332 context, class_1657 player, int healthDisplays, int lineHeight, int rightHeight, CallbackInfo ci) {
        // The x is the rightHeight parameter minus 81. The y comes from the shadowed method_65019,
        // fed the same healthDisplays and lineHeight values the target received.
        crescent$airPushed = crescent$begin(context, HudElement.AIR, rightHeight - 81, method_65019(healthDisplays, lineHeight), 81, 10);
        if (crescent$isHidden(HudElement.AIR)) {
            crescent$cancel(context, ci, crescent$airPushed);
            crescent$airPushed = false;
        }
    }

    @Inject(method = "method_65022", at = @At("RETURN"))
    private void crescent$airReturn(class_332 context, class_1657 player, int healthDisplays, int lineHeight, int rightHeight, CallbackInfo ci) {
        if (crescent$airPushed) {
            context.method_51448().popMatrix();
            crescent$airPushed = false;
        }
    }

    @Inject(method = "method_1741", at = @At("HEAD"), cancellable = true)
    private void crescent$mountHead(class_332 context, CallbackInfo ci) {
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        // Mount and hunger pass the identical box (width/2+10, height-39, 81 by 10) to HudModule.
        crescent$mountPushed = crescent$begin(context, HudElement.MOUNT, screenWidth / 2 + 10, screenHeight - 39, 81, 10);
        if (crescent$isHidden(HudElement.MOUNT)) {
            crescent$cancel(context, ci, crescent$mountPushed);
            crescent$mountPushed = false;
        }
    }

    @Inject(method = "method_1741", at = @At("RETURN"))
    private void crescent$mountReturn(class_332 context, CallbackInfo ci) {
        if (crescent$mountPushed) {
            context.method_51448().popMatrix();
            crescent$mountPushed = false;
        }
    }

    @Inject(method = "method_58477", at = @At("HEAD"), cancellable = true)
    private void crescent$foodHead(class_332 context, class_1657 player, int left, int top, CallbackInfo ci) {
        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        crescent$foodPushed = crescent$begin(context, HudElement.HUNGER, screenWidth / 2 + 10, screenHeight - 39, 81, 10);
        if (crescent$isHidden(HudElement.HUNGER)) {
            crescent$cancel(context, ci, crescent$foodPushed);
            crescent$foodPushed = false;
        }
    }

    @Inject(method = "method_58477", at = @At("RETURN"))
    private void crescent$foodReturn(class_332 context, class_1657 player, int left, int top, CallbackInfo ci) {
        // Runs before the pop, so HudFoodRenderer draws under the same transform as the food row.
        // It runs whether or not a matrix was pushed, but never when the HEAD injector cancelled.
        HudFoodRenderer.render(context, player, left, top);
        if (crescent$foodPushed) {
            context.method_51448().popMatrix();
            crescent$foodPushed = false;
        }
    }

    /**
     * Wraps one call inside method_55805, so it runs inside the survival push and pop. Any matrix
     * pushed here nests within that pair.
     */
    @WrapOperation(method = "method_55805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11223;method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V"))
    private void crescent$experienceLevel(class_332 context, class_327 textRenderer, int experience, Operation<Void> original) {
        // When hidden, the wrapped call is skipped entirely, with no push to undo.
        if (HudModule.isVisibleInEditor(HudElement.EXPERIENCE)) {
            return;
        }
        HudElementState state = HudModule.getActiveState(HudElement.EXPERIENCE);
        // Push and pop are both gated on this one value, so they always pair up around the
        // original call.
        boolean rendered = state != null && !state.isSkipped();
        if (rendered) {
            context.method_51448().pushMatrix();
            state.applyTransform(context);
        }
        original.call(context, textRenderer, experience);
        if (rendered) {
            context.method_51448().popMatrix();
        }
    }

    @WrapOperation(method = "method_1736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private void divine$customCrosshair(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, Operation<Void> original) {
        CrosshairModule crosshair = CrosshairModule.getInstance();
        // Only the crosshair sprite is redirected, and only while the module exists and is
        // enabled. All other sprite draws in method_1736 pass through unchanged.
        if (crosshair != null && crosshair.isEnabled() && DIVINE$CROSSHAIR.equals(sprite)) {
            crosshair.render(context);
            return;
        }
        original.call(context, pipeline, sprite, x, y, width, height);
    }

    /**
     * Cancels the whole of method_55800 whenever the HudModule instance exists and isArmorShown
     * returns true.
     */
    @Inject(method = "method_55800", at = @At("HEAD"), cancellable = true)
    private void divine$hideActionBar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        HudModule module = HudModule.getInstance();
        if (module != null && module.isArmorShown()) {
            ci.cancel();
        }
    }

    /**
     * Cancels method_1749 whenever the HudModule instance exists and isHungerShown returns true.
     */
    @Inject(method = "method_1749", at = @At("HEAD"), cancellable = true)
    private void divine$noItemName(class_332 context, CallbackInfo ci) {
        HudModule module = HudModule.getInstance();
        if (module != null && module.isHungerShown()) {
            ci.cancel();
        }
    }

    @WrapOperation(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private void divine$hideSelector(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, Operation<Void> original) {
        HudModule module = HudModule.getInstance();
        // Drops only the DIVINE$SELECTION sprite draw while isHealthShown is true. The other
        // hotbar sprites still draw.
        if (module != null && module.isHealthShown() && DIVINE$SELECTION.equals(sprite)) return;
        original.call(context, pipeline, sprite, x, y, width, height);
    }

    /**
     * Rewrites the first class_2561 argument of the three listed methods before their bodies run.
     * Without a PlayerNameModule instance, the text passes through unchanged.
     */
    @ModifyVariable(method = {"method_34004(Lnet/minecraft/class_2561;)V", "method_34002(Lnet/minecraft/class_2561;)V", "method_1758(Lnet/minecraft/class_2561;Z)V"}, at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_2561 crescent$antiAltTitle(class_2561 text) {
        PlayerNameModule module = PlayerNameModule.get();
        if (module == null) {
            return text;
        }

        return module.replaceName(text);
    }

}
