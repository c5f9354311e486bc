/*
 * Draws the client's ImGui screens: a full-screen backdrop and menu panel, the title screen with
 * its wordmark, moon picture and starfield, and custom-painted buttons and toggles laid over
 * invisible ImGui buttons. window publishes the panel bounds and the animation progress through
 * ImLayout each frame, and requests close once a closing animation reaches zero. titleBackdrop
 * takes the number of unrecognized title buttons counted since its previous call as the count that
 * titleLayout uses, then restarts the count. The moon is read once from a bundled PNG into row
 * runs when the class loads. The palette methods fill the shared color arrays that every drawing
 * routine reads.
 */
package com.ralrorio.ui;

import com.ralrorio.core.gui.imgui.DrawUtil;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImLayout;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImGuiStyle;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.glfw.GLFW;

public final class CrescentUi {
   /**
    * System.nanoTime deadline; windowTitle does nothing before it.
    */
   private static long nextTitle;
   /**
    * Declared before the static block, so it is filled before the bounding-box constants are
    * computed from it.
    */
   private static final List<int[]> MOON = loadMoon();
   private static Method navigate;
   private static Method closeMenu;
   private static boolean inWorld;
   /**
    * Bounding box of all opaque runs, so moon scales and centers only the visible pixels.
    */
   private static final int MOON_MIN_X;
   private static final int MOON_MIN_Y;
   private static final int MOON_WIDTH;
   private static final int MOON_HEIGHT;
   /**
    * Counts extra title buttons during the current frame. expectedTitleButtons keeps the previous
    * count, so the title layout follows a change in buttons one frame late.
    */
   private static int extraTitleButtons;
   private static int expectedTitleButtons;
   private static final String[] PAGES;
   /**
    * Easing state shared across frames that drives the open and close progress in window.
    */
   private static final EaseAnimator MOTION;

   /**
    * True only while closing and now lies at most one unit after closeStart. For closeStart 100,
    * now 100 or 101 gives true and now 102 gives false.
    */
   public static boolean stillClosing(boolean closing, long now, long closeStart) {
      return closing && now >= closeStart && now - closeStart <= 1L;
   }

   // Encodes each row of the image as runs of equal pixels: {startX, y, endX, argb}
   private static List<int[]> loadMoon() {
      List<int[]> list = new ArrayList();

      try {
         InputStream inputStreamm = CrescentUi.class.getResourceAsStream("/assets/crescent/moon.png");

         try {
            BufferedImage image = ImageIO.read(inputStreamm);

            for(int y = 0; y < image.getHeight(); ++y) {
               int runStart = 0;

               while(runStart < image.getWidth()) {
                  int argb = image.getRGB(runStart, y);

                  int x;
                  // Extends the run while pixels match exactly, so x ends one past the run's last
                  // pixel.
                  for(x = runStart + 1; x < image.getWidth() && image.getRGB(x, y) == argb; ++x) {
                  }

                  // Runs with zero alpha are dropped. A row A A B T T, where T is fully
                  // transparent, yields {0,y,2,A} and {2,y,3,B}.
                  if (argb >>> 24 != 0) {
                     list.add(new int[]{runStart, y, x, argb});
                  }

                  runStart = x;
               }
            }
         } catch (Throwable error) {
            // Closes the stream on failure and records any error from closing as suppressed before
            // rethrowing.
            if (inputStreamm != null) {
               try {
                  inputStreamm.close();
               } catch (Throwable closeError) {
                  error.addSuppressed(closeError);
               }
            }

            throw error;
         }

         if (inputStreamm != null) {
            inputStreamm.close();
         }

         return list;
      } catch (Exception e) {
         // Any Exception while reading ends here. Because MOON is set in a static initializer,
         // CrescentUi then fails to initialize.
         throw new IllegalStateException("Cannot load Crescent moon", e);
      }
   }

