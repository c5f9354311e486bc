/*
 * At the end of MusicPlayerModule's writeExtra and readExtra, the lyrics style is written into and
 * read from the same JSON object. The hooks run after the module's own fields are handled, on the
 * object the module is already working with.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.module.modules.MusicPlayerModule;
import com.ralrorio.lyricstyle.LyricsStyleFacade;
import com.google.gson.JsonObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MusicPlayerModule.class, remap = false)
public abstract class MusicPlayerExtraMixin {

    @Inject(method = "writeExtra", at = @At("TAIL"))
    private void crescent$writeWords(JsonObject out, CallbackInfo ci) {
        LyricsStyleFacade.writeStyle(out);
    }

    @Inject(method = "readExtra", at = @At("TAIL"))
    private void crescent$readWords(JsonObject in, CallbackInfo ci) {
        LyricsStyleFacade.readStyle(in);
    }
}
