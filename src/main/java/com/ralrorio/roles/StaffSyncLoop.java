/*
 * Throttles background cosmetics reloads. maybeRefresh checks that CosmeticsSync is enabled,
 * resolves a UUID, and enforces a minimum interval unless forced. It then claims a single busy
 * flag and hands RemoteCosmeticsLoader.loadFromCode to one low-priority daemon thread, which
 * releases the flag when done. enforceLocalEntitlements clears the player's own cape and emote
 * when StaffRoles2 reports them unowned, then saves the config.
 */
package com.ralrorio.roles;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.bootstrap.StaffRoles;
import com.ralrorio.bootstrap.StaffRoles2;
import com.ralrorio.boosters.RemoteCosmeticsLoader;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StaffSyncLoop
{
    private static final long DEFAULT_INTERVAL_MS = 30_000L;

    /**
     * Can be set with the system property crescent.staffSync.intervalMs but never drops below 5
     * seconds; e.g. 1000 becomes 5000.
     */
    private static final long INTERVAL_MS =
        Math.max(5_000L, Long.getLong("crescent.staffSync.intervalMs", DEFAULT_INTERVAL_MS));

    /**
     * One worker runs loads one after another; as a daemon it does not keep the JVM alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r ->
    {
        Thread t = new Thread(r, "Crescent-StaffSync");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    private static final AtomicBoolean BUSY = new AtomicBoolean(false);

    private static volatile long lastSyncAt = 0L;

    private StaffSyncLoop() { }

    public static void maybeRefresh(boolean force)
    {
        try
        {
            // An exception from the enabled check counts as disabled.
            if (!CosmeticsSync.enabled())
                return;
        }
        catch (Throwable ignored)
        {
            return;
        }
        UUID uuid = resolveTargetUuid();
        if (uuid == null)
            return;

        long now = System.currentTimeMillis();
        // e.g. with the 30 s default, a call 12 s after the last sync returns unless force is
        // true.
        if (!force && now - lastSyncAt < INTERVAL_MS)
            return;
        // only one sync in flight at a time
        if (!BUSY.compareAndSet(false, true))
            return;
        // The timestamp is set only after the flag is won, so skipped calls don't push back the
        // next attempt; it marks when a sync started, not when it finished.
        lastSyncAt = now;

        final String code = uuid.toString();
        IO.execute(() ->
        {
            try
            {
                RemoteCosmeticsLoader.loadFromCode(code);
            }
            catch (Throwable ignored)
            {
            }
            finally
            {
                // Released in finally so a failing load never leaves BUSY set and blocks all later
                // refreshes.
                BUSY.set(false);
            }
        });
    }

    private static UUID resolveTargetUuid()
    {
        try
        {
            // Prefers the backend's own UUID and falls back to StaffRoles when that is null or
            // throws; the result can still be null.
            UUID own = CosmeticsSync.ownUuid();
            if (own != null)
                return own;
        }
        catch (Throwable ignored)
        {
        }
        UUID identity = StaffRoles.getLocalUuid();
        return identity;
    }

    public static void enforceLocalEntitlements()
    {
        // Cape and emote are checked in separate try blocks so a failure on one doesn't skip the
        // other; blank values are left alone.
        boolean changed = false;
        try
        {
            String cape = Cosmetics.getOwnCape();
            if (cape != null && !cape.isBlank() && StaffRoles2.isUnownedRole("cape", cape))
            {
                Cosmetics.setOwnCape("");
                changed = true;
            }
        }
        catch (Throwable ignored)
        {
        }
        try
        {
            String emote = Cosmetics.getOwnEmote();
            if (emote != null && !emote.isBlank() && StaffRoles2.isUnownedRole("emote", emote))
            {
                Cosmetics.setOwnEmote("");
                changed = true;
            }
        }
        catch (Throwable ignored)
        {
        }
        if (changed)
        {
            try
            {
                // Saves on the client thread through execute when a client instance exists,
                // otherwise directly; only reached when something was cleared.
                net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                if (mc != null)
                    mc.execute(ConfigManager::save);
                else
                    ConfigManager.save();
            }
            catch (Throwable ignored)
            {
            }
        }
    }
}