   private static void moon(ImDrawList list, float x, float y, float size) {
      // Scales the larger side of the bounding box to size and centers the other side. Example: a
      // 40 by 20 box drawn at size 80 gets scale 2 and is shifted down 20 to center it vertically.
      float scale = size / (float)Math.max(MOON_WIDTH, MOON_HEIGHT);
      float originX = x + ((size - (float)MOON_WIDTH * scale) / 2.0F - (float)MOON_MIN_X * scale);
      float originY = y + ((size - (float)MOON_HEIGHT * scale) / 2.0F - (float)MOON_MIN_Y * scale);

      for(int[] is : MOON) {
         int argb = is[3];
         // ARGB to ImGui's ABGR order, alpha scaled by the style alpha
         int swapped = argb & -16711936 | argb >>> 16 & 255 | (argb & 255) << 16;
         int color = swapped & 16777215 | (int)((float)(swapped >>> 24) * ImGui.getStyle().getAlpha()) << 24;
         // Each run becomes a rectangle one row tall, running from its start to its exclusive end.
         list.addRectFilled(originX + (float)is[0] * scale, originY + (float)is[1] * scale, originX + (float)is[2] * scale, originY + (float)(is[1] + 1) * scale, color, 0);
      }
   }

   private static void sky(ImDrawList list, float width, float height) {
      list.addRectFilled(0.0F, 0.0F, width, height, DrawUtil.color(Im.BG), 0);

      // Stars are placed by fixed modular arithmetic, so the pattern is the same every frame and
      // stretches with the screen. Star 0 sits at 59/997 of the width and 17/601 of the height,
      // and, like every seventh star, it is 3 px instead of 2.
      for(int star = 0; star < 44; ++star) {
         float x = (float)((star * 193 + 59) % 997) / 997.0F * width;
         float y = (float)((star * 89 + 17) % 601) / 601.0F * height;
         float size = star % 7 == 0 ? 3.0F : 2.0F;
         list.addRectFilled(x, y, x + size, y + size, ImGui.getColorU32(0.72F, 0.69F, 1.0F, 0.19F), 0);
      }

   }

   public static void worldBackground(Object world) {
      // Any non-null world switches backgroundRegion from the starfield to a translucent dark
      // wash.
      inWorld = world != null;
   }

   public static void window(float offsetX, float offsetY, boolean closing, long now) {
      float displaySizeX = ImGui.getIO().getDisplaySizeX();
      float displaySizeY = ImGui.getIO().getDisplaySizeY();
      // An offsetY of exactly 64 selects the compact panel, which also skips the panel fill below.
      boolean compact = offsetY == 64.0F;
      CrescentLayout.Panel panel = CrescentLayout.panelLayout(displaySizeX, displaySizeY, compact);
      ImLayout.progress = MOTION.animate(now, System.nanoTime(), closing);
      ImLayout.panelX = panel.x();
      // The panel sits 20 px lower at progress 0 and slides up into place as progress reaches 1.
      ImLayout.panelY = panel.y() + 20.0F * (1.0F - ImLayout.progress);
      ImLayout.panelWidth = panel.width();
      ImLayout.panelHeight = panel.height();
      // An exception from requestClose escapes this method.
      if (closing && ImLayout.progress == 0.0F) {
         requestClose();
      }

      ImGui.setNextWindowPos(0.0F, 0.0F);
      ImGui.setNextWindowSize(displaySizeX, displaySizeY);
      ImGui.pushStyleVar(2, 0.0F, 0.0F);
      ImGui.begin("menu", 8367);
      ImGui.popStyleVar();
      ImGui.pushStyleVar(0, Math.max(0.01F, ImLayout.progress));
      ImDrawList windowDrawList = ImGui.getWindowDrawList();
      float winX = ImLayout.panelX + offsetX;
      float winY = ImLayout.panelY + offsetY;
      // With a horizontal offset, the backdrop is drawn as four strips around the shifted panel
      // and the panel area is left undrawn. Otherwise a single region covers the whole screen.
      if (offsetX > 0.0F) {
         CrescentUi.backgroundRegion(windowDrawList, 0.0F, 0.0F, displaySizeX, winY, displaySizeX, displaySizeY);
         CrescentUi.backgroundRegion(windowDrawList, 0.0F, winY, winX, displaySizeY, displaySizeX, displaySizeY);
         CrescentUi.backgroundRegion(windowDrawList, ImLayout.panelX + ImLayout.panelWidth, winY, displaySizeX, displaySizeY, displaySizeX, displaySizeY);
         CrescentUi.backgroundRegion(windowDrawList, winX, ImLayout.panelY + ImLayout.panelHeight, ImLayout.panelX + ImLayout.panelWidth, displaySizeY, displaySizeX, displaySizeY);
      } else {
         CrescentUi.backgroundRegion(windowDrawList, 0.0F, 0.0F, displaySizeX, displaySizeY, displaySizeX, displaySizeY);
      }

      if (!compact) {
         windowDrawList.addRectFilled(ImLayout.panelX, ImLayout.panelY, ImLayout.panelX + ImLayout.panelWidth, ImLayout.panelY + ImLayout.panelHeight, DrawUtil.color(Im.WINDOW), 0);
      }

   }

