/*
 * Keeps a concurrent set of PlayerClone snapshots, each built from the current client world and a
 * player. tryTrack adds a clone only when the AnimationModule state allows it, the world is loaded
 * and the local player may be shown; addPlayer adds one without those checks. updateAll ticks
 * every tracked clone with the module's lifetime. getTracked and clearTracked give direct access
 * to the same shared set.
 */
package com.ralrorio.core.render3;

import com.ralrorio.core.module.modules.AnimationModule;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public final class HighlightTracker {
    private HighlightTracker() {
    }

    /**
     * Backed by ConcurrentHashMap, so the forEach in updateAll does not throw if clones are added
     * or cleared while it runs.
     */
    private static final Set<PlayerClone> tracked = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static boolean enabled = false;

    public static void tryTrack(final class_1657 player) {
        boolean enabled2 = HighlightTracker.enabled;
        
        final AnimationModule module = AnimationModule.getInstance();
        if (module != null && (enabled2 || module.isEnabled())) {
            final class_310 minecraft = class_310.method_1551();
            // The local player is only tracked when the module allows it
            if (minecraft.field_1687 != null && player != null && (module.shouldShowSelf() || enabled2 || player != minecraft.field_1724)) {
                addPlayer(player);
            }
        }
    }

    public static void addPlayer(final class_1657 player) {
        // Reads the client world itself, so callers should ensure a world is loaded, as tryTrack
        // does before calling here.
        tracked.add(new PlayerClone(class_310.method_1551().field_1687, player));
    }

    public static void updateAll() {
        boolean enabled = HighlightTracker.enabled;
        final AnimationModule module = AnimationModule.getInstance();
        if (module == null || (!enabled && !module.isEnabled())) {
            return;
        }

        // The lifetime is read once per update and the same value is passed to every entry.
        final int lifetime = module.getLifetime();
        tracked.forEach(entry -> updateEntry(lifetime, entry));
    }

    /**
     * Returns the live set rather than a copy, so callers see later additions and clears.
     */
    public static Set<PlayerClone> getTracked() {
        return tracked;
    }

    public static void clearTracked() {
        tracked.clear();
    }

    private static void updateEntry(final int lifetime, final PlayerClone entry) {
        entry.tickLifetime(lifetime);
    }
}
