/*
 * Holds where a HUD element sits on screen: an anchor, a fractional screen offset, a pixel offset,
 * a scale and a rotation. Setters return this for chaining. Where the guard flag is zero, they
 * replace a null anchor with TOP_LEFT, reject non-finite percent, scale and rotation values, and
 * clamp percent and scale to fixed ranges. computeBounds adds up the anchor's alignment of the
 * scaled size, the percent of the screen size and the pixel offset. reset restores the same
 * defaults the constructor sets.
 */
package com.ralrorio.core.glass.hud;

import com.ralrorio.core.glass.ui.UiBounds;
import com.ralrorio.crypto.StringDecoder;

public final class HudPlacement {
   private HudAnchor anchor;
   private float percentX;
   private float percentY;
   private int offsetX;
   private int offsetY;
   private float scale;
   private float rotation;
   /**
    * Exception texts, indexed as used below: 0 for a percent, 1 for rotation, 2 for scale.
    */
   private static final String[] DEFAULT_MESSAGES;

   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = StringDecoder.decode("");
      int length = packed.length();
      // The first chunk has a fixed length of 7; each later chunk's length is read from the
      // character just after the previous chunk.
      int chunkLength = 7;
      int offset = -1;

      // length-prefixed chunks, each xor-decoded
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
               case 0:
                  key = 71;
                  break;
               case 1:
                  key = 67;
                  break;
               case 2:
                  key = 113;
                  break;
               case 3:
                  key = 22;
                  break;
               case 4:
                  key = 8;
                  break;
               case 5:
                  key = 98;
                  break;
               default:
                  key = 21;
                  break;
            }

            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[count++] = new String(chars).intern();
         // When the offset reaches the end of the string, the loop stops; otherwise the length
         // character is read here and skipped by the increment at the top of the loop.
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(offset);
      }

      DEFAULT_MESSAGES = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
   }

   /**
    * Default placement is the TOP_LEFT anchor at scale 1, with zero percents, offsets and
    * rotation.
    */
   public HudPlacement() {
      super();
      this.anchor = HudAnchor.TOP_LEFT;
      this.scale = 1.0F;
   }

   public HudAnchor getAnchor() {
      return this.anchor;
   }

   public HudPlacement setAnchor(HudAnchor anchor) {
      HudAnchor resolved = anchor;
      if (GlassHudElement.guard == 0) {
         // A null anchor falls back to TOP_LEFT, so computeBounds can always call alignX and
         // alignY.
         resolved = anchor == null ? HudAnchor.TOP_LEFT : anchor;
      }

      this.anchor = resolved;
      return this;
   }

   public float getPercentX() {
      return this.percentX;
   }

   public float getPercentY() {
      return this.percentY;
   }

   /**
    * Each percent is clamped to [-1, 1] of the screen size, so 1.5 is stored as 1.
    */
   public HudPlacement setPercent(float percentX, float percentY) {
      this.percentX = this.clampPercent(percentX);
      this.percentY = this.clampPercent(percentY);
      return this;
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   public int getOffsetY() {
      return this.offsetY;
   }

   public HudPlacement setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      return this;
   }

   public float getScale() {
      return this.scale;
   }

   /**
    * Non-finite values throw; finite ones are clamped to [0.1, 8], so 10 becomes 8 and 0 becomes
    * 0.1.
    */
   public HudPlacement setScale(float scale) {
      if (!Float.isFinite(scale)) {
         throw new IllegalArgumentException(DEFAULT_MESSAGES[2]);
      }

      this.scale = Math.max(0.1F, Math.min(8.0F, scale));
      return this;
   }

   public float getRotation() {
      return this.rotation;
   }

   /**
    * Any finite value in degrees is accepted; GlassHudElement converts it with Math.toRadians and
    * rotates about the element's center.
    */
   public HudPlacement setRotation(float rotation) {
      if (!Float.isFinite(rotation)) {
         throw new IllegalArgumentException(DEFAULT_MESSAGES[1]);
      }

      this.rotation = rotation;
      return this;
   }

   /**
    * Example: screen width 200, width 50, scale 2 and percentX 0.25 give scaledWidth 100 and x =
    * anchor.alignX(200, 100) + 50 + offsetX.
    */
   public UiBounds computeBounds(int screenWidth, int screenHeight, int width, int height) {
      // Clamping at zero keeps a negative input size from producing negative bounds.
      int scaledWidth = Math.max(0, Math.round(width * this.scale));
      int scaledHeight = Math.max(0, Math.round(height * this.scale));
      int x = this.anchor.alignX(screenWidth, scaledWidth) + Math.round(screenWidth * this.percentX) + this.offsetX;
      int y = this.anchor.alignY(screenHeight, scaledHeight) + Math.round(screenHeight * this.percentY) + this.offsetY;
      return new UiBounds(x, y, scaledWidth, scaledHeight);
   }

   /**
    * Restores exactly the constructor's defaults, so a reset placement matches a freshly created
    * one.
    */
   public void reset() {
      this.anchor = HudAnchor.TOP_LEFT;
      this.percentX = 0.0F;
      this.percentY = 0.0F;
      this.offsetX = 0;
      this.offsetY = 0;
      this.scale = 1.0F;
      this.rotation = 0.0F;
   }

   /**
    * Returns a non-finite value unchecked only when the guard flag is nonzero; otherwise
    * non-finite values throw and finite ones are clamped to [-1, 1].
    */
   private float clampPercent(float value) {
      if (GlassHudElement.guard != 0) {
         return value;
      }

      if (!Float.isFinite(value)) {
         throw new IllegalArgumentException(DEFAULT_MESSAGES[0]);
      }

      return Math.max(-1.0F, Math.min(1.0F, value));
   }
}