   private static void backgroundRegion(ImDrawList list, float x0, float y0, float x1, float y1, float width, float height) {
      // Empty or inverted rectangles are skipped. The fill always spans the whole display inside
      // the clip, so the starfield lines up across strips instead of restarting in each.
      if (!(x1 <= x0) && !(y1 <= y0)) {
         list.pushClipRect(x0, y0, x1, y1, true);
         if (inWorld) {
            list.addRectFilled(0.0F, 0.0F, width, height, ImGui.getColorU32(0.04F, 0.03F, 0.08F, 0.5F), 0);
         } else {
            sky(list, width, height);
         }

         list.popClipRect();
      }
   }

   // Calls the menu's close method reflectively
   private static void requestClose() {
      try {
         if (closeMenu == null) {
            // The Method is looked up once and cached, then invoked as static with no arguments.
            // Any reflective failure becomes an IllegalStateException.
            closeMenu = ImLayout.class.getDeclaredMethod("d");
         }

         closeMenu.invoke((Object)null);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException("Cannot close menu", e);
      }
   }

   private CrescentUi() {
   }

   /**
    * Writes 0..1 channel values to out[0..2] and alpha to out[3], so out needs at least four
    * slots. Example: 0x804020 gives about 0.502, 0.251 and 0.125.
    */
   public static void color(float[] out, int rgb, float alpha) {
      out[0] = (float)(rgb >>> 16 & 255) / 255.0F;
      out[1] = (float)(rgb >>> 8 & 255) / 255.0F;
      out[2] = (float)(rgb & 255) / 255.0F;
      out[3] = alpha;
   }

   /**
    * Overwrites the shared Im arrays in place. The drawing methods read them at draw time, so the
    * new colors apply from the next draw onward, and several slots receive the same value.
    */
   public static void basePalette() {
      color(Im.INK, 15526901, 1.0F);
      color(Im.SUB, 11972815, 1.0F);
      color(Im.MUTE, 11183301, 1.0F);
      color(Im.GLASS, 920602, 1.0F);
      color(Im.BG, 920602, 1.0F);
      color(Im.RIM, 2893392, 1.0F);
      color(Im.RIM_HI, 8219890, 1.0F);
      color(Im.WASH, 12103679, 0.12F);
      color(Im.WASH_HI, 12103679, 0.21F);
      color(Im.QUIET, 1775411, 1.0F);
      color(Im.QUIET_HI, 2695751, 1.0F);
      color(Im.WELL, 1117728, 1.0F);
      color(Im.POP, 1775411, 1.0F);
      color(Im.DIM, 525840, 0.82F);
      color(Im.TINT, 15526901, 1.0F);
      color(Im.TRACK, 3682386, 1.0F);
      color(Im.KNOB, 11972815, 1.0F);
      color(Im.ON_FILL, 16777215, 1.0F);
      color(Im.WINDOW, 1380904, 1.0F);
      color(Im.WIN_LINE, 4931703, 1.0F);
      color(Im.LINE, 2893392, 1.0F);
      color(Im.SURFACE, 1775411, 1.0F);
      color(Im.SURFACE_LINE, 2893392, 1.0F);
      color(Im.FIELD, 2169915, 1.0F);
      color(Im.FIELD_LINE, 5260658, 1.0F);
      color(Im.PANE, 1380904, 1.0F);
      color(Im.PANE_LINE, 2893392, 1.0F);
      color(Im.CHIP_ON, 12103679, 1.0F);
      color(Im.CHIP_ON_INK, 1445690, 1.0F);
   }

