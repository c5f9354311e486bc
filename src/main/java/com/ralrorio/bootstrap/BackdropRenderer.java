/*
 * Draws a backdrop panel behind a window given in physical pixel bounds. It converts the bounds to
 * GUI units, fills them with a solid color, then draws a blurred layer through PlayerPreview,
 * passing a shader object obtained reflectively from blurShader. Blur strength and the two alpha
 * values are read reflectively from fields of blurShader, but a blur value set by dragging across
 * the panel replaces the value read from the field. Drag state lives in static fields shared by
 * every call, so once set, the dragged value applies to all backdrops. If the shader path fails,
 * the plain PlayerPreview overload is used instead.
 */
package com.ralrorio.bootstrap;

import com.ralrorio.core.gui.PlayerPreview;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.crypto.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class BackdropRenderer {

   /**
    * True from a press that starts inside the panel until the button is released; a press that
    * starts outside never begins a drag.
    */
   private static boolean dragging;
   private static int lastMouseX;
   /**
    * NaN means no drag has happened yet, so the field-read blur is used; after the first drag it
    * starts at 20.0 and persists for all later renders.
    */
   private static float scrollOffset
      = Float.NaN;

   private BackdropRenderer() {
   }

   public static void render(
         Object blurShader,
         float windowMinX,
         float windowMinY,
         float windowMaxX,
         float windowMaxY,
         Object gameRenderer,
         class_332 context,
         int mouseX,
         int mouseY,
         float frameDelta
   ) {
      // Panels narrower or shorter than 8 physical pixels draw nothing and leave the drag state
      // untouched.
      if (windowMaxX - windowMinX < 8.0f || windowMaxY - windowMinY < 8.0f) {
         return;
      }
      // The left, top and right edges are widened by one GUI pixel, while the bottom is only
      // rounded. For example, windowMinX 100 with Im.scale() 1 and GUI scale 2 gives 50.0, so
      // drawX is 49.
      int drawX = (int) Math.floor(scaleToGui(windowMinX)) - 1;
      int drawY = (int) Math.floor(scaleToGui(windowMinY)) - 1;
      int drawRight = (int) Math.ceil(scaleToGui(windowMaxX)) + 1;
      int drawBottom = Math.round(scaleToGui(windowMaxY));
      int drawW = Math.max(8, drawRight - drawX);
      int drawH = Math.max(8, drawBottom - drawY);
      try {
         // A failure of the base fill is ignored so the blur layer still draws.
         context.method_25294(drawX, drawY, drawRight, drawBottom, -15462108);
      } catch (Throwable ignored) {
      }
      float blur = readFloatField(blurShader, StringDecoder.decode(""), 20.0f);
      float glassAlpha = readFloatField(blurShader, StringDecoder.decode(""), -8.0f);
      float innerAlpha = readFloatField(blurShader, StringDecoder.decode(""), 0.0f);
      // Runs before the blur is chosen, so a drag in this frame already changes this frame's
      // strength.
      updateScrollOffset(drawX, drawY, drawW, drawH, mouseX, mouseY);
      if (!Float.isNaN(scrollOffset)) {
         blur = scrollOffset;
      }
      try {
         // A null shader result makes tryDrawBlur return false, which selects the shader-less
         // fallback.
         Object actualBlurShader = invokeFloatMethod(blurShader, gameRenderer, frameDelta);
         if (!tryDrawBlur(context, drawX, drawY, drawW, drawH, blur, glassAlpha, innerAlpha, frameDelta, actualBlurShader)) {
            PlayerPreview.renderPlayerPreview(context, drawX, drawY, drawW, drawH, frameDelta, blur, glassAlpha, 0.95f, innerAlpha);
         }
      } catch (Throwable t) {
         // Any exception in the shader path also falls back to the plain overload; only a failure
         // there is logged.
         try {
            PlayerPreview.renderPlayerPreview(context, drawX, drawY, drawW, drawH, frameDelta, blur, glassAlpha, 0.95f, innerAlpha);
         } catch (Throwable t2) {
            Bootstrap.log.debug(StringDecoder.decode(""), t2);
         }
      }
   }

   // Dragging horizontally over the area while the mouse is held adjusts the blur value
   private static void updateScrollOffset(int x, int y, int width, int height, int mouseX, int mouseY) {
      try {
         boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
         boolean mouseDown = isMouseDown();
         if (hovered && mouseDown && !dragging) {
            dragging = true;
            lastMouseX = mouseX;
            if (Float.isNaN(scrollOffset)) {
               scrollOffset = 20.0f;
            }
         }
         if (dragging && mouseDown) {
            // Each pixel of horizontal movement changes blur by 0.6, so dragging 10 pixels right
            // adds 6.0 and dragging left lowers it; no clamp is applied.
            float delta = (mouseX - lastMouseX) * 0.6f;
            scrollOffset += delta;
            lastMouseX = mouseX;
         }
         if (!mouseDown) {
            dragging = false;
         }
      } catch (Throwable ignored) {
      }
   }

   // Polls mouse button 0 of the game window reflectively
   private static boolean isMouseDown() {
      // Any failure, including a null client or a missing class, reports the button as not
      // pressed, which also ends a drag.
      try {
         class_310 mc = class_310.method_1551();
         if (mc == null) {
            return false;
         }
         long handle = mc.method_22683().method_4490();
         Class<?> glfwClass = Class.forName(StringDecoder.decode(""));
         int state = (Integer) glfwClass.getMethod(StringDecoder.decode(""), long.class, int.class).invoke(null, handle, 0);
         return state == 1;
      } catch (Throwable ignored) {
         return false;
      }
   }

   /**
    * Returns true only after a PlayerPreview method accepting the shader ran without throwing;
    * false tells render to use the plain overload.
    */
   private static boolean tryDrawBlur(
         class_332 context,
         int x,
         int y,
         int width,
         int height,
         float blur,
         float topAlpha,
         float tint,
         float frameDelta,
         Object shader
   ) {
      if (shader == null) {
         return false;
      }
      try {
         // getMethod needs an exact parameter list, so this only matches a public overload whose
         // last parameter is the shader's exact runtime class.
         Method direct = PlayerPreview.class.getMethod(StringDecoder.decode(""),
               class_332.class, int.class, int.class, int.class, int.class,
               float.class, float.class, float.class, float.class, float.class, shader.getClass());
         direct.invoke(null, context, x, y, width, height, frameDelta, blur, topAlpha, 0.95f, tint, shader);
         return true;
      } catch (Throwable ignored) {
         try {
            // The first declared method with the decoded name and 11 parameters is invoked
            // regardless of its parameter types; a type mismatch throws and yields false.
            for (Method method : PlayerPreview.class.getDeclaredMethods()) {
               if (method.getName().equals(StringDecoder.decode("")) && method.getParameterCount() == 11) {
                  method.setAccessible(true);
                  method.invoke(null, context, x, y, width, height, frameDelta, blur, topAlpha, 0.95f, tint, shader);
                  return true;
               }
            }
            return false;
         } catch (Throwable ignored2) {
            return false;
         }
      }
   }

   /**
    * Calls a method declared directly on the target's class, where superclasses are not searched.
    * Returns its result, or null when the target is null or the lookup or invocation fails.
    */
   private static Object invokeFloatMethod(Object target, Object input, float frameDelta) {
      if (target == null) {
         return null;
      }
      try {
         Method method = target.getClass().getDeclaredMethod(StringDecoder.decode(""),
               Class.forName(StringDecoder.decode("")), float.class);
         method.setAccessible(true);
         return method.invoke(target, input, frameDelta);
      } catch (Throwable ignored) {
         return null;
      }
   }

   /**
    * Reads a field declared directly on the target's class; getFloat widens narrower numeric
    * primitives, and any other failure returns the fallback.
    */
   private static float readFloatField(Object target, String name, float fallback) {
      if (target == null) {
         return fallback;
      }
      try {
         Field field = target.getClass().getDeclaredField(name);
         field.setAccessible(true);
         return field.getFloat(target);
      } catch (Throwable ignored) {
         return fallback;
      }
   }

   /**
    * Converts a physical pixel value into GUI units by applying Im.scale() and dividing by the GUI
    * scale. The scale stays 1.0 if the lookup throws, for instance when method_1551 returns null.
    */
   private static float scaleToGui(float physicalValue) {
      class_310 mc = class_310.method_1551();
      float guiScale = 1.0f;
      try {
         guiScale = mc.method_22683().method_4495();
      } catch (Throwable ignored) {
      }
      return physicalValue * Im.scale() / guiScale;
   }
}
