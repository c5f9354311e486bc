/*
 * Builds two render layers from the base pipeline class_10799.field_56906, one for each value of
 * the boolean flag, caches them, and also turns an alpha value into an ARGB int. The static block
 * fills the string table once, and both createLayer and the fixed fields use it. getLayer calls
 * createLayer on the first request for each flag value. createLayer copies the base pipeline's
 * properties into a new builder, passes each valued shader define through applyShaderDefine, then
 * wraps the built pipeline in settings that go to RenderLayerInvoker.crescent$of. If creation ever
 * fails, a flag is set that makes getLayer return null from then on.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.mixins.RenderLayerInvoker;
import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_10149;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

public final class RenderLayers {
  private static final String shaderDefineName;
  private static final class_2960 pipelineLocation;
  /**
   * Stays null until getLayer is first called with false.
   */
  private static class_1921 defaultLayer;
  /**
   * Stays null until getLayer is first called with true.
   */
  private static class_1921 definedLayer;
  /**
   * Set when a createLayer call throws and never cleared, so both layers are disabled after any
   * single failure.
   */
  private static boolean failed;
  private static final String[] strings;
  /**
   * Only the low 32 bits are used, by alphaToArgb; the int cast drops the high bits.
   */
  private static final long colorBits;

  static {
    // Unmasks the packed string table; each chunk's length is stored in front of it.
    String[] decoded = new String[10];
    int count = 0;
    String packed = StringDecoder.decode("");
    int packedLength = packed.length();
    // The first chunk has a fixed length; each later chunk length is read from the packed string.
    char chunkLength = 22;
    // Starts at -1 because the loop increments before reading, which also steps past the length
    // char stored before each later chunk.
    int offset = -1;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        // The mask pattern repeats every seven chars and restarts at index 0 for each chunk.
        switch (index % 7) {
          case 0:
            mask = 60;
            break;
          case 1:
            mask = 72;
            break;
          case 2:
            mask = 6;
            break;
          case 3:
            mask = 71;
            break;
          case 4:
            mask = 87;
            break;
          case 5:
            mask = 5;
            break;
          default:
            mask = 12;
            break;
        }
        chars[index] = (char) (chars[index] ^ mask);
      }
      // Interning makes equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      // While data remains, the char at offset holds the length of the next chunk.
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }

      // Once the first packed string is used up, a second one is read with a starting length of 8;
      // using up the second one ends the loop.
      if (lastPart) {
        break;
      }

      packed = StringDecoder.decode("");
      packedLength = packed.length();
      chunkLength = 8;
      offset = -1;
      lastPart = true;
    }

    strings = new String[]{StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")};
    // applyShaderDefine reads strings[3] directly rather than this field.
    shaderDefineName = strings[3];
    colorBits = 0x1912150575480daaL ^ 0x483a966c75b7f255L;
    // Parsed once here, then bound in the settings built by createLayer.
    pipelineLocation = class_2960.method_60656(strings[1]);
  }

  private RenderLayers() {
  }

  /**
   * Lazily creates and caches the layer for the flag. Any Throwable is logged with strings[6],
   * sets failed and returns null, so callers must handle a null result.
   */
  public static class_1921 getLayer(boolean antiAura) {
    if (RenderLayers.failed) {
      return null;
    }

    try {
      if (!antiAura) {
        if (RenderLayers.defaultLayer == null) {
          RenderLayers.defaultLayer = RenderLayers.createLayer(false);
        }

        return RenderLayers.defaultLayer;
      }

      if (RenderLayers.definedLayer == null) {
        RenderLayers.definedLayer = RenderLayers.createLayer(true);
      }

      return RenderLayers.definedLayer;
    } catch (Throwable error) {
      RenderLayers.failed = true;
      Crescent.LOG.warn(strings[6], error);
      return null;
    }
  }

  /**
   * Clamps alpha to 0..1, scales it to 0..255 and shifts it into the top byte, then ORs in the low
   * bits of colorBits. Example: 0.5 gives round(127.5) = 128, so the top byte is 0x80; an alpha of
   * 2.0 is clamped to 1 and gives 255.
   */
  public static int alphaToArgb(float alpha) {
    return Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f) << 24 | (int) RenderLayers.colorBits;
  }

  private static class_1921 createLayer(boolean antiAura) {
    RenderPipeline basePipeline = class_10799.field_56906;
    RenderPipeline.Builder rootBuilder = RenderPipeline.builder(new RenderPipeline.Snippet[0]);
    String namespace = RenderLayers.strings[9];
    // The flag selects both this path and the later layer name, so the two variants never share an
    // identifier.
    String path = antiAura ? RenderLayers.strings[4] : RenderLayers.strings[0];
    class_2960 location = class_2960.method_60655(namespace, path);
    // Each fixed property is copied from the base pipeline, so the new pipeline differs from it
    // only in its shader defines.
    RenderPipeline.Builder builder = rootBuilder.withLocation(location).withVertexShader(basePipeline.getVertexShader())
      .withFragmentShader(basePipeline.getFragmentShader())
      .withVertexFormat(basePipeline.getVertexFormat(), basePipeline.getVertexFormatMode()).withDepthTestFunction(
        basePipeline.getDepthTestFunction()).withPolygonMode(basePipeline.getPolygonMode())
      .withCull(basePipeline.isCull()).withColorWrite(
      basePipeline.isWriteColor(), basePipeline.isWriteAlpha()).withDepthWrite(basePipeline.isWriteDepth())
      .withColorLogic(basePipeline.getColorLogic())
      .withDepthBias(basePipeline.getDepthBiasScaleFactor(), basePipeline.getDepthBiasConstant());
    // Blending is set only when the base pipeline has a blend function; otherwise the builder
    // keeps its default.
    basePipeline.getBlendFunction().ifPresent(builder::withBlend);
    // Samplers and then uniforms are copied in the base pipeline's order; the outer loop runs only
    // once and exits with the break.
    Iterator iterator = basePipeline.getSamplers().iterator();
    while (true) {
      if (iterator.hasNext()) {
        String sampler = (String) iterator.next();
        builder.withSampler(sampler);
        continue;
      }

      iterator = basePipeline.getUniforms().iterator();
      while (iterator.hasNext()) {
        RenderPipeline.UniformDescription uniform = ((RenderPipeline.UniformDescription) iterator.next());
        builder.withUniform(uniform.name(), uniform.type());
      }

      break;
    }

    class_10149 shaderDefines = basePipeline.getShaderDefines();
    shaderDefines.comp_3103().forEach((key, value) -> applyShaderDefine(antiAura, builder, key, value));
    // Copying into a LinkedHashSet keeps the base order and lets remove work without changing the
    // base pipeline's set.
    Set flags = new LinkedHashSet(shaderDefines.comp_3104());
    if (antiAura) {
      // Only the true variant leaves out the strings[7] flag.
      flags.remove(RenderLayers.strings[7]);
    }

    Iterator flagIterator = flags.iterator();
    while (true) {
      if (flagIterator.hasNext()) {
        String flag = (String) flagIterator.next();
        builder.withShaderDefine(flag);
        continue;
      }

      class_12247.class_4750 outline = class_12247.class_4750.field_21855;
      // strings[8] is bound to pipelineLocation, the chain of options and the field_21855 value
      // are applied, and the result is handed to the invoker under a name chosen by the flag.
      class_12247.class_12248 settingsBuilder = class_12247.method_75927(builder.build()).method_75934(RenderLayers.strings[8],
        RenderLayers.pipelineLocation).method_75928().method_75935().method_75936().method_75937().method_75932(
        outline);
      class_12247 settings = settingsBuilder.method_75938();
      String layerName = antiAura ? RenderLayers.strings[2] : RenderLayers.strings[5];
      return RenderLayerInvoker.crescent$of(layerName, settings);
    }
  }

  /**
   * Non-numeric text becomes 0 instead of aborting layer creation. A null value still throws
   * NullPointerException from Float.parseFloat, which getLayer catches and then sets failed.
   */
  private static float parseFloatOrZero(String value) {
    try {
      return Float.parseFloat(value);
    } catch (NumberFormatException error) {
      return 0f;
    }
  }

  /**
   * Every kept value is re-added as a float define, so a value such as "4" becomes 4.0f.
   */
  private static void applyShaderDefine(boolean antiAura, RenderPipeline.Builder builder, String key, String value) {
    if (antiAura && RenderLayers.strings[3].equals(key)) {
      return;
    }

    builder.withShaderDefine(key, parseFloatOrZero(value));
  }
}
