/*
 * Hooks the chat HUD three ways: rewrites each incoming message at the head of method_44811, hands
 * the entry at index 0 of the message list to ChatTranslateModule once the message is added, and
 * positions or suppresses chat drawing in method_75804. Drawing uses push-at-head and
 * pop-at-return, with crescent$chatPushed carrying the flag between the two hooks.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.modules.ChatTranslateModule;
import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudElementState;
import com.ralrorio.core.module.modules.HudModule;
import com.ralrorio.core.module.modules.PlayerNameModule;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin {
    @Unique private boolean crescent$chatPushed;

    /**
     * Name replacement comes first, then translation decoration is applied to the replaced text;
     * with neither module present the message passes through unchanged.
     */
    @ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_2561 divine$spoofChatName(class_2561 message) {
        PlayerNameModule playerName = PlayerNameModule.get();
        class_2561 spoofed = playerName != null ? playerName.replaceName(message) : message;
        ChatTranslateModule chatTranslate = ChatTranslateModule.getInstance();
        if (chatTranslate != null) {
            // Mention detection is given the message before name replacement, not the rewritten
            // one.
            chatTranslate.notifyMention(message);
            spoofed = chatTranslate.decorate(spoofed);
        }
        return spoofed;
    }

    @Inject(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("RETURN"))
    private void crescent$translate(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
        ChatTranslateModule chatTranslate = ChatTranslateModule.getInstance();
        List<class_303> messages = ((ChatHudAccessor) this).crescent$messages();
        // A missing module or an empty list leaves nothing to translate.
        if (chatTranslate == null || messages.isEmpty()) return;
        chatTranslate.translateMessage(messages.get(0));
    }

    @Inject(method = "method_75804(Lnet/minecraft/class_332;Lnet/minecraft/class_327;IIIZZ)V", at = @At("HEAD"), cancellable = true)
    private void crescent$hideChat(class_332 context, class_327 textRenderer, int currentTick, int mouseX, int mouseY, boolean focused, boolean bl, CallbackInfo ci) {
        boolean chatOpen = class_310.method_1551().field_1755 instanceof class_408;
        boolean moduleActive = HudModule.isActive(HudElement.CHAT) && !ModuleManager.editing();
        // Vanilla chat draws, placed by crescent$placeChat, when the chat screen is open or when
        // neither auto-translate nor the HUD element is active; otherwise drawing is cancelled.
        // With the HUD element active, chat closed and editing off, chat is cancelled;
        // ModuleManager.editing() forces moduleActive false.
        if ((!ChatTranslateModule.isAutoTranslate() && !moduleActive) || chatOpen) {
            crescent$placeChat(context);
            return;
        }
        ci.cancel();
    }

    @Unique
    private void crescent$placeChat(class_332 context) {
        // Reset first, so a flag left from an earlier frame cannot cause an extra pop.
        this.crescent$chatPushed = false;
        HudElementState chat = HudModule.getActiveState(HudElement.CHAT);
        if (chat == null) return;
        int[] bounds = chat.getLastBounds();
        // Pins the element to x 2 and 48 above the bottom while keeping its last width and height;
        // a 240-high screen gives y 192.
        chat.setBounds(2, context.method_51443() - 48, bounds[2], bounds[3]);
        // When hidden, nothing is pushed and the RETURN hook does nothing.
        if (chat.isHidden()) return;
        context.method_51448().pushMatrix();
        this.crescent$chatPushed = true;
        // Whatever this applies to the pushed matrix stays in effect for the vanilla drawing that
        // follows until crescent$chatReturn pops it.
        chat.applyTransform(context);
    }

    @Inject(method = "method_75804(Lnet/minecraft/class_332;Lnet/minecraft/class_327;IIIZZ)V", at = @At("RETURN"))
    private void crescent$chatReturn(class_332 context, class_327 textRenderer, int currentTick, int mouseX, int mouseY, boolean focused, boolean bl, CallbackInfo ci) {
        if (this.crescent$chatPushed) {
            context.method_51448().popMatrix();
            this.crescent$chatPushed = false;
        }
    }
}
