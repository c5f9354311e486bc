package com.ralrorio.core.cosmetics.renderer.wings;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.content.Wings;

import java.util.UUID;

/** The wings a player wears. */
public final class WingCosmetics {
    private WingCosmetics() {
    }

    /** The wing design the player wears, or null when none (or it is not a known design). */
    public static Wings.Wing find(UUID player) {
        String id = player == null ? null : Cosmetics.wingsFor(player);
        return id == null || id.isBlank() ? null : WingRegistry.findById(id);
    }
}
