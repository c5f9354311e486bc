/*
 * Decides whether a player UUID should show booster cosmetics by combining a local flag set from
 * the local player's entitlements, explicit grant and revoke sets, and a badge lookup whose
 * positive result is cached in the granted set. updateLocalStatus and setGranted write the shared
 * concurrent sets, and isBooster and isLocalBooster read them in a fixed priority order. The local
 * player's UUID is read from the game client on every call. It is null until a player entity
 * exists, and then the local-only steps are skipped.
 */
package com.ralrorio.boosters;

import com.ralrorio.core.social.BadgeLookup;
import com.ralrorio.crypto.StringDecoder;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;

/** Tracks which player UUIDs are entitled to booster cosmetics. */
public final class BoosterAccess {

    /**
     * Checked before revokedUuids in isBooster, so a UUID present in both sets counts as a
     * booster.
     */
    private static final Set<UUID> grantedUuids = ConcurrentHashMap.newKeySet();
    /**
     * UUIDs denied through setGranted(id, false). A UUID found here stops isBooster before it
     * falls back to the badge lookup.
     */
    private static final Set<UUID> revokedUuids = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so that a value written by updateLocalStatus is seen by readers on any thread.
     */
    private static volatile boolean localBooster;

    private BoosterAccess() {}

    public static void updateLocalStatus(Iterable<String> entitlements) {
        localBooster = BoosterTags.containsBoosterName(entitlements);
        UUID local = localUuid();
        // Before a local player exists only the flag changes and both sets are left as they were.
        if (local == null) return;
        if (localBooster) {
            grantedUuids.add(local);
            revokedUuids.remove(local);
        } else {
            // A lost entitlement removes the grant but adds no revocation, so a later isBooster
            // call can still grant again from badges.
            grantedUuids.remove(local);
        }
    }

    public static void setGranted(UUID id, boolean granted) {
        if (id == null) return;
        if (granted) {
            grantedUuids.add(id);
            revokedUuids.remove(id);
        } else {
            grantedUuids.remove(id);
            revokedUuids.add(id);
        }
    }

    public static boolean isLocalBooster() {
        if (localBooster) return true;
        UUID id = localUuid();
        return id != null && isBooster(id);
    }

    /** @return true when this UUID should show booster cosmetics locally */
    public static boolean isBooster(UUID uuid) {
        if (uuid == null) return false;
        UUID local = localUuid();
        // The order matters: the local flag, then grants, then revocations, then the badge lookup.
        // For example, after setGranted(id, false) this returns false without any lookup.
        if (local != null && local.equals(uuid) && localBooster) return true;
        if (grantedUuids.contains(uuid)) return true;
        if (revokedUuids.contains(uuid)) return false;
        if (hasBoosterTag(uuid)) {
            // Only positive badge results are cached, so a UUID without the tag is looked up again
            // on every call.
            grantedUuids.add(uuid);
            return true;
        }
        return false;
    }

    public static boolean hasBoosterTag(UUID uuid) {
        try {
            UUID local = localUuid();
            // The local player's own badge list is used for its own UUID, and any other UUID is
            // looked up by id.
            Iterable<?> entries = (local != null && local.equals(uuid))
                ? BadgeLookup.ownBadges()
                : BadgeLookup.badgesOf(uuid);
            if (entries == null) return false;
            for (Object entry : entries) {
                if (entry == null) continue;
                // Each entry is read through a no-argument method named by a decoded string, and
                // the result is compared as text.
                Object ek = entry.getClass().getMethod(StringDecoder.decode("")).invoke(entry);
                if (ek != null && BoosterTags.isBoosterTag(String.valueOf(ek))) return true;
            }
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
        return false;
    }

    private static UUID localUuid() {
        try {
            var mc = class_310.method_1551();
            if (mc == null || mc.field_1724 == null) return null;
            return mc.field_1724.method_5667();
        } catch (Throwable t) {
            return null;
        }
    }
}
