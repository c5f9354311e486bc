/*
 * Builds a table that maps each Trails.Style constant, by its ordinal, to a fixed number from 1 to
 * 14. A constant that is absent from the loaded enum is skipped.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.cosmetics.content.Trails;

class TrailStyleIndex {
  /**
   * Indexed by ordinal; 0 means the style has no assigned number.
   */
  static final int[] styleIndices;

  static {
    // Sized from the enum at class load, so every ordinal is a valid index whatever the constant
    // count.
    styleIndices = new int[Trails.Style.values().length];

    // Each assignment sits in its own try, so a NoSuchFieldError for one missing constant leaves
    // the rest set; without Beads, Helix still maps to 1 and Comet to 3.
    try {
      styleIndices[Trails.Style.Helix.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Beads.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Comet.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Plume.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Dash.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Halo.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Sparks.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Wings.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Bolt.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Petals.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Prism.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Flame.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Constellation.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      styleIndices[Trails.Style.Rungs.ordinal()] = 14;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