   /**
    * style copies MENU_FOCUS and MENU_ACCENT when it runs, so this must run before style for those
    * two colors to take effect.
    */
   public static void menuPalette() {
      color(ImLayout.MENU_ACCENT, 8219890, 1.0F);
      color(ImLayout.MENU_DARK, 6837716, 1.0F);
      color(ImLayout.MENU_FOCUS, 12103679, 1.0F);
      color(ImLayout.MENU_ACCENT_2, 8219890, 1.0F);
      color(ImLayout.MENU_DARK_2, 6837716, 1.0F);
      color(ImLayout.MENU_DARK_3, 6837716, 1.0F);
      color(ImLayout.MENU_TEXT, 15526901, 1.0F);
      color(ImLayout.MENU_LIGHT, 12103679, 1.0F);
      color(ImLayout.MENU_LIGHT_2, 12103679, 1.0F);
      color(ImLayout.MENU_WELL, 1117728, 1.0F);
   }

   public static void style() {
      ImGuiStyle style = ImGui.getStyle();
      style.setWindowRounding(2.0F);
      style.setChildRounding(2.0F);
      style.setFrameRounding(0.0F);
      style.setPopupRounding(2.0F);
      style.setGrabRounding(0.0F);
      style.setScrollbarRounding(0.0F);
      style.setFrameBorderSize(1.0F);
      style.setScrollbarSize(10.0F);
      // These values are copied into the style, not linked to it, so a later palette change needs
      // another call to style.
      style.setColor(53, ImLayout.MENU_FOCUS[0], ImLayout.MENU_FOCUS[1], ImLayout.MENU_FOCUS[2], 1.0F);
      style.setColor(51, ImLayout.MENU_ACCENT[0], ImLayout.MENU_ACCENT[1], ImLayout.MENU_ACCENT[2], 0.45F);
      style.setColor(15, 0.34F, 0.28F, 0.52F, 1.0F);
      style.setColor(16, 0.49F, 0.42F, 0.72F, 1.0F);
      ImGui.getIO().addConfigFlags(1);
   }

