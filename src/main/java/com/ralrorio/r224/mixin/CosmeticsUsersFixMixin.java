/*
 * Patches the Cosmetics class so its USERS map is never handled as one of the REMOTE maps. After
 * static initialization, and at the start of every clearRemote call, any REMOTE entry that is the
 * very same USERS instance is removed; this is an identity test, not equality. Inside setRemote,
 * map put and remove calls change nothing when their receiver is USERS. Together these keep remote
 * loads and clears from changing USERS contents.
 */
package com.ralrorio.r224.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the USERS map out of the remote maps so that clearing or updating
 * remote cosmetics does not touch it.
 */
@Mixin(value = Cosmetics.class, remap = false)
public abstract class CosmeticsUsersFixMixin
{
    @Shadow @Final private static List<Map<UUID, ?>> REMOTE;
    @Shadow @Final private static java.util.Map<UUID, Boolean> USERS;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void crescent224$detachUsersFromRemote(CallbackInfo ci)
    {
        // Runs at the end of the static initializer, so REMOTE and USERS already exist; only that
        // exact instance is dropped.
        REMOTE.removeIf(map -> map == USERS);
    }

    @Inject(method = "clearRemote", at = @At("HEAD"))
    private static void crescent224$keepUsersAcrossClear(CallbackInfo ci)
    {
        // If USERS is back in REMOTE by now, it is removed before the body of clearRemote runs.
        REMOTE.removeIf(map -> map == USERS);
    }

    @Redirect(method = "setRemote(Ljava/util/UUID;Ljava/lang/String;Z)V",
              at = @At(value = "INVOKE", target = "Ljava/util/Map;remove(Ljava/lang/Object;)Ljava/lang/Object;"))
    private static Object crescent224$noUsersRemove(Map<?, ?> map, Object key)
    {
        // Returning null matches what Map.remove gives for an absent key, so setRemote sees
        // nothing removed from USERS.
        return map == USERS ? null : map.remove(key);
    }

    @Redirect(method = "setRemote(Ljava/util/UUID;Ljava/lang/String;Z)V",
              at = @At(value = "INVOKE", target = "Ljava/util/Map;put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"))
    private static Object crescent224$noUsersPut(Map map, Object key, Object value)
    {
        // Returning the current value follows Map.put's return contract without storing anything;
        // e.g. if USERS maps a UUID to true, a put of false returns true and true stays.
        return map == USERS ? map.get(key) : map.put(key, value);
    }
}
