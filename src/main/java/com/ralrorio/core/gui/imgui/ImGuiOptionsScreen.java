/*
 * Renders an existing options screen with ImGui controls in place of its own widgets.
 * hasMatchingWidget accepts a screen only when every child, and every widget inside the rows of a
 * class_353 child, is text or a supported widget with a supported label. draw then walks that
 * list's rows, placing widgets in columns 160 units apart. Sliders, lock buttons and other widgets
 * become ImGui controls whose input is fed back to the vanilla widgets as synthetic clicks, after
 * which the screen's options are reapplied.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImGui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_347;
import net.minecraft.class_350;
import net.minecraft.class_353;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_7172;
import net.minecraft.class_8130;

/**
 * Draws a vanilla options screen with ImGui.
 */
public final class ImGuiOptionsScreen extends Centering {
   /** The slider's value, found as its only non-static double field. */
   private static final Field valueField;
   /**
    * Assigned in the static block before findValueField runs, because that method throws with this
    * text.
    */
   private static final String missingFieldMessage;

   public ImGuiOptionsScreen(class_437 screen) {
      super(screen);
   }

   /**
    * Takes the first non-static double field in the declared-fields array of class_357 and makes
    * it accessible. If there is none, it throws IllegalStateException.
    */
   private static Field findValueField() {
      Field[] fields = class_357.class.getDeclaredFields();
      int count = fields.length;

      for(int index = 0; count > index; ++index) {
         Field field = fields[index];

         if (field.getType() != Double.TYPE || Modifier.isStatic(field.getModifiers())) {
            continue;
         }

         field.setAccessible(true);
         return field;
      }

      throw new IllegalStateException(missingFieldMessage);
   }

