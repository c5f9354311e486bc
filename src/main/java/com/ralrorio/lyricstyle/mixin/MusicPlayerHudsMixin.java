/*
 * After MusicPlayerModule.extraHuds returns, its list is replaced by the one
 * LyricsStyleFacade.filterElements builds from it. The raw List cast passes the generic list on
 * without a type check.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.modules.MusicPlayerModule;
import com.ralrorio.lyricstyle.LyricsStyleFacade;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MusicPlayerModule.class, remap = false)
public abstract class MusicPlayerHudsMixin {

    @Inject(method = "extraHuds", at = @At("RETURN"), cancellable = true)
    private void crescent$wordsHud(CallbackInfoReturnable<List<HudElement>> cir) {
        cir.setReturnValue(LyricsStyleFacade.filterElements((List) cir.getReturnValue()));
    }
}
