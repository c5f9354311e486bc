package com.ralrorio.r222;

/** Start of the r222 features: the emote ground fix notes in its log that it is running. */
public final class Flags {
    private Flags() {}

    public static void init() {
        EmoteGroundFix.markStarted();
    }
}
