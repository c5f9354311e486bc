package com.ralrorio.core.mixins;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Empty pseudo mixin on Sodium's "OcclusionCuller".
 */
@Pseudo
@Mixin(targets = "net/caffeinemc/mods/sodium/client/render/chunk/occlusion/OcclusionCuller",
        priority = 1100)
public abstract class SodiumExtraCullMixin {
}
