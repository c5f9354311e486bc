// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_155 {
    /** The running game's version; a host may replace it. */
    public static GameVersion version = new GameVersion("");

    public static GameVersion method_16673() {
        return version;
    }

    /** The result type of method_16673(), which the callers do not name. */
    public record GameVersion(String comp_4025) {
    }
}
