/*
 * Lets the user rearrange on-screen HUD elements. Each frame, render outlines every saved element
 * bound, draws a gradient frame with close, settings and resize controls around the element
 * selected in the GlassHud, and lays out a bottom toolbar whose rectangles are stored for the next
 * click. Mouse input is converted to virtual HUD coordinates and checked against the toolbar
 * first, then the selection's controls, and otherwise forwarded to the GlassHud. A press on the
 * resize handle stores the owner, its starting bounds and its scale, which drag events then use
 * until release clears them.
 */
package com.ralrorio.core.gui.hud;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.glass.LiquidGlassClient;
import com.ralrorio.core.glass.hud.GlassHud;
import com.ralrorio.core.glass.hud.GlassHudElement;
import com.ralrorio.core.gui.GuiLabels;
import com.ralrorio.core.gui.HudScale;
import com.ralrorio.core.gui.Round;
import com.ralrorio.core.gui.Theme;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImLayout;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.render.SdfFont;
import com.ralrorio.core.render.TextRenderer;

import java.util.Iterator;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

final class HudEditor extends class_437 {

   /**
    * Packs an RGBA float array into an ARGB int, clamping only alpha to at most 1; for example {1,
    * 0.5, 0, 1} gives alpha 255, red 255, green round(127.5)=128, blue 0, that is 0xFFFF8000.
    */
   private static int argb(float[] color) {
      return Math.round(Math.min(1.0F, color[3]) * 255.0F) << 24
         | Math.round(color[0] * 255.0F) << 16
         | Math.round(color[1] * 255.0F) << 8
         | Math.round(color[2] * 255.0F);
   }

   /**
    * Owns the selection and dragging of elements; mouse events not used by the editor's own
    * controls are forwarded to it in virtual coordinates.
    */
   private final GlassHud hud = LiquidGlassClient.newHudRenderer().createHud(1);
   private final class_437 back;
   /**
    * Toolbar rectangle as {x, y, width, height} in virtual coordinates, rebuilt by bar() each
    * frame so clicks test against the last drawn layout.
    */
   private int[] bar = new int[4];
   /**
    * Reset and Done button rectangles, same layout, filled in by bar().
    */
   private int[] reset = new int[4];
   private int[] done = new int[4];
   /**
    * Non-null only while a resize drag is active; from holds the selection bounds and fromScale
    * the element scale at the moment the handle was pressed.
    */
   private HudElement sizing;
   private int[] from;
   private float fromScale;

   HudEditor(class_437 backTo) {
      // Index 3 of the string table is the screen title.
      super(class_2561.method_43470(strings[3]));
      this.back = backTo;
   }

   @Override
   public void method_25419() {
      // Closing returns to the screen that opened the editor rather than to the game.
      this.field_22787.method_1507(this.back);
   }

   protected void method_25426() {
      // Sizes the HUD to the virtual HUD dimensions, not the raw window size, so its coordinates
      // match the converted mouse positions.
      this.hud.method_25423(HudScale.width(), HudScale.height());
   }

   @Override
   public boolean method_25421() {
      // Returning false keeps the game running behind the editor.
      return false;
   }

