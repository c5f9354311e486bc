/*
 * Reads a version string and a build-id string from this mod's Fabric metadata custom values, and
 * caches each one after its first lookup. readCustomValue finds the mod container by a decoded id
 * and fetches the named custom value. Each getter falls back to a decoded default when that lookup
 * yields null.
 */
package com.ralrorio.lyricstyle.title;

import com.ralrorio.crypto.StringDecoder;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.CustomValue;

public final class BuildInfo {
  private static final String BLANK = "";

  private BuildInfo() {}

  private static String cachedVersion;
  private static String cachedBuildId;

  /**
   * A numeric value is turned into the text of its int part, so 3.0 becomes "3". A missing mod, a
   * missing key, blank text or any thrown error all give null.
   */
  private static String readCustomValue(String key) {
    try {
      Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer(StringDecoder.decode(""));
      if (mod.isEmpty()) return null;
      CustomValue cv = mod.get().getMetadata().getCustomValue(key);
      if (cv == null) return null;
      String s = cv.getType() == CustomValue.CvType.NUMBER
          ? String.valueOf(cv.getAsNumber().intValue())
          : cv.getAsString();
      return s == null || s.isBlank() ? null : s.trim();
    } catch (Throwable ignored) {
      return null;
    }
  }

  public static String getVersion() {
    // After the first call fills the cache, later changes to the metadata are not seen.
    if (cachedVersion == null) {
      String raw = readCustomValue(StringDecoder.decode(""));
      cachedVersion = raw != null ? raw : StringDecoder.decode("");
    }
    return cachedVersion;
  }

  public static String getBuildId() {
    if (cachedBuildId == null) {
      String raw = readCustomValue(StringDecoder.decode(""));
      cachedBuildId = raw != null ? raw : StringDecoder.decode("");
    }
    return cachedBuildId;
  }
}
