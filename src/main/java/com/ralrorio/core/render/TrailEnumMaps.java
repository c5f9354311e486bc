/*
 * Builds two tables that turn each Trails.Style and Trails.Origin ordinal into a fixed case number
 * counted from 1. Each entry is set in its own try block, so a constant missing from the enum at
 * run time leaves its slot at 0 and does not stop class initialisation.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.cosmetics.content.Trails;

/** Switch tables mapping trail enum ordinals to case numbers. */
final class TrailEnumMaps {
    /**
     * Sized by the count of Style constants, so every ordinal is in range; 0 means no case number,
     * while Helix gets 1 and Rungs 14.
     */
    static final int[] styleOrdinals = new int[Trails.Style.values().length];
    /**
     * Final but assigned inside the static block, after all style entries.
     */
    static final int[] originOrdinals;

    static {
        // Catching NoSuchFieldError skips only this entry; the later entries are still filled.
        try {
            styleOrdinals[Trails.Style.Helix.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Beads.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Comet.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Plume.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Dash.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Halo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Sparks.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Wings.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Bolt.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Petals.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Prism.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Flame.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Constellation.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            styleOrdinals[Trails.Style.Rungs.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        // Origin numbering restarts at 1, so FEET is 1 and HANDS 4, overlapping the style numbers.
        originOrdinals = new int[Trails.Origin.values().length];
        try {
            originOrdinals[Trails.Origin.FEET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            originOrdinals[Trails.Origin.HEAD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            originOrdinals[Trails.Origin.WINGS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            originOrdinals[Trails.Origin.HANDS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
