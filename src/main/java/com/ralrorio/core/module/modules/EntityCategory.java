/*
 * Sorts entities into six kinds, ending with a misc catch-all.
 */
package com.ralrorio.core.module.modules;

public enum EntityCategory {
    PLAYERS,
    CRYSTALS,
    ARROWS,
    PEARLS,
    ENTITIES,
    MISC
}
