/*
 * Theme colors as packed ARGB ints, with helpers that scale alpha, blend colors and map rarity
 * names to colors. The accent color comes from the palette service.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.clickgui.model.Services;
import com.ralrorio.crypto.StringDecoder;

import java.util.Locale;

public final class ClickGuiTheme {
   /**
    * Each constant is an ARGB value stored as a signed int, with alpha in the top byte.
    */
   public static final int BG_PRIMARY = -1878390255;
   public static final int BG_SECONDARY = -2046294002;
   public static final int BG_TERTIARY = -1978921965;
   public static final int SURFACE = 1947472925;
   public static final int SURFACE_LIGHT = -2078664154;
   public static final int SURFACE_ALT = -2078796507;
   public static final int SURFACE_DARK = 2013858063;
   public static final int PANEL = -401797867;
   public static final int PANEL_LIGHT = -468051419;
   public static final int TEXT = -1184267;
   public static final int TEXT_SECONDARY = -6579283;
   public static final int TEXT_MUTED = -8750452;
   public static final int WHITE_ALPHA_18 = 419430399;
   public static final int WHITE_ALPHA_30 = 822083583;
   public static final int WHITE_ALPHA_1A = 452984831;
   public static final int RED = -38022;
   public static final int NEAR_BLACK = -16448246;

   private ClickGuiTheme() {
   }

   public static int getAccentColor() {
      return Services.palette.accentColor();
   }

   public static int getAccentColor(float alpha) {
      return withAlpha(getAccentColor(), alpha);
   }

   public static int getBaseColor() {
      return -16053486;
   }

   public static int withAlpha(int color, float alpha) {
      // Only the alpha byte is scaled, and the RGB bytes are kept. A base alpha of 128 at 0.5
      // gives 64, and the result is clamped to 0 to 255 for factors above 1.
      int baseAlpha = color >>> 24 & 255;
      int scaledAlpha = Math.max(0, Math.min(255, Math.round((float)baseAlpha * alpha)));
      return scaledAlpha << 24 | color & 16777215;
   }

   public static int lerpColor(int from, int to, float amount) {
      return Easing.lerpColor(from, to, amount);
   }

   public static int lightenColor(int color, float amount) {
      // Blends toward -1, which is opaque white (0xFFFFFFFF).
      return lerpColor(color, -1, amount);
   }

   public static int getRarityColor(String rarity) {
      if (rarity == null) {
         // Null gets the same value as TEXT_SECONDARY.
         return -6579283;
      }
      String lower = rarity.toLowerCase(Locale.ROOT);
      // The lowercased name is matched to index 0, 1 or 2. Each case checks the hash first and
      // then confirms with equals.
      byte index = -1;
      // string switch: match on the hash, then confirm with equals
      switch(lower.hashCode()) {
      case -2081562821:
         if (lower.equals(StringDecoder.decode(""))) {
            index = 1;
         }
         break;
      case 3493026:
         if (lower.equals(StringDecoder.decode(""))) {
            index = 0;
         }
         break;
      case 64934800:
         if (lower.equals(StringDecoder.decode(""))) {
            index = 2;
         }
      }

      int color;
      switch(index) {
      case 0:
         color = -10835457;
         break;
      case 1:
         color = -19372;
         break;
      case 2:
         color = -8557326;
         break;
      default:
         // Names that match no case get this default grey.
         color = -6645077;
      }

      return color;
   }
}
