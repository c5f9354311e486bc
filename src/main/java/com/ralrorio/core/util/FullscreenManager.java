/*
 * Tracks a fullscreen flag and a borderless flag for the game window, and routes window-monitor
 * changes either straight to glfwSetWindowMonitor or to a borderless layout that covers the
 * monitor's video mode plus one pixel of height. The borderless path is used only when fullscreen
 * is on, the platform check passes and the mod named by strings[3] is absent. When that mod is
 * present, fitWindowToMonitor instead grows an exactly monitor-sized window by one pixel. The
 * static initializer fills strings, keys and the platform flags, so every other member depends on
 * it finishing.
 */
package com.ralrorio.core.util;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.mixins.WindowRegionInvoker;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

public final class FullscreenManager {
   /**
    * Set once in the static initializer by comparing class_156.method_668() with
    * class_156.class_158.field_1133.
    */
   private static final boolean isWindows;
   /**
    * True when Fabric reports a mod whose id is strings[3]; it switches fitWindowToMonitor and the
    * borderless path between two behaviours.
    */
   private static final boolean modPresent;
   private static boolean fullscreen;
   /**
    * Set by setWindowMonitor and cleared by updateWindowMonitor, so it reflects only the last call
    * this class made.
    */
   private static boolean borderless;
   private static final String[] strings;
   /**
    * Two longs built in the static initializer; decodeKey reads them by slot.
    */
   private static final long[] keys;
   /**
    * Memo for decodeKey, same size as keys; a null entry means that slot has not been computed
    * yet.
    */
   private static final Integer[] keyCache;

   private FullscreenManager() {}

   public static boolean isFullscreen() {
      return fullscreen;
   }

   public static void setFullscreen(boolean fsEnabled) {
      fullscreen = fsEnabled;
      applyFullscreen(class_310.method_1551());
   }

   public static boolean isFullscreenEnabled() {
      // All three conditions must hold, so a saved fullscreen flag has no effect on other
      // platforms or when the mod is loaded.
      return fullscreen && isWindows && !modPresent;
   }

   /**
    * Returns whether the current window is in borderless mode. GLFW offers no way of
    * detecting this, so the state is tracked manually.
    *
    * @return true if in borderless fullscreen windowed
    */
   public static boolean isBorderless() {
      return borderless;
   }

   public static void setWindowMonitor(
       long window, long monitor, int x, int y, int width, int height, int refreshRate) {
      // A zero monitor handle means windowed mode and skips the video-mode lookup, which forces
      // the else branch below.
      GLFWVidMode videoMode = monitor != 0L ? GLFW.glfwGetVideoMode(monitor) : null;
      if (isFullscreenEnabled() && videoMode != null) {
         int[] monitorX = new int[1];
         int[] monitorY = new int[1];
         GLFW.glfwGetMonitorPos(monitor, monitorX, monitorY);
         GLFW.glfwSetWindowAttrib(window, decodeKey(1904, 2487997883260054885L), 0);
         // The window is detached from the monitor (handle 0) and placed at the monitor's origin.
         // A 1920x1080 mode gives a 1920x1081 window, and -1 leaves the refresh rate to GLFW.
         GLFW.glfwSetWindowMonitor(
             window,
             0L,
             monitorX[0],
             monitorY[0],
             videoMode.width(),
             videoMode.height() + 1,
             -1);
         // Logging happens only on the transition into borderless, not on repeated calls.
         if (!borderless) {
            Crescent.LOG.info(strings[0], videoMode.width(), videoMode.height());
         }
         borderless = true;
      } else {
         borderless = false;
         GLFW.glfwSetWindowMonitor(window, monitor, x, y, width, height, refreshRate);
      }
   }

   public static void updateWindowMonitor(
       long window, long monitor, int x, int y, int width, int height, int refreshRate) {
      // Restores the attribute to 1 whenever setWindowMonitor may have set it to 0, and also on
      // the platform where the borderless path can run.
      boolean resetAttribute = borderless || isWindows && !modPresent;
      if (resetAttribute) {
         GLFW.glfwSetWindowAttrib(window, decodeKey(1904, 2487997883260054885L), 1);
      }
      borderless = false;

      GLFW.glfwSetWindowMonitor(window, monitor, x, y, width, height, refreshRate);
   }

   public static void fitWindowToMonitor(class_310 client) {
      if (client.method_22683() == null) {
         return;
      }

      if (!modPresent) {
         long window = client.method_22683().method_4490();

         // Reapplies fullscreen only while the window is attached to a monitor and method_4498()
         // is true.
         if (isFullscreenEnabled() && client.method_22683().method_4498()
             && GLFW.glfwGetWindowMonitor(window) != 0L) {
            applyFullscreen(client);
         }
         return;
      }

      if (!isWindows) {
         return;
      }

      long window = client.method_22683().method_4490();
      // Only windowed windows whose attribute read through decodeKey is 0 are checked.
      if (GLFW.glfwGetWindowMonitor(window) == 0L
          && GLFW.glfwGetWindowAttrib(window, decodeKey(11003, 6838862077555704047L)) == 0) {
         PointerBuffer monitorBuffer = GLFW.glfwGetMonitors();
         if (monitorBuffer == null) {
            return;
         }

         int[] windowX = new int[1];
         int[] windowY = new int[1];
         int[] windowWidth = new int[1];
         int[] windowHeight = new int[1];
         GLFW.glfwGetWindowPos(window, windowX, windowY);
         GLFW.glfwGetWindowSize(window, windowWidth, windowHeight);
         int[] monitorX = new int[1];
         int[] monitorY = new int[1];

         // Looks for a monitor whose position and video-mode size exactly match the window. The
         // first match gets one extra pixel of height, for example 2560x1440 becomes 2560x1441,
         // and the search stops.
         for (int i = 0; i < monitorBuffer.limit(); i++) {
            long monitor = monitorBuffer.get(i);
            GLFWVidMode videoMode = GLFW.glfwGetVideoMode(monitor);
            if (videoMode != null) {
               GLFW.glfwGetMonitorPos(monitor, monitorX, monitorY);
               if (windowX[0] == monitorX[0] && windowY[0] == monitorY[0]
                   && windowWidth[0] == videoMode.width() && windowHeight[0] == videoMode.height()) {
                  GLFW.glfwSetWindowSize(window, windowWidth[0], windowHeight[0] + 1);
                  return;
               }
            }
         }
      }
   }

