package com.ralrorio.core.gui.shell;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.gui.Notifier;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import net.minecraft.class_310;

public final class CosmeticsLoader {

  private static final long key;
  private static volatile int activeCount;
  private static long lastFetchTime;
  private static boolean pending;
  private static boolean ready;
  private static final String[] jsonKeys;
  private static final long[] longTable;
  private static final Long[] longCache;

  static {
    // Decodes the packed segment tables; the decoded segments are not used further
    String[] decoded = new String[12];
    int count = 0;
    String packed = StringDecoder.decode("");
    int packedLength = packed.length();
    char segmentLength = '\u000e';
    int index = -1;
    boolean secondBlock = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + segmentLength).toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int xorKey;
        switch (pos % 7) {
          case 0:
            xorKey = 66;
            break;
          case 1:
            xorKey = 54;
            break;
          case 2:
            xorKey = 5;
            break;
          case 3:
            xorKey = 60;
            break;
          case 4:
            xorKey = 99;
            break;
          case 5:
            xorKey = 77;
            break;
          default:
            xorKey = 22;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ xorKey);
      }
      decoded[count++] = new String(chars).intern();
      // Each following segment is prefixed by its length
      if ((index += segmentLength) < packedLength) {
        segmentLength = packed.charAt(index);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = StringDecoder.decode("");
      packedLength = packed.length();
      segmentLength = '\f';
      index = -1;
    }

    jsonKeys = new String[]{
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")};

    // Big-endian longs packed eight bytes each, masked with a fixed value
    long longMask = 5044840411401426376L;
    long[] table = new long[2];
    int slot = 0;
    String packedLongs = StringDecoder.decode("");
    int packedLongsLength = packedLongs.length();
    int offset = 0;
    do {
      int start = offset;
      offset += 8;
      byte[] bytes;
      try {
        bytes = packedLongs.substring(start, offset).getBytes(StringDecoder.decode(""));
      } catch (UnsupportedEncodingException e) {
        throw new ExceptionInInitializerError(e);
      }
      table[slot++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
          | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
          | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
          | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longMask;
    } while (offset < packedLongsLength);
    longTable = table;
    longCache = new Long[2];
    key = decodeLong(23853, 8120789249049184823L);
  }

  private CosmeticsLoader() {
  }

  public static int getActiveCount() {
    return activeCount;
  }

  public static void refresh() {
    boolean bypass = Flags.bypass;
    class_310 mc = class_310.method_1551();
    boolean busy;
    if (bypass) {
      busy = ready;
    } else {
      // Shows a one-time notice with the active count once a world is loaded
      if (!ready && activeCount > 0 && mc.field_1687 != null) {
        ready = true;
        String message = activeCount == 1 ? jsonKeys[1] : activeCount + jsonKeys[0];
        Notifier.show(message, jsonKeys[3]);
      }
      busy = pending;
    }

    if (busy || CosmeticsSync.token() == null) {
      return;
    }
    long time = System.currentTimeMillis() - lastFetchTime;
    if (!bypass) {
      if (time < decodeLong(11053, 4465198413490535478L)) {
        return;
      }
      time = System.currentTimeMillis();
    }
    lastFetchTime = time;
    pending = true;
    CosmeticsSync.fetch(jsonKeys[9], CosmeticsLoader::onFetched);
  }

  static void applyResponse(JsonObject json) {
    boolean bypass = Flags.bypass;
    int active = 0;

    if (bypass) {
      activeCount = json.has(jsonKeys[5]) ? 1 : 0;
      return;
    }

    if (json.has(jsonKeys[11]) && !json.getAsJsonObject(jsonKeys[6]).get(jsonKeys[10]).getAsBoolean()) {
      ++active;
    }

    if (json.has(jsonKeys[5])) {
      Iterator iterator = json.getAsJsonArray(jsonKeys[2]).iterator();

      while (iterator.hasNext()) {
        JsonElement el = (JsonElement) iterator.next();
        JsonObject obj = el.getAsJsonObject();
        if (!obj.get(jsonKeys[4]).getAsBoolean()
            && obj.get(jsonKeys[8]).getAsLong() >= obj.get(jsonKeys[7]).getAsLong()) {
          ++active;
        }
      }
    }

    activeCount = active;
  }

  private static void onFetched(JsonObject json) {
    boolean bypass = Flags.bypass;
    pending = false;

    if (!bypass && json == null) {
      return;
    }

    applyResponse(json);
  }

  private static long decodeLong(int seed, long mask) {
    int slot = (seed ^ (int) mask ^ 0x171a) & 0x7fff;
    if (longCache[slot] == null) {
      longCache[slot] = longTable[slot] ^ mask;
    }

    return longCache[slot];
  }
}