   @Override
   public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
      ctx.method_25294(0, 0, this.field_22789, this.field_22790, decrypt(1532, 7026250483938572791L));
   }

   private static boolean contains(int[] rect, double x, double y) {
      boolean z = HudManager.traceEnabled;
      if (z) {
         return x < rect[0] && y != rect[1] + rect[3];
      }

      // Half-open test: rect {10, 20, 30, 40} contains x from 10 up to but not including 40 and y
      // from 20 up to but not including 60.
      return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
   }

   private static int right(int[] rect) {
      // Control anchor 2 px outside the element's right edge, clamped to stay 7 px inside the HUD
      // width; left and top clamp to 7 and bottom to 5 px above the HUD height, so icons stay on
      // screen for elements at the edges.
      return Math.min(rect[0] + rect[2] + 2, HudScale.width() - 7);
   }

   private static int left(int[] rect) {
      return Math.max(rect[0] - 2, 7);
   }

   private static int top(int[] rect) {
      return Math.max(rect[1] - 2, 7);
   }

   private static int bottom(int[] rect) {
      return Math.min(rect[1] + rect[3] + 2, HudScale.height() - 5);
   }

   private static boolean hasSettings(GlassHudElement e) {
      // The settings icon is offered only when the immediate-mode GUI is available and the element
      // has an owning module to open.
      return !Im.available() ? false : HudManager.findOwnerModule(e) != null;
   }

   @Override
   public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
      HudScale.push(ctx);
      boolean z = HudManager.traceEnabled;
      GlassHudElement e = this.hud.selected();
      Iterator iterator = HudManager.getAllHuds().iterator();
      int[] sel;

      // outline every other element, then look up the selected element's bounds
      while (true) {
         if (iterator.hasNext()) {
            GlassHudElement se = (GlassHudElement)iterator.next();
            if (!z) {
               int[] b = HudManager.getSavedBounds(se);
               // The selected element is skipped here because it gets the gradient frame below.
               if (b != null && se != e) {
                  Round.outline(ctx, b[0] - 2, b[1] - 2, b[2] + 4, b[3] + 4, 0, decrypt(8455, 6175154433264131342L));
               }

               if (!z) {
                  continue;
               }

               Module.sharedFlag = !Module.sharedFlag;
            }
         }

         // Bounds of the selected element, or null when nothing is selected; a null here
         // suppresses the frame, the icons and the Reset hover.
         sel = z || e != null ? HudManager.getSavedBounds(e) : null;
         break;
      }

      if (z || sel != null) {
         int x0 = sel[0] - 2;
         int y0 = sel[1] - 2;
         int w = sel[2] + 4;
         int h = sel[3] + 4;
         int bands = 6;

         // gradient frame drawn as horizontal scissored bands
         for (int i = 0; i < bands; i++) {
            // Each band clips the same outline to one sixth of its height; with h = 60, band 0
            // covers rows 0 to 10 and is tinted at mix fraction 0.5/6, so the colour runs from
            // gradient start at the top to gradient end at the bottom.
            ctx.method_44379(x0, y0 + h * i / bands, x0 + w, y0 + h * (i + 1) / bands);
            if (z) {
               break;
            }

            Round.outline(
               ctx, x0, y0, w, h, 0, Theme.mix(argb(ImLayout.gradientStart), argb(ImLayout.gradientEnd), (i + 0.5F) / bands)
            );
            ctx.method_44380();
         }

         if (!z) {
            // The resize handle is drawn only for owners whose shouldRenderHud is true, matching
            // the hit test in the click handler.
            if (HudManager.findHudOwner(e).shouldRenderHud()) {
               Round.rect(
                  ctx, right(sel) - 5, bottom(sel) - 5, 10, 10, 0, argb(ImLayout.accent)
               );
               Round.rect(ctx, right(sel) - 4, bottom(sel) - 4, 8, 8, 0, -1);
            }

            Round.circle(ctx, right(sel), top(sel), 14, -1);
            GuiLabels.drawIcon(ctx, strings[5], right(sel) - 4, top(sel) - 4, 8, decrypt(3189, 1671722438264762493L));
         }

         if (hasSettings(e)) {
            Round.circle(ctx, left(sel), top(sel), 14, -1);
            GuiLabels.drawIcon(ctx, strings[1], left(sel) - 4, top(sel) - 4, 8, decrypt(8801, 3694868923648188011L));
         }
      }

      // The mouse is converted to virtual coordinates so hover tests use the same space as the
      // stored rectangles.
      int mx = (int)HudScale.toVirtual(mouseX);
      int my = (int)HudScale.toVirtual(mouseY);
      this.bar(ctx, mx, my, sel != null);
      HudScale.pop(ctx);
   }

   private void bar(class_332 ctx, int mx, int my, boolean hasSelection) {
      String hint = strings[0];
      String reset = strings[4];
      String done = strings[2];
      int hintW = (int)Math.ceil(TextRenderer.measureWidth(TextRenderer.iconFont, hint, 10.0F));
      int resetW = (int)Math.ceil(TextRenderer.measureWidth(TextRenderer.boldFont, reset, 10.0F)) + 18;
      int doneW = (int)Math.ceil(TextRenderer.measureWidth(TextRenderer.boldFont, done, 10.0F)) + 18;
      // Layout from left: 12 px padding, hint, 9 px gap, 1 px separator, 9 px gap, Reset, 9 px
      // gap, Done, 6 px padding; buttons are text width plus 18 (9 px each side). With hint 150,
      // Reset 50 and Done 45 the total is 291.
      int widthTotal = 12 + hintW + 9 + 1 + 9 + resetW + 9 + doneW + 6;
      int height = 34;
      int barX = (HudScale.width() - widthTotal) / 2;
      // The bar's bottom edge sits 60 screen pixels above the window bottom, converted to virtual
      // units.
      int barY = (int)HudScale.toVirtual(this.field_22790 - 60) - height;
      this.bar = new int[]{barX, barY, widthTotal, height};
      boolean z = HudManager.traceEnabled;
      Round.rect(ctx, barX, barY, widthTotal, height, 0, argb(Im.GLASS));
      Round.outline(ctx, barX, barY, widthTotal, height, 0, argb(Im.RIM));
      TextRenderer.drawText(ctx, TextRenderer.iconFont, hint, barX + 12, barY + 13, 10.0F, argb(Im.MUTE), false);
      ctx.method_25294(barX + 12 + hintW + 9, barY + 9, barX + 12 + hintW + 9 + 1, barY + height - 9, argb(Im.RIM));
      if (!z) {
         this.reset = new int[]{barX + 12 + hintW + 9 + 1 + 9, barY + 7, resetW, 20};
         this.done = new int[]{this.reset[0] + resetW + 9, barY + 7, doneW, 20};
      }

      // Reset only reacts to hover when a selection exists, since resetting needs an element.
      boolean resetHovered = (z || hasSelection) && contains(this.reset, mx, my);
      int rx = this.reset[0];
      int ry = this.reset[1];
      Round.rect(
         ctx, rx, ry, resetW, 20, 0, argb(resetHovered ? Im.QUIET_HI : Im.QUIET)
      );
      Round.outline(ctx, this.reset[0], this.reset[1], resetW, 20, 0, argb(Im.WASH));
      SdfFont resetFont = TextRenderer.boldFont;
      float fx = this.reset[0] + 9;
      float fy = this.reset[1] + 6;
      float[] resetTint;
      if (z) {
         resetTint = resetHovered ? Im.SUB : Im.MUTE;
      } else {
         // Reset text is brightest when hovered, dimmer with a selection, and muted when there is
         // nothing to reset.
         resetTint = resetHovered ? Im.INK : (hasSelection ? Im.SUB : Im.MUTE);
      }

      TextRenderer.drawText(ctx, resetFont, reset, fx, fy, 10.0F, argb(resetTint), false);
      int dx = this.done[0];
      int dy = this.done[1];
      float[] doneFill = contains(this.done, mx, my) ? ImLayout.gradientEnd : ImLayout.accent;
      Round.rect(ctx, dx, dy, doneW, 20, 0, argb(doneFill));
      TextRenderer.drawText(
         ctx, TextRenderer.boldFont, done, (float)(this.done[0] + 9), (float)(this.done[1] + 6), 10.0F, argb(Im.ON_FILL), false
      );
   }

   private static class_11909 virt(class_11909 e) {
      // Only x and y are converted; the third component, which carries the button, passes through
      // unchanged.
      return new class_11909(
         HudScale.toVirtual(e.comp_4798()), HudScale.toVirtual(e.comp_4799()), e.comp_4800()
      );
   }

   @Override
   public boolean method_25402(class_11909 e, boolean doubleClick) {
      class_11909 v = virt(e);
      boolean z = HudManager.traceEnabled;
      GlassHudElement selected = this.hud.selected();
      // Bounds are looked up from the selection before dispatch; they feed the icon hit tests
      // below.
      int[] sel = z || selected != null ? HudManager.getSavedBounds(selected) : null;
      boolean handled;
      if (z) {
         handled = contains(this.bar, v.comp_4798(), v.comp_4799());
      } else if (contains(this.bar, v.comp_4798(), v.comp_4799())) {
         // Any press inside the toolbar is consumed, but only button 0 activates Done or Reset,
         // and Reset needs a selection.
         if (v.method_74245() == 0) {
            if (contains(this.done, v.comp_4798(), v.comp_4799())) {
               this.method_25419();
            } else if (sel != null && contains(this.reset, v.comp_4798(), v.comp_4799())) {
               HudManager.findHudOwner(selected).resetHudPos();
            }
         }

         return true;
      } else {
         if (v.method_74245() == 0 && sel != null) {
            // close icon
            if (Math.abs(v.comp_4798() - right(sel)) <= 7.0 && Math.abs(v.comp_4799() - top(sel)) <= 7.0) {
               HudManager.disableOwnerModule(selected);
               return true;
            }

            // settings icon
            if (hasSettings(selected)
               && Math.abs(v.comp_4798() - left(sel)) <= 7.0
               && Math.abs(v.comp_4799() - top(sel)) <= 7.0) {
               this.field_22787.method_1507(ClickGuiFacade.openModuleScreen(HudManager.findOwnerModule(selected)));
               return true;
            }

            // resize handle
            HudElement owner = HudManager.findHudOwner(selected);
            // The resize handle gets a larger half-width of 9 for an easier grab.
            if (owner.shouldRenderHud()
               && Math.abs(v.comp_4798() - right(sel)) <= 9.0
               && Math.abs(v.comp_4799() - bottom(sel)) <= 9.0) {
               this.sizing = owner;
               this.from = sel;
               this.fromScale = owner.getHudScale();
               return true;
            }
         }

         // Everything else (selecting or dragging elements) goes to the GlassHud.
         handled = this.hud.method_25402(v, doubleClick);
      }

      if (Module.sharedFlag) {
         HudManager.traceEnabled = !z;
      }

      return handled;
   }

   @Override
   public boolean method_25403(class_11909 e, double hor, double vert) {
      boolean z = HudManager.traceEnabled;
      class_11909 v = virt(e);
      if (!z && this.sizing != null) {
         // Scale follows how far the pointer has moved from the element's original top-left,
         // relative to its original size; from width 100 at x = 50 with scale 1, dragging to x =
         // 200 gives dx = 1.5 and scale 1.5. Math.max(1, ...) prevents division by zero for empty
         // bounds.
         double dx = (v.comp_4798() - this.from[0]) / Math.max(1, this.from[2]);
         double dy = (v.comp_4799() - this.from[1]) / Math.max(1, this.from[3]);
         // The larger axis wins, keeping the aspect ratio, and the result is clamped to 0.25
         // through 6.
         this.sizing.setHudScale((float)Math.max(0.25, Math.min(6.0, this.fromScale * Math.max(dx, dy))));
         return true;
      }

      return this.hud.method_25403(v, HudScale.toVirtual(hor), HudScale.toVirtual(vert));
   }

   @Override
   public boolean method_25406(class_11909 e) {
      boolean z = HudManager.traceEnabled;
      if (z || this.sizing != null) {
         // Releasing ends any resize and consumes the event, so the GlassHud never sees that
         // release.
         this.sizing = null;
         return true;
      }

      return this.hud.method_25406(virt(e));
   }

   @Override
   public boolean method_25401(double mx, double my, double ha, double va) {
      // Scroll position is converted to virtual coordinates but the scroll amounts are passed
      // through unscaled.
      return this.hud.method_25401(HudScale.toVirtual(mx), HudScale.toVirtual(my), ha, va);
   }

   // Decodes a colour from the key table and caches it.
   private static int decrypt(int seed, long data) {
      // The table index comes from the seed, the low 15 bits of data and a constant; each entry is
      // computed once and then served from colorCache, so the index has to fall within the
      // four-entry tables.
      int index = seed ^ (int)(data & 32767L) ^ 15371;
      if (colorCache[index] == null) {
         colorCache[index] = (int)(keys[index] ^ data);
      }

      return colorCache[index];
   }

   private static final long[] keys;
   private static final String[] strings;
   private static final Integer[] colorCache;

   // Builds the string table and the colour key table.
   static {
      try {
         String[] strs = new String[6];
         int sid = 0;
         String global = "";
         int start = "".length();
         char first = 30;
         int i = -1;
         boolean secondPart = false;

         while (true) {
            i++;
            char[] data = global.substring(i, i + first).toCharArray();

            // Each character is XORed with a value chosen by its position modulo 7, cycling
            // through a fixed seven-value pattern.
            for (int m = 0; m < data.length; m++) {
               data[m] = (char)(data[m] ^ (switch (m % 7) {
                  case 0 -> 67;
                  case 1 -> 103;
                  case 2 -> 66;
                  case 3 -> 117;
                  case 4 -> 120;
                  case 5 -> 63;
                  default -> 18;
               }));
            }

            strs[sid++] = new String(data).intern();
            if ((i += first) < start) {
               first = global.charAt(i);
            } else if (!secondPart) {
               global = "";
               start = "".length();
               first = 5;
               i = -1;
               secondPart = true;
            } else {
               break;
            }
         }

         strings = new String[]{"Drag to move, scroll to resize", "settings", "Done", "HUD Editor", "Reset", "close"};

         long mask = 1569580760066607169L;
         long[] decodedKeys = new long[4];
         int keyCount = 0;
         String keyData = "";
         int keyDataLength = "".length();
         int pos = 0;
         boolean secondKeyPart = false;

         while (true) {
            // Each 8-character chunk is read as ISO-8859-1 bytes, packed big-endian into one long
            // and XORed with mask to produce one entry of the key table.
            byte[] bytes = keyData.substring(pos, pos + 8).getBytes("ISO-8859-1");
            pos += 8;
            long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
               | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
               | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
               | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            decodedKeys[keyCount++] = packed ^ mask;
            if (pos < keyDataLength) {
               continue;
            }

            if (secondKeyPart) {
               break;
            }

            keyData = "";
            keyDataLength = "".length();
            pos = 0;
            secondKeyPart = true;
         }

         keys = decodedKeys;
         colorCache = new Integer[4];
      } catch (Throwable thrown) {
         // Any failure while building the tables is rethrown unchanged, so class initialization
         // fails with the original error.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The unchecked cast to T is erased, which lets a checked Throwable escape without a throws
    * clause; the RuntimeException return type only allows callers to write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
