/*
 * Creates the trail renderer and hit-color tint module once and wires them in: the module goes
 * into the supplied list and the renderer's render method is hooked to the end of main world
 * rendering.
 */
package com.ralrorio.fxport;

import com.ralrorio.core.module.Module;
import com.ralrorio.fxport.overlay.OverlayTintModule;
import com.ralrorio.fxport.overlay.TrailRenderer;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

public final class FxPort {
   public static TrailRenderer RIBBON;
   public static OverlayTintModule HIT_COLOR;
   private static boolean registered;

   private FxPort() {
   }

   public static void register(List<Module> into) {
      // Later calls do nothing, so into gets the module only once and the render hook is added
      // only once.
      if (!registered) {
         registered = true;
         RIBBON = new TrailRenderer();
         HIT_COLOR = new OverlayTintModule();
         into.add(HIT_COLOR);
         WorldRenderEvents.END_MAIN.register(RIBBON::render);
      }
   }
}
