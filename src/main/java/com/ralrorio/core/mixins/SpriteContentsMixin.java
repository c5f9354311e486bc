/*
 * Hooks class_7764 at three points, each gated on AssetWhitelist for the sprite's id in
 * field_40536. After construction it calls MipmapCache.refreshSprite and sets the boolean fields
 * whose names end in hasTranslucentPixels. At the start of method_45808 it calls restoreSprite,
 * and when that method returns it calls refreshSprite again. Sprites that are not whitelisted are
 * never touched.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.assets.AssetWhitelist;
import com.ralrorio.core.assets.MipmapCache;

import java.lang.reflect.Field;

import net.minecraft.class_2960;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the sprite fix to whitelisted sprites: once after the sprite is loaded, and
 * again around mipmap generation (restored before, reapplied after). Whitelisted sprites
 * are also marked as having translucent pixels.
 */
@Mixin(class_7764.class)
public abstract class SpriteContentsMixin {
    @Shadow
    @Final
    class_2960 field_40536;

    @Inject(method = "<init>(Lnet/minecraft/class_2960;Lnet/minecraft/class_7771;Lnet/minecraft/class_1011;Ljava/util/Optional;Ljava/util/List;Ljava/util/Optional;)V", at = @At("TAIL"))
    private void divine$fadeCobwebSprite(CallbackInfo ci) {
        if (!AssetWhitelist.isWhitelisted(field_40536)) return;
        MipmapCache.refreshSprite((class_7764) (Object) this);
        // Set any public boolean field named ...hasTranslucentPixels, found by reflection.
        try {
            // getFields lists only public fields, inherited ones included, so a non-public field
            // of that name is never set. Every matching field is set, not just the first, and any
            // reflection failure ends the loop silently.
            for (Field f : getClass().getFields()) {
                if (f.getType() == boolean.class
                        && f.getName().endsWith("hasTranslucentPixels")) {
                    f.setBoolean(this, true);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Inject(method = "method_45808", at = @At("HEAD"))
    private void crescent$cobwebBeforeMipmaps(int mipLevel, CallbackInfo ci) {
        if (!AssetWhitelist.isWhitelisted(field_40536)) return;
        // Runs before method_45808's own work and ignores its mipLevel argument. The RETURN hook
        // below calls refreshSprite again once the method returns normally.
        MipmapCache.restoreSprite((class_7764) (Object) this);
    }
    @Inject(method = "method_45808", at = @At("RETURN"))
    private void crescent$cobwebAfterMipmaps(int mipLevel, CallbackInfo ci) {
        if (!AssetWhitelist.isWhitelisted(field_40536)) return;
        MipmapCache.refreshSprite((class_7764) (Object) this);
    }
}
