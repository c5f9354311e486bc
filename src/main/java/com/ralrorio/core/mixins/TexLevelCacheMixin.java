/*
 * Tracks texture-unit bindings and per-texture base and max mip levels through GlStateManager's
 * static calls. It then cancels _texParameter calls on 2D textures that would set a level to the
 * value already recorded. _activeTexture sets the current unit, _bindTexture records the texture
 * for that unit, and _genTexture and _deleteTexture clear stale records. The cache knows only what
 * passes through these methods, and with VulkanMod loaded the skip is never applied.
 */
package com.ralrorio.core.mixins;

import com.mojang.blaze3d.opengl.GlStateManager;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Remembers the GL_TEXTURE_BASE_LEVEL / GL_TEXTURE_MAX_LEVEL set on each 2D texture and
 * skips {@link GlStateManager#_texParameter} calls that would set the value it already
 * has. Other texture parameters pass through untouched, and nothing is skipped when
 * VulkanMod is loaded.
 */
@Mixin(GlStateManager.class)
public abstract class TexLevelCacheMixin {
    @Unique
    private static final boolean VULKAN = FabricLoader.getInstance().isModLoaded("vulkanmod");
    @Unique private static final int TEXTURE_2D = 0x0DE1;
    @Unique private static final int BASE_LEVEL = 0x813C, MAX_LEVEL = 0x813D;

    // Texture bound on each texture unit, -1 when unknown.
    @Unique private static final int[] crescent$bound = new int[32];
    // Per texture: base level in the high 32 bits, max level in the low 32 bits.
    @Unique private static final Int2LongOpenHashMap crescent$levels = new Int2LongOpenHashMap();

    static {
        Arrays.fill(crescent$bound, -1);
        // -1 marks a texture with no recorded levels. Split into two halves it reads -1 for both,
        // so a first set of any value other than -1 passes through and is recorded.
        crescent$levels.defaultReturnValue(-1L);
    }

    @Unique private static int crescent$unit;

    @Inject(method = "_activeTexture(I)V", at = @At("HEAD"))
    private static void crescent$unit(int unit, CallbackInfo ci) { crescent$unit = unit - 0x84C0; }

    @Inject(method = "_bindTexture(I)V", at = @At("HEAD"))
    private static void crescent$bind(int texture, CallbackInfo ci) {
        if (crescent$unit >= 0 && crescent$unit < crescent$bound.length) crescent$bound[crescent$unit] = texture;
    }

    @Inject(method = "_genTexture()I", at = @At("RETURN"))
    private static void crescent$gen(CallbackInfoReturnable<Integer> cir) {
        // Drops any entry left under the returned id, so the new texture starts with no recorded
        // levels.
        crescent$levels.remove((int) cir.getReturnValue());
    }

    @Inject(method = "_deleteTexture(I)V", at = @At("HEAD"))
    private static void crescent$delete(int texture, CallbackInfo ci) {
        crescent$levels.remove(texture);
        // Every unit still bound to the deleted texture becomes unknown, so later parameter calls
        // on that unit pass through.
        for (int i = 0; i < crescent$bound.length; i++) {
            if (crescent$bound[i] == texture) crescent$bound[i] = -1;
        }
    }

    @Inject(method = "_texParameter(III)V", at = @At("HEAD"), cancellable = true)
    private static void crescent$skipSameLevel(int target, int name, int value, CallbackInfo ci) {
        if (target != TEXTURE_2D || (name != BASE_LEVEL && name != MAX_LEVEL)) return;
        if (VULKAN) return;
        if (crescent$unit < 0 || crescent$unit >= crescent$bound.length) return;
        int texture = crescent$bound[crescent$unit];
        // Bindings that are unknown (-1) or zero are never cached or skipped.
        if (texture <= 0) return;
        long packed = crescent$levels.get(texture);
        int shift = (name == BASE_LEVEL) ? 32 : 0;
        if ((int) (packed >>> shift) == value) {
            ci.cancel();
        } else {
            // Clears the 32 bits being set and writes the new value there. Starting from -1L, base
            // level 0 gives 0x00000000FFFFFFFF, and max level 4 then gives 0x0000000000000004. A
            // second max level 4 after that is cancelled.
            long next = packed & ~(0xFFFFFFFFL << shift) | ((long) value & 0xFFFFFFFFL) << shift;
            crescent$levels.put(texture, next);
        }
    }
}
