/*
 * Adds command-case normalization, click remapping for a moved chat and a suggestion popup to the
 * chat screen. ChatCommandCase is reset when the screen runs method_25426 and rewrites the command
 * string passed to method_45730. The render tail refreshes ChatSuggestions from the input field's
 * text and cursor and draws them, and the key hook consumes navigation keys only while suggestions
 * exist.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.chat.ChatCommandCase;
import com.ralrorio.core.chat.ChatSuggestions;
import com.ralrorio.core.module.modules.ChatTranslateModule;
import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudElementState;
import com.ralrorio.core.module.modules.HudModule;

import net.minecraft.class_11908;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class ChatScreenMixin {
    @Shadow @Final protected class_342 field_2382;

    @Inject(method = "method_25426", at = @At("HEAD"))
    private void crescent$capsReset(CallbackInfo ci) {
        ChatCommandCase.reset();
    }

    @ModifyArg(method = "method_44056", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_45730(Ljava/lang/String;)V"))
    private String crescent$capsCommand(String command) {
        return ChatCommandCase.normalizeCommand(command);
    }

    /**
     * Click coordinates go through the chat element's adjustX and adjustY before the click object
     * is built, so hit-testing matches where HudModule placed chat; hidden or absent state leaves
     * them as they were.
     */
    @ModifyArg(method = "method_25402(Lnet/minecraft/class_11909;Z)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12225$class_12226;<init>(Lnet/minecraft/class_327;II)V"), index = 1)
    private int crescent$chatClickX(int x) {
        HudElementState chat = HudModule.getActiveState(HudElement.CHAT);
        return chat == null || chat.isHidden() ? x : chat.adjustX(x);
    }

    @ModifyArg(method = "method_25402(Lnet/minecraft/class_11909;Z)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12225$class_12226;<init>(Lnet/minecraft/class_327;II)V"), index = 2)
    private int crescent$chatClickY(int y) {
        HudElementState chat = HudModule.getActiveState(HudElement.CHAT);
        return chat == null || chat.isHidden() ? y : chat.adjustY(y);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void crescent$emojiStrip(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Suggestions are rebuilt every frame from the current text and cursor, so they follow
        // typing without a key hook.
        ChatSuggestions.updateSuggestions(this.field_2382.method_1882(), this.field_2382.method_1881());
        ChatSuggestions.render(context, ((class_408) (Object) this).field_22790);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void crescent$emojiKeys(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        ChatTranslateModule chatTranslate = ChatTranslateModule.getInstance();
        // Translation gets first refusal on every key; a true result consumes it.
        if (chatTranslate != null && chatTranslate.translateInput(input.comp_4795(), this.field_2382)) {
            cir.setReturnValue(true);
            return;
        }
        // With no suggestions every key, including those handled below, goes to vanilla.
        if (!ChatSuggestions.hasEntries()) return;

        // Codes 257 and 258 both insert the selected suggestion, 256 clears the list but keeps the
        // token, and 263 and 262 move the selection by -1 and +1.
        switch (input.comp_4795()) {
            case 257 -> {
                String finalText = ChatSuggestions.applySuggestion(this.field_2382.method_1882(), this.field_2382.method_1881());
                // A null result sets no return value, so the key falls through to vanilla
                // handling.
                if (finalText == null) return;
                this.field_2382.method_1852(finalText);
                // The cursor is placed at the inserted length and the popup reset; returning true
                // keeps vanilla from also acting on the key.
                this.field_2382.method_1883(ChatSuggestions.getInsertedLength(), false);
                ChatSuggestions.reset();
                cir.setReturnValue(true);
            }
            case 256 -> {
                ChatSuggestions.clearKeepingToken();
                cir.setReturnValue(true);
            }
            case 263 -> {
                ChatSuggestions.moveSelection(-1);
                cir.setReturnValue(true);
            }
            case 262 -> {
                ChatSuggestions.moveSelection(1);
                cir.setReturnValue(true);
            }
            case 258 -> {
                String tabSuggestion = ChatSuggestions.applySuggestion(this.field_2382.method_1882(), this.field_2382.method_1881());
                if (tabSuggestion == null) return;
                this.field_2382.method_1852(tabSuggestion);
                this.field_2382.method_1883(ChatSuggestions.getInsertedLength(), false);
                ChatSuggestions.reset();
                cir.setReturnValue(true);
            }
            default -> {
            }
        }
    }
}
