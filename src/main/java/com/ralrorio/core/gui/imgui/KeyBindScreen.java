package com.ralrorio.core.gui.imgui;

import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.Arrays;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_350;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_459;

public final class KeyBindScreen extends Centering {
   private static final String[] labels;
   private static final float itemHeight = 34.0F;
   private static final float itemWidth = 127.5F;
   private static final float labelWidth = 85.0F;
   private static final float gap = 8.5F;
   private final class_304[] keyBindings = class_310.method_1551().field_1690.field_1839.clone();
   private class_304 rebindingKey;

   public KeyBindScreen(class_437 parent) {
      super(parent);
      Arrays.sort(this.keyBindings);
   }

   private void applyKey(class_3675.class_306 key) {
      this.rebindingKey.method_1422(key);
      this.rebindingKey = null;
      class_304.method_1426();
   }

   @Override
   public boolean method_25404(class_11908 keyInput) {
      if (this.rebindingKey != null) {
         class_3675.class_306 setting = keyInput.method_74231() ? class_3675.field_16237 : class_3675.method_15985(keyInput);
         this.applyKey(setting);
         return true;
      } else {
         return super.method_25404(keyInput);
      }
   }

   @Override
   public boolean method_25402(class_11909 click, boolean doubled) {
      if (this.rebindingKey != null) {
         this.applyKey(class_3675.class_307.field_1672.method_1447(click.method_74245()));
         return true;
      } else {
         return super.method_25402(click, doubled);
      }
   }

   private boolean hasConflict(class_304 keyBinding) {
      if (keyBinding.method_1415()) {
         return false;
      } else {
         class_304[] bindings = this.keyBindings;
         int count = bindings.length;

         for(int index = 0; index < count; ++index) {
            class_304 other = bindings[index];
            if (other != keyBinding && keyBinding.method_1435(other) && (!other.method_1427() || !keyBinding.method_1427())) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   protected void draw() {
      this.beginWindow();
      this.beginContent();
      class_459 screen = this.findChild(class_459.class);
      float listX = this.scale(screen.method_46427());
      float listWidth = this.scale(screen.method_55443()) - listX;
      float startY = this.scale(screen.method_25342());
      float y = this.drawListHeader(labels[2], (class_350)screen) + this.scale(2);
      float rightEdge = this.scale(screen.method_31383() - 2);
      float x = rightEdge - labelWidth - gap - itemWidth;
      ImDrawList drawList = ImGui.getWindowDrawList();
      class_304.class_11900 lastGroup = null;

      for(int i = 0; i < this.keyBindings.length; ++i) {
         class_304 key = this.keyBindings[i];
         boolean showHeader = !key.method_1423().equals(lastGroup);
         if (showHeader) {
            lastGroup = key.method_1423();
            String groupLabel = lastGroup.method_74697().getString();
            DrawUtil.drawText(this.scale(screen.method_46426() + screen.method_25368() / 2) + Centering.offset(0.0F, DrawUtil.textWidth(Im.mc, groupLabel)), y + 15.3F, DrawUtil.color(Im.MUTE), groupLabel, false);
            y += itemHeight;
         }

         // Rows outside the visible list area only advance the layout
         if (y > listX + listWidth || y + itemHeight < listX) {
            y += itemHeight;
         } else {
            this.drawText(startY + 3.4F, y + Centering.textOffset(itemHeight), x - gap, Im.SUB, class_2561.method_43471(key.method_1431()).getString());
            ImGui.setCursorScreenPos(x, y);
            if (ImGui.invisibleButton(labels[1] + i, itemWidth, itemHeight)) {
               this.rebindingKey = key;
            }

            boolean hasConflict = this.hasConflict(key);
            DrawUtil.fillRounded(drawList, x, y, x + itemWidth, y + itemHeight, DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.QUIET_HI, DrawUtil.hoverAmount())), 8.0F);
            if (this.rebindingKey == key) {
               DrawUtil.drawBorder(x, y, itemWidth, itemHeight, 8.0F, ImLayout.accent, ImLayout.accentHover);
            } else {
               DrawUtil.strokeRounded(drawList, x, y, x + itemWidth, y + itemHeight, hasConflict ? DrawUtil.color(Im.DANGER) : DrawUtil.whiteAlpha(0.16F), 8.0F);
            }

            String keyLabel = this.rebindingKey == key ? labels[0] : key.method_16007().getString();
            float textWidth = DrawUtil.textWidth(Im.mc, keyLabel);
            this.drawText(x + Math.max(8.0F, Centering.offset(itemWidth, textWidth)), y + Centering.textOffset(itemHeight), x + itemWidth - 6.0F, this.rebindingKey == key ? Im.SUB : (hasConflict ? Im.DANGER : Im.INK), keyLabel);
            // Reset button, enabled only when the binding differs from its default
            if (this.drawButton(labels[4] + i, labels[3], rightEdge - labelWidth, y, labelWidth, !key.method_1427())) {
               key.method_1422(key.method_1429());
               class_304.method_1426();
            }

            y += itemHeight;
         }
      }

      this.endList(y);
      this.endContent();
      ImGui.end();
   }

   static {
      String[] decodedStrings = new String[5];
      int index = 0;
      String encoded = StringDecoder.decode("");
      int encodedLength = encoded.length();
      char chunkLength = '\u000b';
      int offset = -1;
      boolean secondBlock = false;

      // Two blocks of length-prefixed chunks, each chunk masked with a repeating 7-value XOR key
      while(true) {
         ++offset;
         char[] stringChars = encoded.substring(offset, offset + chunkLength).toCharArray();

         for(int charIndex = 0; charIndex < stringChars.length; ++charIndex) {
            char character = stringChars[charIndex];
            int keyChar;
            switch(charIndex % 7) {
            case 0:
               keyChar = 120;
               break;
            case 1:
               keyChar = 118;
               break;
            case 2:
               keyChar = 74;
               break;
            case 3:
               keyChar = 92;
               break;
            case 4:
               keyChar = 16;
               break;
            case 5:
               keyChar = 72;
               break;
            default:
               keyChar = 26;
            }

            stringChars[charIndex] = (char)(character ^ keyChar);
         }

         decodedStrings[index++] = (new String(stringChars)).intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
         } else if (secondBlock) {
            break;
         } else {
            encoded = StringDecoder.decode("");
            encodedLength = encoded.length();
            chunkLength = '\u0005';
            offset = -1;
            secondBlock = true;
         }
      }

      labels = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
   }
}
