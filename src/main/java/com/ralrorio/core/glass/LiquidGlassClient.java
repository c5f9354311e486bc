/*
 * Holds the client's single HUD theme, config and element manager, and wires them into Fabric
 * client events. registerCallbacks adds the manager's render method as a HUD layer and hooks
 * end-of-tick updates, render-state invalidation, a resource reloader and client shutdown. Both
 * invalidation paths reset the shared RenderState, and the invalidation callback first makes the
 * manager release its resources. On shutdown each element's state is stored into the config, the
 * config is saved and the elements are removed, with RenderState released even if that fails. All
 * fields are set once in the static initializer.
 */
package com.ralrorio.core.glass;

import com.ralrorio.core.glass.hud.GlassHud;
import com.ralrorio.core.glass.hud.GlassHudElement;
import com.ralrorio.core.glass.hud.HudConfig;
import com.ralrorio.core.glass.hud.HudManager;
import com.ralrorio.core.glass.render.state.RenderState;
import com.ralrorio.core.glass.style.LiquidGlassTheme;
import com.ralrorio.crypto.StringDecoder;

import java.util.Iterator;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LiquidGlassClient {
   public static final Logger logger;
   private static final LiquidGlassTheme theme;
   private static final HudConfig config;
   private static final HudManager hudElements;
   /**
    * Text table read by index: 0 names the logger, 1 is the identifier namespace, 3 is the prefix
    * for every identifier path, 2 and 5 are the reloader and HUD layer paths, and 4 is the config
    * file name under the config directory.
    */
   private static final String[] strings;

   private LiquidGlassClient() {
   }

   /**
    * Meant to run once during client setup; each call registers the callbacks again.
    */
   public static void registerCallbacks() {
      String[] names = strings;
      // addLast places this layer after those already registered.
      HudElementRegistry.addLast(identifier(names[5]), hudElements::render);
      ClientTickEvents.END_CLIENT_TICK.register(LiquidGlassClient::onClientTick);
      InvalidateRenderStateCallback.EVENT.register(LiquidGlassClient::onInvalidateRenderState);
      ResourceLoader.get(class_3264.field_14188).registerReloader(identifier(names[2]), (class_4013)(class_3300 resourceManager) -> {
         onResourceReload(resourceManager);
      });
      ClientLifecycleEvents.CLIENT_STOPPING.register(LiquidGlassClient::onClientStopping);
   }

   public static class_2960 identifier(String path) {
      String[] names = strings;
      // The given path is appended to the shared prefix, so every identifier built here lies in
      // one namespace and under one prefix.
      return class_2960.method_60655(names[1], names[3] + path);
   }

   public static LiquidGlassTheme getTheme() {
      return theme;
   }

   public static HudManager getHudElements() {
      return hudElements;
   }

   public static HudConfig getConfig() {
      return config;
   }

   public static GlassHud newHudRenderer() {
      return new GlassHud(hudElements, config);
   }

   private static void disposeHud() {
      // Elements are stored before removeAll, since after removal there would be nothing left to
      // write into the config.
      Iterator iterator = hudElements.elements().iterator();

      while (iterator.hasNext()) {
         GlassHudElement element = (GlassHudElement)iterator.next();
         config.store(element);
      }

      config.save();
      hudElements.removeAll();
   }

   private static void onClientStopping(class_310 client) {
      try {
         disposeHud();
      } finally {
         RenderState.release();
      }

   }

   private static void onResourceReload(class_3300 resourceManager) {
      // A reload only invalidates the shared state; element resources are handled by the
      // invalidation callback.
      RenderState.invalidate();
   }

   private static void onInvalidateRenderState() {
      // Element resources are released before the shared state is invalidated.
      hudElements.releaseResources();
      RenderState.invalidate();
   }

   private static void onClientTick(class_310 client) {
      hudElements.tick();
   }

   static {
      // Decodes the packed string table chunk by chunk, each chunk prefixed by its length
      String[] decoded = new String[6];
      int decodedCount = 0;
      String source = StringDecoder.decode("");
      int length = source.length();
      int chunkLength = 12;
      int position = -1;
      boolean secondSource = false;

      while (true) {
         ++position;
         char[] ac = source.substring(position, position + chunkLength).toCharArray();

         for (int k = 0; k < ac.length; ++k) {
            int kc;
            switch (k % 7) {
               case 0:
                  kc = 10;
                  break;
               case 1:
                  kc = 12;
                  break;
               case 2:
                  kc = 101;
                  break;
               case 3:
                  kc = 115;
                  break;
               case 4:
                  kc = 90;
                  break;
               case 5:
                  kc = 71;
                  break;
               default:
                  kc = 97;
            }

            ac[k] ^= (char)kc;
         }

         decoded[decodedCount++] = (new String(ac)).intern();
         position += chunkLength;
         if (position < length) {
            chunkLength = source.charAt(position);
         } else if (!secondSource) {
            secondSource = true;
            source = StringDecoder.decode("");
            length = source.length();
            chunkLength = 27;
            position = -1;
         } else {
            break;
         }
      }

      // Assigned before the lines below, which read the table for the logger name and the config
      // file path.
      strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
      logger = LoggerFactory.getLogger(strings[0]);
      theme = LiquidGlassTheme.dark();
      config = new HudConfig(FabricLoader.getInstance().getConfigDir().resolve(strings[4]));
      hudElements = new HudManager();
   }
}
