/*
 * Pure geometry for the menus, with no state. titleLayout fits the title column to the screen and,
 * on screens at least 640 wide, adds a second column for the moon. panelLayout centers a capped
 * panel, leaving at least 24 px at each side and 32 px above and below. Example: at 1280 by 720
 * with no extra buttons, titleLayout gives scale 1, column width 320, left 288 and top 227, the
 * first button at 303, and a 252 px moon at 706, 234.
 */
package com.ralrorio.ui;

public final class CrescentLayout {
   private CrescentLayout() {
   }

   public static CrescentLayout.Title titleLayout(float screenWidth, float screenHeight, int extraButtons) {
      // The scale shrinks the title stack to fit the height minus 96, but never below 0.45 or
      // above 1. Each extra button adds 40 to the unscaled stack height of 266.
      float scale = Math.min(1.0F, Math.max(0.45F, (screenHeight - 96.0F) / (266.0F + (float)extraButtons * 40.0F)));
      boolean wide = screenWidth >= 640.0F;
      float contentWidth = Math.min(320.0F, wide ? (screenWidth - 144.0F) / 2.0F : screenWidth - 64.0F);
      float margin = 64.0F;
      float left = (screenWidth - (wide ? contentWidth * 2.0F + margin : contentWidth)) / 2.0F;
      float height = (float)(266 + extraButtons * 40) * scale;
      float top = (screenHeight - height) / 2.0F;
      float moonSize = Math.min(252.0F * scale, contentWidth);
      return new CrescentLayout.Title(left, top, contentWidth, scale, top + 76.0F * scale, left + contentWidth + margin + (contentWidth - moonSize) / 2.0F, top + (height - moonSize) / 2.0F, moonSize, wide);
   }

   public static CrescentLayout.Panel panelLayout(float screenWidth, float screenHeight, boolean compact) {
      float panelWidth = Math.min(1140.0F, screenWidth - 48.0F);
      float panelHeight = Math.min(660.0F, screenHeight - 64.0F);
      // compact moves the panel down by 48 and shortens it by the same amount, so its bottom edge
      // stays in place.
      float topOffset = compact ? 48.0F : 0.0F;
      return new CrescentLayout.Panel((screenWidth - panelWidth) / 2.0F, (screenHeight - panelHeight) / 2.0F + topOffset, panelWidth, panelHeight - topOffset);
   }

   public record Panel(float x, float y, float width, float height) {
   }

   public record Title(float left, float top, float width, float scale, float firstButton, float moonX, float moonY, float moonSize, boolean split) {
   }
}