   /**
    * Any widget that fails the check returns false at once. A screen with no children returns
    * true.
    */
   static boolean hasMatchingWidget(class_437 screen) {
      Iterator children = screen.method_25396().iterator();

      while(children.hasNext()) {
         class_364 child = (class_364)children.next();
         if ((Object)child instanceof class_353) {
            // A list counts by the widgets in each of its rows
            Iterator rows = ((class_353)(Object)child).method_25396().iterator();

            while(rows.hasNext()) {
               Iterator widgets = ((class_4069)rows.next()).method_25396().iterator();

               while(widgets.hasNext()) {
                  if (!isMatchingWidget((class_364)widgets.next())) {
                     return false;
                  }
               }
            }
         } else if (!isMatchingWidget(child)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Text widgets always pass. For any other widget, the cast to class_339 runs only after
    * isSupportedWidget has returned true, because && stops early.
    */
   private static boolean isMatchingWidget(class_364 widget) {
      if ((Object)widget instanceof class_8130) {
         return true;
      } else {
         return isSupportedWidget(widget) && isSupportedLabel(((class_339)(Object)widget).method_25369().getString());
      }
   }

   @Override
   protected void draw() {
      // beginContent and endContent wrap the body, and ImGui.end closes the window opened by
      // beginWindow, so these calls must stay paired.
      beginWindow();
      beginContent();
      class_353 list = this.findChild(class_353.class);
      if (list != null) {
         this.drawEntries(list);
      }

      this.endContent();
      ImGui.end();
   }

   private void drawEntries(class_353 list) {
      float top = this.drawListHeader(this.screen.method_25440().getString(), (class_350)list);
      // bottom starts at top, so an empty list closes right under its header.
      float bottom = top;
      // Centers a pair of 160-wide columns. A screen width of 854 gives 427 - 155 = 272, so
      // columns sit at 272 and 432.
      int left = this.screen.field_22789 / 2 - 155;
      int row = 0;

      for(class_4265.class_4266 entry : (List<class_4265.class_4266>)(List)list.method_25396()) {
         int column = 0;
         Iterator widgets = ((class_4069)entry).method_25396().iterator();

         while(widgets.hasNext()) {
            class_339 widget = (class_339)(Object)((class_364)widgets.next());
            int x = left + column * 160;

            if ((Object)widget instanceof class_8130) {
               // Text widgets become a label above their row
               DrawUtil.drawText(this.scale(left) + 2.0F, top + 1.7F * (entry.method_46427() + entry.method_25364() - list.method_46427()) - 20.0F, DrawUtil.color(Im.MUTE), widget.method_25369().getString(), false);
            } else {
               // The ImGui id joins row and column, so row 1, column 0 gives "10".
               this.drawWidget("" + row + "" + column, widget, this.scale(x), top + this.scale(entry.method_73382() - list.method_46427()), this.scale(widget.method_25368()));
            }

            ++column;
         }

         // After the loop this holds the last entry's bottom edge relative to the list top, scaled
         // by 1.7.
         bottom = top + 1.7F * (entry.method_46427() + entry.method_25364() - list.method_46427());
         ++row;
      }

      this.endList(bottom + 6.0F);
   }

   @Override
   protected void drawWidget(String id, class_339 widget, float x, float y, float width) {
      // Sliders and lock buttons get custom drawing. Any other widget reapplies options only when
      // drawDefaultWidget returns true.
      if (widget instanceof class_347) {
         this.drawLockButton(id, (class_347)widget, x, y);
      } else if (widget instanceof class_357) {
         this.drawSlider(id, (class_357)widget, x, y, width);
      } else if (this.drawDefaultWidget(id, widget, x, y, width)) {
         this.applyOptions();
      }
   }

   private void drawSlider(String id, class_357 slider, float x, float y, float width) {
      float value;
      try {
         // Reads the stored double through reflection and narrows it to float for ImGui.
         value = (float)valueField.getDouble(slider);
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }

      float newValue = this.drawSliderControl(id, slider.method_25369().getString(), value, x, y, width, slider.field_22763);

      // When field_22763 is false, the control is drawn but nothing is sent back to the slider.
      if (!slider.field_22763) {
         return;
      }

      if (ImGui.isItemActive()) {
         // Click the vanilla slider at the chosen value on a 1000 wide track, then restore its bounds
         int oldX = slider.method_46426();
         int oldY = slider.method_46427();
         int oldWidth = slider.method_25368();
         int oldHeight = slider.method_25364();
         // Resizes the slider to 1008 wide at the origin so that x = 4 + 1000 * value picks the
         // value. For example, 0.25 clicks at x = 254.
         slider.method_55444(1008, 20, 0, 0);
         slider.method_25348(this.clickAt(4.0 + 1000.0 * newValue), false);
         // Puts back the saved bounds in the same width, height, x, y order, so the vanilla layout
         // stays unchanged.
         slider.method_55444(oldWidth, oldHeight, oldX, oldY);
      }

      if (!ImGui.isItemDeactivated()) {
         return;
      }

      // When ImGui reports the item released, a release at x 0 ends the vanilla drag.
      slider.method_25357(this.clickAt(0.0));

      if ((Object)slider instanceof class_7172.class_7175) {
         class_7172.class_7175 optionSlider = (class_7172.class_7175)(Object)slider;
         optionSlider.method_59868();
         optionSlider.method_75314();
      }

      this.applyOptions();
   }

   /**
    * Only class_4667 screens receive the result of method_75329. Other screens are left unchanged.
    */
   private void applyOptions() {
      if (this.screen instanceof class_4667) {
         ((class_4667)(Object)this.screen).method_75370(field_22787.field_1690.method_75329());
      }

   }

   private void drawLockButton(String id, class_347 button, float x, float y) {
      ImGui.setCursorScreenPos(x, y);
      // The invisible 34x34 button still registers clicks while field_22763 is false, but pressed
      // stays false then.
      boolean pressed = ImGui.invisibleButton(id, 34.0F, 34.0F) && button.field_22763;

      float hover = 0.0F;
      if (button.field_22763) {
         hover = DrawUtil.hoverAmount();
      }

      float alpha = 1.0F;
      if (!button.field_22763) {
         // Inactive buttons draw at 40% opacity and get no hover blend.
         alpha = 0.4F;
      }

      ImDrawList drawList = ImGui.getWindowDrawList();
      DrawUtil.fillRounded(drawList, x, y, x + 34.0F, y + 34.0F, DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.QUIET_HI, hover), alpha), 8.0F);
      DrawUtil.strokeRounded(drawList, x, y, x + 34.0F, y + 34.0F, DrawUtil.whiteAlpha(0.16F * alpha), 8.0F);

      int color;
      // When method_1896 is true, the icon uses the accent color at full opacity.
      if (button.method_1896()) {
         color = DrawUtil.color(ImLayout.accent);
      } else {
         color = DrawUtil.color(DrawUtil.mix(Im.SUB, Im.INK, hover), alpha);
      }

      float centerX = x + 17.0F;
      // Padlock body
      DrawUtil.fillRounded(drawList, centerX - 6.0F, y + 16.0F, centerX + 6.0F, y + 25.0F, color, 2.0F);

      // The shackle moves to the right when unlocked
      float shackleX;
      if (button.method_1896()) {
         shackleX = centerX;
      } else {
         shackleX = centerX + 5.0F;
      }

      // Strokes the upper half circle, from pi to tau, with radius 3.5 above the body. The left
      // leg is always drawn, while the right leg appears only when method_1896 is true.
      drawList.pathArcTo(shackleX, y + 14.0F, 3.5F, (float) Math.PI, (float) Math.TAU);
      drawList.pathStroke(color, 0, 1.6F);
      drawList.addLine(shackleX - 3.5F, y + 14.0F, shackleX - 3.5F, y + 16.0F, color, 1.6F);
      if (button.method_1896()) {
         drawList.addLine(shackleX + 3.5F, y + 14.0F, shackleX + 3.5F, y + 16.0F, color, 1.6F);
      }

      if (pressed) {
         // The click goes to the vanilla button after the icon is drawn, using a synthetic
         // position at x 0.
         button.method_25306(this.clickAt(0.0));
      }

   }

   static {
      // Builds the message by XORing each character with a key that cycles through seven values,
      // chosen by index mod 7.
      char[] chars = StringDecoder.decode("").toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 7) {
         case 0:
            key = 54;
            break;
         case 1:
            key = 86;
            break;
         case 2:
            key = 77;
            break;
         case 3:
            key = 46;
            break;
         case 4:
            key = 91;
            break;
         case 5:
            key = 10;
            break;
         default:
            key = 8;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      missingFieldMessage = new String(chars).intern();
      // Runs last so that missingFieldMessage is ready. If it throws, class initialization fails
      // and the screen cannot load.
      valueField = findValueField();
   }
}
