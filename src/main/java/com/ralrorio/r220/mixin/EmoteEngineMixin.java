/*
 * Adds two guards to EmoteEngine. Previews of role-gated emotes the client lacks are cancelled.
 * setServed is skipped when the map carries the same ids, in the same iteration order, with equal
 * clips as the last accepted call. The last accepted ids and deep copies of its clips live in
 * static fields guarded by one lock.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.bootstrap.StaffRoles2;
import com.google.gson.JsonObject;

import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EmoteEngine.class, remap = false)
public abstract class EmoteEngineMixin {

    @Inject(method = "preview(Lnet/minecraft/class_742;Ljava/lang/String;F)V",
            at = @At("HEAD"), cancellable = true)
    private static void crescent220$blockPreview(class_742 player, String id, float t, CallbackInfo ci) {
        if (StaffRoles2.isUnownedRole("emote", id)) ci.cancel();
    }

    /**
     * Guards both snapshot fields together, so a comparison never sees ids from one call and clips
     * from another.
     */
    @Unique private static final Object crescent229$lock = new Object();
    @Unique private static java.util.List<String> crescent229$lastIds;
    @Unique private static java.util.List<JsonObject> crescent229$lastClips;

    /** Skips re-serving when the ids and clips equal the last served set. */
    @Inject(method = "setServed(Ljava/util/Map;)V", at = @At("HEAD"), cancellable = true)
    private static void crescent229$skipUnchanged(java.util.Map<String, JsonObject> served,
                                                 CallbackInfo ci) {
        // A null map is never compared or recorded; it passes straight through to the original
        // method.
        if (served == null) return;
        synchronized (crescent229$lock) {
            java.util.List<String> ids = new java.util.ArrayList<>(served.size());
            java.util.List<JsonObject> clips = new java.util.ArrayList<>(served.size());
            for (java.util.Map.Entry<String, JsonObject> e : served.entrySet()) {
                ids.add(e.getKey());
                clips.add(e.getValue());
            }
            // Ids compare as ordered lists, so the same entries in a different iteration order
            // count as a change and are served again.
            if (crescent229$lastIds != null
                    && crescent229$lastIds.equals(ids)
                    && crescent229$same(crescent229$lastClips, clips)) {
                ci.cancel();
                return;
            }
            crescent229$lastIds = ids;
            java.util.List<JsonObject> copy = new java.util.ArrayList<>(clips.size());
            // Deep copies keep later edits to the caller's JsonObjects from altering the snapshot
            // and hiding a real change.
            for (JsonObject c : clips) copy.add(c == null ? null : c.deepCopy());
            crescent229$lastClips = copy;
        }
    }

    @Unique
    private static boolean crescent229$same(java.util.List<JsonObject> a,
                                            java.util.List<JsonObject> b) {
        if (a == null || a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            JsonObject x = a.get(i), y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) return false;
        }
        return true;
    }
}
