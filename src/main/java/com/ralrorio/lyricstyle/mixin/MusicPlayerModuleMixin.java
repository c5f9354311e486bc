/*
 * Hooks MusicPlayerModule in three places. The constructor's return registers lyrics style
 * settings on the module. drawLyrics is skipped when LyricsStyle is enabled and its render reports
 * that it drew, and onWorldRender is skipped while the LyricsStyle HUD is active.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.modules.MusicPlayerModule;
import com.ralrorio.core.music.NowPlaying;
import com.ralrorio.lyricstyle.LyricsStyle;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MusicPlayerModule.class, remap = false)
public abstract class MusicPlayerModuleMixin {

    @Inject(method = "<init>", at = @At("RETURN"))
    private void crescent$lyricsStyleSettings(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not declared as a Module,
        // although at runtime this is the module.
        LyricsStyle.addSettings((Module) (Object) this);
    }
    @Inject(method = "drawLyrics(Lnet/minecraft/class_332;Lnet/minecraft/class_327;Lcom/ralrorio/core/music/NowPlaying;)V", at = @At("HEAD"), cancellable = true)
    private void crescent$lyricsStyleDraw(class_332 ctx, class_327 renderer,
                                          NowPlaying now, CallbackInfo ci) {
        // If render returns false, the module's own drawLyrics still draws.
        if (LyricsStyle.isEnabled()
                && LyricsStyle.render((Module) (Object) this, ctx, renderer, now)) {
            ci.cancel();
        }
    }
    @Inject(method = "onWorldRender", at = @At("HEAD"), cancellable = true)
    private static void crescent$lyricsStyleWorld(WorldRenderContext ctx, CallbackInfo ci) {
        if (LyricsStyle.isHudActive()) ci.cancel();
    }
}
