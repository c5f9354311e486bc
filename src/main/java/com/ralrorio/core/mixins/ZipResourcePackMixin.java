/*
 * Redirects the ZipFile.entries() call inside method_14408 of class_3258. When
 * PerformanceFlags.filterZipEntries is set, it returns ZipEntryCache's prefix-matched entries
 * instead; otherwise the archive's full enumeration passes through unchanged.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;
import com.ralrorio.core.perf.ZipEntryCache;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.class_3258;
import net.minecraft.class_3262;
import net.minecraft.class_3264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// When enabled, only entries under the requested path are listed instead of the whole archive.
@Mixin(class_3258.class)
public abstract class ZipResourcePackMixin {
   /**
    * Shadow stub bound to the target's own method_52422; the AssertionError body only runs if the
    * mixin was not applied.
    */
   @Shadow
   private String method_52422(String p) {
      throw new AssertionError();
   }

   @Redirect(
      method = "method_14408",
      at = @At(value = "INVOKE", target = "Ljava/util/zip/ZipFile;entries()Ljava/util/Enumeration;", remap = false)
   )
   private Enumeration<? extends ZipEntry> crescent$matching(ZipFile zipFile, class_3264 type, String namespace, String base, class_3262.class_7664 filter) {
      if (!PerformanceFlags.filterZipEntries) return zipFile.entries();
      // With type 'x', namespace 'ns' and base 'y', the prefix is method_52422('x/ns/') + 'y/';
      // the final slash keeps a sibling such as 'yz/' from matching.
      String root = this.method_52422(type.method_14413() + "/" + namespace + "/");
      return ZipEntryCache.entriesWithPrefix(zipFile, root + base + "/");
   }
}
