package com.ralrorio.core.module.modules;

// Ordinals are mapped to player.TierType in TiersNametagModule.onSettingsChanged.
public enum TierSource {
    MCTiers,
    PvPHQ,
    PvPTiers,
    Subtiers
}
