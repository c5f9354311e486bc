/*
 * After method_28496 fills field_24741, this walks each property's row. When a row's first entry
 * is another state, it replaces the row with that state's row for the same property, provided both
 * rows have the same length. The work runs only while PerformanceFlags.modCompatD is set, and the
 * map keeps the same keys.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import java.util.Map;

import net.minecraft.class_2688;
import net.minecraft.class_2769;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shares the per-property neighbour rows between states after {@code method_28496} has
 * built them. States that differ only in one property have equal rows for it, so a state
 * reuses the row already held by the first state in its own row instead of keeping a copy.
 */
@Mixin(class_2688.class)
public abstract class StateMixin {
    /** Per property, the row of neighbouring states. */
    @Shadow
    private Map<class_2769<?>, Object[]> field_24741;

    @Inject(method = "method_28496", at = @At("TAIL"))
    private void crescent$shareRows(Map<Map<class_2769<?>, Comparable<?>>, ?> neighbors, CallbackInfo ci) {
        if (!PerformanceFlags.modCompatD)
            return;
        {
            // Loops over a copy of the keys, because the loop body calls put on the same map.
            class_2769<?>[] ownKeys = this.field_24741.keySet().toArray(new class_2769[0]);
            for (class_2769<?> key : ownKeys) {
                Object[] cached = this.field_24741.get(key);
                // A row that is empty, already led by this state, or led by an entry that is not a
                // state is kept as it is.
                if (cached.length == 0 || cached[0] == this || !(cached[0] instanceof class_2688 owner))
                    continue;
                Map<class_2769<?>, Object[]> donor = ((StateMixin) (Object) owner).field_24741;
                // A donor state whose map is still null is skipped.
                if (null == donor)
                    continue;
                Object[] canon = donor.get(key);
                // Only borrow a row of the same length.
                if (canon == null || canon.length != cached.length)
                    continue;
                this.field_24741.put(key, canon);
            }
        }
    }
}
