package com.ralrorio.core.player;

/**
 * The tier lists a player's tiers can be looked up on, in the order of {@link PlayerTiers#tiersFor}.
 * {@code api} is the address a player id is appended to; it is read from the system property
 * {@code crescent.tiers.<name in lower case>}.
 */
public enum TierType {
    MCTiers,
    PvPTiers,
    Subtiers,
    PvPHQ;

    public final String api = System.getProperty("crescent.tiers." + name().toLowerCase(java.util.Locale.ROOT), "");
}