   private static void applyFullscreen(class_310 client) {
      if (client == null || client.method_22683() == null) {
         return;
      }

      if (!modPresent && isWindows) {
         if (client.method_22683().method_4498()) {
            // The region refresh is queued on the client's executor instead of running on the
            // caller's thread.
            client.execute(() -> {
               refreshWindowRegion(client);
            });
         }
      }
   }

   public static void saveState(JsonObject root) {
      root.addProperty(strings[1], fullscreen);
   }

   public static void loadState(JsonObject root) {
      // When root lacks the checked key, fullscreen keeps its current value.
      if (root.has(strings[2])) {
         fullscreen = root.get(strings[1]).getAsBoolean();
      }
   }

   private static void refreshWindowRegion(class_310 client) {
      // Force the window region to be refreshed
      ((WindowRegionInvoker)client.method_22683()).crescent$updateWindowRegion();
   }

   private static int decodeKey(int id, long seed) {
      // Because & binds tighter than ^, this is id XOR (low 15 bits of seed) XOR 10772. The result
      // must be 0 or 1 to index keys and keyCache.
      int slot = id ^ (int) seed & 32767 ^ 10772;
      if (keyCache[slot] == null) {
         // The stored long is XORed with the same seed and narrowed to int; later calls for the
         // same slot return the cached value.
         keyCache[slot] = (int) (keys[slot] ^ seed);
      }

      return keyCache[slot];
   }

   static {
      try {
         // Decodes two length-prefixed string tables; the results are not kept
         String[] encrypted = new String[4];
         int encIndex = 0;

         String raw = StringDecoder.decode("");
         int rawLength = raw.length();
         int chunkLength = 59;
         // pos starts at -1 so that the pos++ at the top of the loop reads the first chunk from
         // index 0. Later iterations use it to step past the length character.
         int pos = -1;
         boolean secondTable = false;
         while (true) {
            pos++;
            String chunk = raw.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();

            for (int i = 0; i < chars.length; i++) {
               // Each character is XORed with a seven-value pattern chosen by its index within the
               // chunk.
               chars[i] ^= switch (i % 7) {
                  case 0 -> 86;
                  case 1 -> 107;
                  case 2 -> 33;
                  case 3 -> 16;
                  case 4 -> 107;
                  case 5 -> 71;
                  default -> 7;
               };
            }

            encrypted[encIndex++] = new String(chars).intern();
            if ((pos += chunkLength) < rawLength) {
               // After a chunk ends, the character at pos holds the next chunk's length, and the
               // next pos++ skips it.
               chunkLength = raw.charAt(pos);
               continue;
            }
            if (secondTable) {
               break;
            }
            // When the first table is used up, the loop restarts on a second input whose first
            // chunk is 15 characters long.
            raw = StringDecoder.decode("");
            rawLength = raw.length();
            chunkLength = 15;
            pos = -1;
            secondTable = true;
         }

         strings = new String[] {
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode("")
         };
         long key = 1068242503717881840L;
         long[] keyParts = new long[2];
         int index = 0;
         String keyData = StringDecoder.decode("");
         int keyDataLength = keyData.length();
         int end = 0;
         do {
            int start = end;
            end += 8;
            // Reads 8 characters at a time, converts them to bytes with a named charset, and packs
            // the bytes big-endian into a long XORed with key.
            byte[] data = keyData.substring(start, end).getBytes(StringDecoder.decode(""));
            keyParts[index++] = ((data[0] & 255L) << 56
                                 | (data[1] & 255L) << 48
                                 | (data[2] & 255L) << 40
                                 | (data[3] & 255L) << 32
                                 | (data[4] & 255L) << 24
                                 | (data[5] & 255L) << 16
                                 | (data[6] & 255L) << 8
                                 | (data[7] & 255L)) ^ key;
         } while (end < keyDataLength);

         keys = keyParts;
         keyCache = new Integer[2];
         isWindows = class_156.method_668() == class_156.class_158.field_1133;
         modPresent = FabricLoader.getInstance().isModLoaded(strings[3]);
         fullscreen = false;
      } catch (UnsupportedEncodingException ex) {
         // A charset name that getBytes rejects makes class loading fail, so no member of the
         // class can be used afterwards.
         throw new ExceptionInInitializerError(ex);
      }
   }
}
