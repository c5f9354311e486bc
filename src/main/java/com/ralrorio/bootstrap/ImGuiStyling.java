/*
 * Styles ImGui windows through paired push and pop calls that make four color slots transparent,
 * optionally with two style variables. It also provides inset arithmetic, thin scrollbar settings
 * and a hand-drawn scrollbar. A pop only runs while its own depth counter is positive, so an extra
 * pop through this class is ignored instead of unbalancing ImGui's stacks. The two push variants
 * keep separate counters, so each push must be closed by its matching pop.
 */
package com.ralrorio.bootstrap;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImGuiStyle;

public final class ImGuiStyling {

   public static final float LEFT_INSET = 14.0F;
   public static final float RIGHT_INSET = 16.0F;
   private static final float WIDE_WINDOW_WIDTH = 340.0F;

   /**
    * Counts pushes not yet popped, and rises even if a push throws part way, because the increment
    * comes first.
    */
   private static int styleVarDepth;
   private static int styleColorDepth;

   private ImGuiStyling() {
   }

   public static void pushTransparentColors() {
      styleColorDepth++;
      try {
         ImGui.pushStyleColor(14, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(15, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(16, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(17, 0F, 0F, 0F, 0F);
      } catch (Throwable ignored) {
      }
   }

   public static void popTransparentColors() {
      if (styleColorDepth <= 0) {
         return;
      }
      try {
         // Pops exactly four entries to match the four colors pushed, so changing the push count
         // means changing this number too.
         ImGui.popStyleColor(4);
      } catch (Throwable ignored) {
      }
      styleColorDepth--;
   }

   public static void pushTransparentStyle() {
      styleVarDepth++;
      try {
         ImGui.pushStyleVar(2, 22.0F, 12.0F);
         ImGui.pushStyleVar(18, 8.0F);
         ImGui.pushStyleColor(14, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(15, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(16, 0F, 0F, 0F, 0F);
         ImGui.pushStyleColor(17, 0F, 0F, 0F, 0F);
      } catch (Throwable ignored) {
      }
   }

   public static void popTransparentStyle() {
      if (styleVarDepth <= 0) {
         return;
      }
      try {
         // Colors and style variables sit on separate ImGui stacks, so both counts must mirror
         // pushTransparentStyle.
         ImGui.popStyleColor(4);
         ImGui.popStyleVar(2);
      } catch (Throwable ignored) {
      }
      styleVarDepth--;
   }

   public static float addLeftInset(float x) {
      return x + LEFT_INSET;
   }

   public static float subtractRightInset(float x) {
      return x - RIGHT_INSET;
   }

   public static void applyThinScrollbar(ImGuiStyle style) {
      if (style == null) {
         return;
      }
      try {
         style.setScrollbarSize(8.0F);
         style.setScrollbarRounding(8.0F);
      } catch (Throwable ignored) {
      }
   }

   /**
    * Must run inside an ImGui window, because it reads the current window's position, size and
    * scroll.
    */
   public static void drawCustomScrollbar() {
      try {
         float maxScroll = ImGui.getScrollMaxY();
         if (maxScroll <= 1.0F) {
            return;
         }
         float windowWidth = ImGui.getWindowSizeX();
         // Windows wider than 8 but narrower than 340 get no custom bar; widths of 8 or less still
         // draw one.
         if (windowWidth > 8.0F && windowWidth < WIDE_WINDOW_WIDTH) {
            return;
         }
         float scroll = ImGui.getScrollY();
         float windowX = ImGui.getWindowPosX();
         float windowY = ImGui.getWindowPosY();
         float windowHeight = ImGui.getWindowSizeY();

         float barWidth = 6.0F;
         float barPad = 8.0F;
         float barRight = windowX + windowWidth - barPad;
         float barLeft = barRight - barWidth;
         float barTop = windowY + barPad;
         float barBottom = windowY + windowHeight - barPad;
         float trackHeight = Math.max(8.0F, barBottom - barTop);
         // The thumb follows the visible fraction and never goes below 18. A 300 track with
         // maxScroll 300 gives 300 × 300/600 = 150, and scroll 150 places its top 75 below barTop.
         float thumbHeight = Math.max(18.0F, trackHeight * (trackHeight / (trackHeight + maxScroll)));
         float thumbRange = trackHeight - thumbHeight;
         float thumbTop = barTop + thumbRange * (scroll / maxScroll);

         ImDrawList drawList = ImGui.getWindowDrawList();
         if (drawList == null) {
            return;
         }

         drawList.addRectFilled(barLeft, barTop, barRight, barBottom, 0x33261E4A, 4.0F);
         drawList.addRectFilled(barLeft, thumbTop, barRight, thumbTop + thumbHeight, 0xE09B7CFF, 4.0F);
      } catch (Throwable ignored) {
      }
   }
}
