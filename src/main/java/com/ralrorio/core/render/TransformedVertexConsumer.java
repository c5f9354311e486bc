/*
 * Wraps another vertex consumer. Each overridden method ends in a call to the delegate and returns
 * this, so chained calls stay inside the wrapper. Overlay values equal to OverlayTint.noOverlay
 * are replaced with a level from 0 to 15, worked out from the vertex's height after the matrix is
 * applied. method_22912 stores each position so that a later method_60796 call can use it.
 * method_23919 works out the level from its own arguments instead.
 */
package com.ralrorio.core.render;

import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class TransformedVertexConsumer implements class_4588 {
  /**
   * toLightLevel subtracts this from the transformed y and divides by 2, which maps y from -0.5 to
   * 1.5 onto 0 to 1.
   */
  private static final float minCoord = -0.5f;

  private static final float maxCoord = 1.5f;

  private final class_4588 delegate;
  private final Matrix4f transform;
  /**
   * Reused on every call to avoid allocation, so an instance must not be shared across threads.
   */
  private final Vector3f scratchPos = new Vector3f();
  /**
   * The last position given to method_22912; method_60796 reads it when it replaces a value.
   */
  private float lastX;
  private float lastY;
  private float lastZ;
  private static final long[] encodedInts;
  /**
   * Filled by decodeInt; a null entry has not been computed yet.
   */
  private static final Integer[] decodedInts;

  static {
    try {
      // Unpacks 8-byte big-endian blocks, each masked with the key.
      long key = 1721502776586764085L;
      long[] values = new long[2];
      int count = 0;
      String packed = StringDecoder.decode("");
      int packedLength = packed.length();
      int offset = 0;
      do {
        int start = offset;
        offset += 8;
        byte[] bytes = packed.substring(start, offset).getBytes(StringDecoder.decode(""));
        values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
          | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
          | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
      } while (offset < packedLength);
      encodedInts = values;
      decodedInts = new Integer[2];
    } catch (Throwable error) {
      // rethrow lets a checked Throwable leave the initializer without being declared.
      throw rethrow(error);
    }
  }

  public TransformedVertexConsumer(class_4588 delegate, Matrix4f transform) {
    this.delegate = delegate;
    this.transform = transform;
  }

  /**
   * Example: a transformed y of 0.5 gives (0.5 + 0.5) / 2 = 0.5 and round(7.5) = 8. Values below
   * -0.5 become 0, and values above 1.5 become 15.
   */
  private int toLightLevel(float x, float y, float z) {
    this.scratchPos.set(x, y, z);
    this.transform.transformPosition(this.scratchPos);
    float level = (this.scratchPos.y - minCoord) / 2.0f;
    float upper = 1.0f;
    if (level < 0.0f) {
      level = 0.0f;
    }

    if (level > 1.0f) {
      level = upper;
    }

    return Math.round(level * 15.0f);
  }

  @Override
  public class_4588 method_22912(float x, float y, float z) {
    this.lastX = x;
    this.lastY = y;
    this.lastZ = z;
    this.delegate.method_22912(x, y, z);
    return this;
  }

  @Override
  public class_4588 method_1336(int red, int green, int blue, int alpha) {
    this.delegate.method_1336(red, green, blue, alpha);
    return this;
  }

  @Override
  public class_4588 method_39415(int packedUv) {
    this.delegate.method_39415(packedUv);
    return this;
  }

  @Override
  public class_4588 method_22913(float u, float v) {
    this.delegate.method_22913(u, v);
    return this;
  }

  @Override
  public class_4588 method_60796(int uv2, int packedLight) {
    // Any other value passes through unchanged. Only noOverlay is replaced, by the level of the
    // last position paired with 2, so method_22912 must be called for the vertex first.
    if (packedLight != OverlayTint.noOverlay) {
      this.delegate.method_60796(uv2, packedLight);
      return this;
    }

    this.delegate.method_60796(this.toLightLevel(this.lastX, this.lastY, this.lastZ), 2);
    return this;
  }

  @Override
  public class_4588 method_22922(int overlay) {
    // Splits the packed overlay into a low part and the part above bit 16, each masked with a
    // table entry, and sends both through method_60796 so the noOverlay replacement applies here
    // too.
    class_4588 consumer = this.method_60796(overlay & decodeInt(15065, 1523319814781671890L),
      overlay >> 16 & decodeInt(18926, 9065133445579369188L));
    return consumer;
  }

  @Override
  public class_4588 method_22921(int samplerId, int brightness) {
    this.delegate.method_22921(samplerId, brightness);
    return this;
  }

  @Override
  public class_4588 method_22914(float x, float y, float z) {
    this.delegate.method_22914(x, y, z);
    return this;
  }

  @Override
  public class_4588 method_75298(float amount) {
    this.delegate.method_75298(amount);
    return this;
  }

  @Override
  public void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
    // Uses the same high-part test as method_22922; on a match, the overlay is rebuilt with
    // class_4608.method_23625 from this vertex's own level and 2.
    if ((overlay >> 16 & decodeInt(18926, 9065133445579369188L)) == OverlayTint.noOverlay) {
      overlay = class_4608.method_23625(this.toLightLevel(x, y, z), 2);
    }

    this.delegate.method_23919(x, y, z, color, u, v, overlay, light, nx, ny, nz);
  }

  // Lazily unmasks and caches an entry of the packed int table.
  private static int decodeInt(int id, long key) {
    // The id and the key together select the entry; the result must be 0 or 1, or the array access
    // throws.
    int index = id ^ (int) (key & 0x7fffL) ^ 0x230a;
    if (decodedInts[index] == null) {
      decodedInts[index] = (int) (encodedInts[index] ^ key);
    }

    return decodedInts[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
