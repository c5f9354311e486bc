/*
 * Moves two slow parts of the pack selection screen off the render thread. With
 * PerformanceFlags.asyncPackScan set, method_29680 is intercepted: the lists are redrawn at once
 * and a scan of field_25468's manager is submitted to AsyncTaskRunner. When the scan completes,
 * the lists are redrawn again on the client thread. With asyncPackIcons set, method_30287 returns
 * a cached or default icon at once and reads pack.png on a worker, registering the texture later.
 * A Pack Mixer button is also added beside the open-folder button when the screen's path matches
 * method_1479 and Im is available.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.PackScanner;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.PackMixerScreen;
import com.ralrorio.core.perf.AsyncTaskRunner;
import com.ralrorio.core.perf.PerformanceFlags;
import com.google.common.hash.Hashing;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3288;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5369;
import net.minecraft.class_5375;
import net.minecraft.class_7367;
import net.minecraft.class_8021;
import net.minecraft.class_8667;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5375.class)
public abstract class PackScreenMixin {
   @Shadow
   @Final
   private Path field_25474;
   @Shadow
   @Final
   private Map<String, class_2960> field_25789;
   @Shadow
   @Final
   private static class_2960 field_25786;
   @Shadow
   @Final
   private class_5369 field_25468;
   /**
    * Names of packs whose icon read is in flight. Entries are added in the icon hook and removed
    * inside client.execute once the read ends.
    */
   @Unique
   private final Set<String> crescent$reading = new HashSet<>();
   /**
    * True while a submitted scan has not finished. Together with crescent$scanAgain, it turns any
    * number of requests made during a scan into at most one follow-up scan.
    */
   @Unique
   private boolean crescent$scanning;
   @Unique
   private boolean crescent$scanAgain;

   @Shadow
   private void method_29680() {
   }

   @Inject(method = "method_29680", at = @At("HEAD"), cancellable = true)
   private void crescent$scanOffThread(CallbackInfo callbackInfo) {
      // AsyncTaskRunner.enabled also acts as a re-entry guard. crescent$redraw sets it while
      // calling method_29680, so that nested call skips this hook and runs the original body.
      if (PerformanceFlags.asyncPackScan && !AsyncTaskRunner.enabled) {
         callbackInfo.cancel();
         crescent$redraw();
         if (this.crescent$scanning) {
            // A request during a running scan only sets the flag; several such requests still
            // produce a single follow-up.
            this.crescent$scanAgain = true;
         } else {
            this.crescent$scanning = true;
            class_310 client = class_310.method_1551();
            class_437 screen = (class_437)(Object)this;
            // Success and failure are handled alike and hop back to the client thread. There the
            // scanning flag is always cleared, but the redraw and any follow-up run only if this
            // screen is still the open one.
            AsyncTaskRunner.submit(((PackScanner)this.field_25468).crescent$manager()).whenComplete((result, error) -> client.execute(() -> {
               this.crescent$scanning = false;
               if (client.field_1755 == screen) {
                  crescent$redraw();
                  if (this.crescent$scanAgain) {
                     this.crescent$scanAgain = false;
                     // Re-enters the hook with scanning now false, which starts a fresh scan.
                     this.method_29680();
                  }
               }
            }));
         }
      }
   }

   @Unique
   private void crescent$redraw() {
      // AsyncTaskRunner.enabled is static, so it is restored in finally to keep an exception from
      // method_29680 from leaving the flag set for every later caller.
      AsyncTaskRunner.enabled = true;

      try {
         this.method_29680();
      } finally {
         AsyncTaskRunner.enabled = false;
      }
   }

   @ModifyArg(
      method = "method_25426",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_8132;method_48996(Lnet/minecraft/class_8021;)Lnet/minecraft/class_8021;"
      )
   )
   private class_8021 crescent$mixerButton(class_8021 button) {
      class_310 client = class_310.method_1551();
      // Only a class_8667 passed to method_48996 is changed, and only on the screen whose
      // field_25474 equals method_1479. The argument is returned in every case.
      if (button instanceof class_8667 openFolder
         && this.field_25474.equals(client.method_1479())
         && Im.available()) {
         class_437 screen = (class_437)(Object)this;
         // Adds a 100-wide button labelled Pack Mixer that opens a PackMixerScreen, passing this
         // screen to its constructor.
         openFolder.method_52736(class_4185.method_46430(class_2561.method_43470("Pack Mixer"), b -> client.method_1507(new PackMixerScreen(screen))).method_46432(100).method_46431());
      }

      return button;
   }

   @Inject(method = "method_30287", at = @At("HEAD"), cancellable = true)
   private void crescent$iconOffThread(class_3288 resourcePack, CallbackInfoReturnable<class_2960> callbackInfoReturnable) {
      if (PerformanceFlags.asyncPackIcons) {
         String name = resourcePack.method_14463();
         class_2960 cached = this.field_25789.get(name);
         // The return value is set before any loading, so the caller never waits. It gets the
         // cached identifier if there is one, and field_25786 until the read finishes.
         callbackInfoReturnable.setReturnValue(cached != null ? cached : field_25786);
         // Set.add returns false for a name already being read, so repeated calls while a read is
         // in flight start no second read.
         if (cached == null && this.crescent$reading.add(name)) {
            class_310 client = class_310.method_1551();
            class_437 screen = (class_437)(Object)this;
            class_156.method_27958().execute(() -> {
               class_1011 image = crescent$readIcon(resourcePack);
               client.execute(() -> {
                  this.crescent$reading.remove(name);
                  // If another screen is open by now, the decoded image is closed rather than
                  // registered, and nothing is cached.
                  if (client.field_1755 != screen) {
                     if (image != null) {
                        image.close();
                     }
                  } else if (image == null) {
                     // A pack with no readable icon has field_25786 cached, so later calls return
                     // it without starting another read.
                     this.field_25789.put(name, field_25786);
                  } else {
                     // The path uses the SHA-1 of the pack name, so the same name always maps to
                     // the same texture identifier.
                     class_2960 identifier = class_2960.method_60655("crescent", "pack_icon/" + Hashing.sha1().hashUnencodedChars(name));
                     client.method_1531().method_4616(identifier, new class_1043(identifier::toString, image));
                     this.field_25789.put(name, identifier);
                  }
               });
            });
         }
      }
   }

   /**
    * Returns null when pack.png is absent or when any exception occurs while opening or decoding.
    * Both try-with-resources blocks close the stream and the pack before returning.
    */
   @Unique
   private static class_1011 crescent$readIcon(class_3288 resourcePack) {
      try {
         class_1011 image;
         try (class_3262 pack = resourcePack.method_14458()) {
            class_7367<InputStream> supplier = pack.method_14410(new String[]{"pack.png"});
            if (supplier == null) {
               return null;
            }

            try (InputStream stream = supplier.get()) {
               image = class_1011.method_4309(stream);
            }
         }

         return image;
      } catch (Exception e) {
         return null;
      }
   }
}
