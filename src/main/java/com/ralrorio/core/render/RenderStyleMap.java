/*
 * Gives each ArtStyle ordinal a case number for switch dispatch: Painterly gets 1, Fantasy gets 2
 * and every other constant gets 0. A missing constant's NoSuchFieldError is ignored.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.ArtStyle;

/**
 * Synthetic switch-enum helper generated for ArtStyle ordinal dispatch.
 */
class RenderStyleMap {
   static final int[] ordinalMap;

   static {
      ordinalMap = new int[ArtStyle.values().length];

      try {
         ordinalMap[ArtStyle.Painterly.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalMap[ArtStyle.Fantasy.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