   public static boolean button(String label, String icon, float x, float y, float w, float h, boolean primary, boolean mc) {
      // Labels ending in ##title ignore the geometry passed in and are placed from titleLayout
      // using the count from the last titleBackdrop. With scale 1 and width 320, Multiplayer sits
      // 40 below the first button.
      if (label.endsWith("##title")) {
         CrescentLayout.Title title = CrescentLayout.titleLayout(ImGui.getIO().getDisplaySizeX(), ImGui.getIO().getDisplaySizeY(), expectedTitleButtons);
         float scale = title.scale();
         float firstButton = title.firstButton();
         x = title.left();
         w = title.width();
         h = 32.0F * scale;
         if (label.startsWith("Singleplayer")) {
            y = firstButton;
            primary = true;
         } else if (label.startsWith("Multiplayer")) {
            y = firstButton + 40.0F * scale;
         } else if (label.startsWith("Crescent menu")) {
            y = firstButton + 80.0F * scale;
         } else if (label.startsWith("Options")) {
            // The Options and Quit row sits 124 below the first button plus 40 for each extra
            // counted so far. Each button is half the width less a 12 px gap, which is 154 at
            // width 320.
            y = firstButton + (float)(124 + extraTitleButtons * 40) * scale;
            w = (w - 12.0F) / 2.0F;
            h = 30.0F * scale;
         } else if (label.startsWith("Quit Game")) {
            y = firstButton + (float)(124 + extraTitleButtons * 40) * scale;
            w = (w - 12.0F) / 2.0F;
            x += w + 12.0F;
            h = 30.0F * scale;
         } else if (label.startsWith("language")) {
            // The two 28 px squares are centered as a 68 px pair with a 12 px gap. At width 320
            // and scale 1, language starts 126 px in and accessibility 166 px in.
            y = firstButton + (float)(166 + extraTitleButtons * 40) * scale;
            w = 28.0F * scale;
            h = w;
            x += (title.width() - 68.0F * scale) / 2.0F;
         } else if (label.startsWith("accessibility")) {
            y = firstButton + (float)(166 + extraTitleButtons * 40) * scale;
            w = 28.0F * scale;
            h = w;
            x += (title.width() - 68.0F * scale) / 2.0F + 40.0F * scale;
         } else if (label.startsWith("Wardrobe")) {
            x = title.moonX();
            y = title.moonY() + title.moonSize() + 16.0F;
            w = title.moonSize();
         } else {
            // Unknown title buttons are stacked below the fixed ones and counted for the next layout
            y = firstButton + (float)(120 + extraTitleButtons * 40) * scale;
            extraTitleButtons++;
         }
      }

      ImGui.setCursorScreenPos(x, y);
      // Makes ImGui's own drawing of these four color slots transparent so only the shapes below
      // show. popStyleColor(4) must match this array's length.
      int[] colors = new int[]{21, 22, 23, 0};
      int count = colors.length;

      for(int index = 0; index < count; ++index) {
         int color = colors[index];
         ImGui.pushStyleColor(color, 0, 0, 0, 0);
      }

      ImGui.pushStyleVar(13, 0.0F);
      boolean clicked = ImGui.button(label, w, h);
      ImGui.popStyleVar();
      ImGui.popStyleColor(4);
      boolean itemHovered = ImGui.isItemHovered();
      boolean itemActive = ImGui.isItemActive();
      boolean itemFocused = ImGui.isItemFocused();
      ImDrawList windowDrawList = ImGui.getWindowDrawList();
      // While the button is held, the fill, border and label shift down 1 px.
      float pressOffset = itemActive ? 1.0F : 0.0F;
      // A primary button shows the accent only while hovered and not held; a secondary button
      // switches between the field and hover colors.
      windowDrawList.addRectFilled(x, y + pressOffset, x + w, y + h, DrawUtil.color(primary ? (itemActive ? ImLayout.MENU_DARK : (itemHovered ? ImLayout.MENU_ACCENT : ImLayout.MENU_DARK)) : (itemHovered ? Im.QUIET_HI : Im.FIELD)), 0);
      windowDrawList.addRect(x + 0.5F, y + 0.5F + pressOffset, x + w - 0.5F, y + h - 0.5F, DrawUtil.color(itemFocused ? ImLayout.MENU_FOCUS : (primary ? ImLayout.MENU_ACCENT : Im.FIELD_LINE)), 0.0F);
      // A 2 px dark strip along the bottom edge, lighter while the button is pressed.
      windowDrawList.addRectFilled(x + 1.0F, y + h - 3.0F, x + w - 1.0F, y + h - 1.0F, ImGui.getColorU32(0.0F, 0.0F, 0.0F, itemActive ? 0.12F : 0.28F), 0);
      if (itemFocused) {
         windowDrawList.addRect(x - 3.0F, y - 3.0F, x + w + 3.0F, y + h + 3.0F, DrawUtil.color(ImLayout.MENU_FOCUS), 0.0F);
      }

      // Everything from ## onward is an ImGui ID suffix and is not displayed.
      int indexOf = label.indexOf("##");
      String text = indexOf < 0 ? label : label.substring(0, indexOf);
      if (icon != null && (text.equals("language") || text.equals("accessibility"))) {
         text = "";
      }

      // Buttons taller than 34 px use sora14r; title buttons at scale 1 are 32 px tall, so they
      // get sora12r.
      ImFont font = mc ? Im.mc : (h > 34.0F ? Im.sora14r : Im.sora12r);
      float[] textColor = primary ? Im.ON_FILL : Im.INK;
      float textWidth = DrawUtil.textWidth(font, text);
      float iconWidth = icon == null ? 0.0F : 14.0F;
      float gap = icon == null || text.isEmpty() ? 0.0F : 7.0F;
      // Space for text leaves 8 px padding on each side plus the icon and the gap. For w 154 with
      // an icon, that is 154 − 16 − 14 − 7 = 117.
      float maxTextWidth = Math.max(0.0F, w - 16.0F - iconWidth - gap);
      if (textWidth > maxTextWidth && !text.isEmpty()) {
         // Removes one character at a time until the text plus an ellipsis fits, keeping at least
         // one character; the clip rect below hides any remainder.
         for(; text.length() > 1 && DrawUtil.textWidth(font, text + "\u2026") > maxTextWidth; text = text.substring(0, text.length() - 1)) {
         }

         text = text + "\u2026";
         textWidth = DrawUtil.textWidth(font, text);
      }

      // Centers the icon, the gap and the text together as one group.
      float textX = x + (w - textWidth - iconWidth - gap) / 2.0F;
      windowDrawList.pushClipRect(x + 2.0F, y + 1.0F, x + w - 2.0F, y + h - 1.0F, true);
      if (icon != null) {
         DrawUtil.drawIcon(icon, textX, y + (h - 14.0F) / 2.0F + pressOffset, 14.0F, textColor);
      }

      if (mc) {
         DrawUtil.drawText(textX + iconWidth + gap, y + (h - 9.0F * DrawUtil.mcFontScale()) / 2.0F + pressOffset, DrawUtil.color(textColor), text, true);
      } else {
         DrawUtil.drawText(font, textX + iconWidth + gap, DrawUtil.centeredY(font, y, h) + pressOffset, textColor, text);
      }

      windowDrawList.popClipRect();
      return clicked;
   }

