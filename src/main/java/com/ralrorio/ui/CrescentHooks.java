/*
 * Imports saved accounts when the client starts, then registers a listener that runs at the end of
 * every client tick. On each tick it reads the bound menu key, falling back when the lookup fails
 * or nothing is bound. On a fresh press while Im is available it opens the click GUI when a TitleMenu
 * is shown, or the emote wheel when in a world with no screen open, and it swallows any failure so
 * the tick never throws.
 */
package com.ralrorio.ui;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.TitleMenu;
import com.ralrorio.core.input.KeyBindings;
import com.ralrorio.core.util.KeyInput;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

public final class CrescentHooks implements ClientModInitializer {
   /**
    * Key state from the previous tick. It is updated on every tick with a client, even when
    * nothing opens, so holding the key while entering the title menu does not open the GUI.
    */
   private static boolean menuKeyWasDown;

   public void onInitializeClient() {
      AccountStore.importSavedAccounts();
      ClientTickEvents.END_CLIENT_TICK.register(CrescentHooks::onEndTick);
   }

   private static void onEndTick(class_310 client) {
      if (client != null) {
         int keyCode = -1;
         try {
            keyCode = KeyBindings.getEmoteKeyCode();
         } catch (Throwable ignored) {
         }

         // Falls back to right shift when no key is bound
         if (keyCode == -1) {
            keyCode = GLFW.GLFW_KEY_RIGHT_SHIFT;
         }

         // Right shift also counts when another key is bound, so it always works as a second
         // trigger.
         boolean menuKeyDown = KeyInput.isKeyDown(keyCode) || keyCode != GLFW.GLFW_KEY_RIGHT_SHIFT && KeyInput.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);

         try {
            if (menuKeyDown && !menuKeyWasDown && client.field_1755 instanceof TitleMenu && Im.available()) {
               client.method_1507(ClickGuiFacade.openDefaultScreen());
            } else if (menuKeyDown && !menuKeyWasDown && client.field_1687 != null && client.field_1755 == null && Im.available()) {
               client.method_1507(ClickGuiFacade.openKeyScreen(keyCode));
            }
         } catch (Throwable ignored) {
         }

         menuKeyWasDown = menuKeyDown;
      }
   }
}
