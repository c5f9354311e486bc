/*
 * Targets two MutableMeshImpl classes by name. @Pseudo makes both optional. Until PerfFlags.ready
 * is set, the int constant 8 in their constructors becomes 1.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerfFlags;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = {
        "net/caffeinemc/mods/sodium/client/render/frapi/mesh/MutableMeshImpl",
        "net/fabricmc/fabric/impl/client/indigo/renderer/mesh/MutableMeshImpl"
})
public abstract class FrapiMeshMixin {

    // With require = 0, a missing class or constant does not stop loading.
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 8), require = 0)
    private int crescent$startWithOneQuad(int constant) {
        return PerfFlags.ready ? constant : 1;
    }
}