   public static int nativeFill(int argb) {
      // Keeps the alpha byte and picks one of two fills by whether blue exceeds the smaller of red
      // and green by more than 55. Example: 0xFF2040A0 has blue 160 and a minimum of 32, a
      // difference of 128, so it takes the first color.
      return argb & -16777216 | ((argb & 255) - Math.min(argb >>> 16 & 255, argb >>> 8 & 255) > 55 ? 6837716 : 2169915);
   }

   public static int nativeBorder(int argb) {
      // Keeps the alpha byte and picks the first border color when any channel is above 180.
      // Example: 0x80C02010 has red 192, so it takes the first color.
      return argb & -16777216 | (Math.max(argb >>> 16 & 255, Math.max(argb >>> 8 & 255, argb & 255)) > 180 ? 12103679 : 5260658);
   }

   public static boolean toggle(String label, float x, float y, float w, float h, boolean on) {
      // The 38 by 22 track is right-aligned in the row and vertically centered; for x 100 and w
      // 200 it starts at 262. The invisible button covers only the track, so only the track
      // responds to clicks.
      float trackX = x + (w - 38.0F);
      float trackY = y + (h - 22.0F) / 2.0F;
      ImGui.setCursorScreenPos(trackX, trackY);
      int[] colors = new int[]{21, 22, 23, 0};
      int count = colors.length;

      for(int index = 0; index < count; ++index) {
         int color = colors[index];
         ImGui.pushStyleColor(color, 0, 0, 0, 0);
      }

      ImGui.pushStyleVar(13, 0.0F);
      boolean clicked = ImGui.button(label, 38.0F, 22.0F);
      ImGui.popStyleVar();
      ImGui.popStyleColor(4);
      ImDrawList windowDrawList = ImGui.getWindowDrawList();
      windowDrawList.addRectFilled(trackX, trackY, trackX + 38.0F, trackY + 22.0F, DrawUtil.color(on ? ImLayout.MENU_DARK : Im.FIELD), 0);
      windowDrawList.addRect(trackX, trackY, trackX + 38.0F, trackY + 22.0F, DrawUtil.color(ImGui.isItemFocused() ? ImLayout.MENU_FOCUS : Im.FIELD_LINE), 0.0F);
      // The 12 px knob sits 4 px from the left when off and 21 px when on, leaving 5 px on its
      // right.
      float knobX = trackX + (float)(on ? 21 : 4);
      windowDrawList.addRectFilled(knobX, trackY + 5.0F, knobX + 12.0F, trackY + 17.0F, DrawUtil.color(on ? Im.INK : Im.SUB), 0);
      if (on) {
         windowDrawList.addRectFilled(trackX + 7.0F, trackY + 9.0F, trackX + 10.0F, trackY + 13.0F, DrawUtil.color(Im.INK), 0);
      }

      // This still refers to the track button, because draw-list calls add no ImGui items.
      if (ImGui.isItemFocused()) {
         windowDrawList.addRect(trackX - 3.0F, trackY - 3.0F, trackX + 41.0F, trackY + 25.0F, DrawUtil.color(ImLayout.MENU_FOCUS), 0.0F);
      }

      return clicked;
   }

