/*
 * Swaps the full resource reload that the language screen's method_52184 starts through
 * client.method_1521. When PerformanceFlags.modCompatA is set, only the language manager reloads
 * from the client's resource manager, and an already completed future is returned so anything
 * chained on it continues at once.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_426;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_426.class)
public abstract class LanguageOptionsScreenMixin {
    @Redirect(method = "method_52184", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_310;method_1521()Ljava/util/concurrent/CompletableFuture;"))
    private CompletableFuture<Void> crescent$reloadLanguageOnly(class_310 client) {
        // instead of a full resource reload, refresh just the language manager
        if (!PerformanceFlags.modCompatA) return client.method_1521();
        client.method_1526().method_14491(client.method_1478());
        return CompletableFuture.completedFuture(null);
    }
}
