/*
 * Holds constant texts and links for the three lyric styles, with no behavior of its own.
 */
package com.ralrorio.lyricstyle;

/**
 * Attribution texts and links for the lyric styles.
 */
public final class LyricStyleInfo {
    /**
     * Each style has a NAME constant for its credit text and a URL constant for its link, so the
     * two should be changed together.
     */
    public static final String NAME_LYRICS = "Lyrics style based on Lyrics by SampleAuthor";
    public static final String URL_LYRICS = "https://modrinth.com/mod/lyrics";
    public static final String NAME_FLOATING = "Floating style based on Show the Lyrics by ExampleDev";
    public static final String URL_FLOATING = "https://www.curseforge.com/minecraft/mc-mods/show-the-lyrics";
    public static final String NAME_ORBIT = "Orbit style based on Orbit Lyrics (DemoAuthor) and Kangetsu Lyrics";
    public static final String URL_ORBIT = "https://mods.example/orbit-lyrics";

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private LyricStyleInfo() {
    }
}