   public static void titleBackdrop() {
      expectedTitleButtons = extraTitleButtons;
      extraTitleButtons = 0;
      ImDrawList windowDrawList = ImGui.getWindowDrawList();
      float displaySizeX = ImGui.getIO().getDisplaySizeX();
      float displaySizeY = ImGui.getIO().getDisplaySizeY();
      sky(windowDrawList, displaySizeX, displaySizeY);
      CrescentLayout.Title title = CrescentLayout.titleLayout(displaySizeX, displaySizeY, expectedTitleButtons);
      // The wordmark size follows the layout scale, rounded to whole pixels; at scale 0.45 it is
      // 14 px.
      int fontPx = Math.round(32.0F * title.scale());
      float titleWidth = Im.mc.calcTextSizeAX((float)fontPx, Float.MAX_VALUE, 0.0F, "CRESCENT");
      float titleX = title.left() + (title.width() - titleWidth) / 2.0F;
      // Narrow layouts have no moon column, so a 24 px moon sits left of the wordmark and the text
      // shifts right by 18, half of the 36 px the moon and its gap take.
      if (!title.split()) {
         titleX += 18.0F;
         moon(windowDrawList, titleX - 36.0F, title.top() + 2.0F, 24.0F);
      }

      windowDrawList.addText(Im.mc, fontPx, titleX, title.top(), DrawUtil.color(Im.INK), "CRESCENT");
      String subtitle = "Your Minecraft. Your way.";
      int subtitlePx = Math.round(13.0F * title.scale());
      float subtitleWidth = Im.sora14r.calcTextSizeAX((float)subtitlePx, Float.MAX_VALUE, 0.0F, subtitle);
      windowDrawList.addText(Im.sora14r, subtitlePx, title.left() + (title.width() - subtitleWidth) / 2.0F, title.top() + 42.0F * title.scale(), DrawUtil.color(Im.SUB), subtitle);
      float centerX = title.left() + title.width() / 2.0F;
      // A 44 px accent bar, 2 px tall at scale 1, sits just above the first button.
      windowDrawList.addRectFilled(centerX - 22.0F, title.firstButton() - 14.0F * title.scale(), centerX + 22.0F, title.firstButton() - 12.0F * title.scale(), DrawUtil.color(ImLayout.MENU_ACCENT), 0);
      if (title.split()) {
         moon(windowDrawList, title.moonX(), title.moonY(), title.moonSize());
      }

      windowDrawList.addRectFilled(0.0F, 0.0F, displaySizeX, 3.0F, DrawUtil.color(ImLayout.MENU_ACCENT), 0);
   }

   public static void titleFooter(float x, float y, int color, String text, boolean highlight) {
      float displaySizeX = ImGui.getIO().getDisplaySizeX();
      float displaySizeY = ImGui.getIO().getDisplaySizeY();
      int fontSize = 8;
      float textWidth = Im.mc.calcTextSizeAX((float)fontSize, Float.MAX_VALUE, 0.0F, text);
      float footerX = text.startsWith("Minecraft") ? 16.0F : Math.max(16.0F, displaySizeX - textWidth - 16.0F);
      float footerY = text.startsWith("Copyright") ? displaySizeY - 28.0F : displaySizeY - 14.0F;
      ImGui.getWindowDrawList().addText(Im.mc, fontSize, footerX, footerY, color, text);
   }

   public static void titleWord(ImFont font, float x, float y, float[] color, String text) {
   }

   public static void titleImage(ImDrawList list, long texture, float x, float y, float width, float height, float u0, float v0, float u1, float v1, int tint) {
   }

   /**
    * Sets the window title at most once per second. With no current GLFW context, nextTitle is not
    * advanced, so the next call tries again.
    */
   public static void windowTitle() {
      long nanoTime = System.nanoTime();
      if (nanoTime >= nextTitle) {
         long context = GLFW.glfwGetCurrentContext();
         if (context != 0L) {
            GLFW.glfwSetWindowTitle(context, "Crescent Client | Minecraft 1.21.11");
            nextTitle = nanoTime + 1000000000L;
         }

      }
   }

   static {
      // An empty MOON list gives origin 0 and a 64 by 64 size. Any run is at least one pixel wide
      // and tall, so the scale in moon never divides by zero.
      MOON_MIN_X = MOON.stream().mapToInt((is) -> is[0]).min().orElse(0);
      MOON_MIN_Y = MOON.stream().mapToInt((is) -> is[1]).min().orElse(0);
      MOON_WIDTH = MOON.stream().mapToInt((is) -> is[2]).max().orElse(64) - MOON_MIN_X;
      MOON_HEIGHT = MOON.stream().mapToInt((is) -> is[1] + 1).max().orElse(64) - MOON_MIN_Y;
      PAGES = new String[]{"Modules", "Wardrobe", "Profiles", "Settings"};
      MOTION = new EaseAnimator();
   }
}
