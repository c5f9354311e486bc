package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.modules.BedEspModule;
import com.ralrorio.util.StringDecoder;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_12074;
import net.minecraft.class_12245;
import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9848;
import net.minecraft.class_9974;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;

public final class OutlineRenderer {
   private static final float epsilon = 0.001F;
   private static final int glowLayers = 8;

   // Walks the two packed string blobs chunk by chunk and XOR-decodes each chunk.
   static {
      String[] decoded = new String[25];
      int count = 0;
      String blob = StringDecoder.decode("");
      int blobLength = blob.length();
      int chunkLength = 9;
      int index = 0;
      boolean secondBlob = false;
      String chunk = blob.substring(index, index + chunkLength);

      while (true) {
         char[] chars = chunk.toCharArray();

         for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 77;
                  break;
               case 1:
                  key = 62;
                  break;
               case 2:
                  key = 97;
                  break;
               case 3:
                  key = 113;
                  break;
               case 4:
                  key = 112;
                  break;
               case 5:
                  key = 55;
                  break;
               default:
                  key = 79;
            }

            chars[j] = (char)(chars[j] ^ key);
         }

         decoded[count++] = new String(chars).intern();
         index += chunkLength;
         if (index < blobLength) {
            chunkLength = blob.charAt(index);
         } else if (!secondBlob) {
            blob = StringDecoder.decode("");
            blobLength = blob.length();
            chunkLength = 22;
            index = -1;
            secondBlob = true;
         } else {
            break;
         }

         index++;
         chunk = blob.substring(index, index + chunkLength);
      }
   }

   private static final String[] strings = new String[]{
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
      StringDecoder.decode(""),
      StringDecoder.decode(""),
      StringDecoder.decode("")
   };
   private static final RenderPipeline maskPipeline = class_10799.method_67887(
      RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56859})
         .withLocation(strings[18])
         .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
         .build()
   );
   private static final class_1921 maskLayer = class_1921.method_75940(
      strings[3], class_12247.method_75927(maskPipeline).method_75930(class_12245.field_63976).method_75931(class_12246.field_63983).method_75938()
   );
   private static final RenderPipeline outlinePipeline = class_10799.method_67887(
      RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56860})
         .withLocation(strings[15])
         .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
         .build()
   );
   private static final class_1921 outlineLayer = class_1921.method_75940(
      strings[4], class_12247.method_75927(outlinePipeline).method_75937().method_75930(class_12245.field_63976).method_75938()
   );
   private static final RenderPipeline compositePipeline = class_10799.method_67887(
      RenderPipeline.builder(new RenderPipeline.Snippet[]{class_10799.field_56859}).withLocation(strings[19]).withDepthWrite(false).build()
   );
   private static final class_1921 compositeLayer = class_1921.method_75940(
      strings[9], class_12247.method_75927(compositePipeline).method_75930(class_12245.field_63976).method_75931(class_12246.field_63983).method_75938()
   );
   private static final RenderPipeline blurPipeline = createPipeline(strings[1], null);
   private static final RenderPipeline additivePipeline = createPipeline(
      strings[16], new BlendFunction(SourceFactor.ONE, DestFactor.ONE, SourceFactor.ZERO, DestFactor.ONE)
   );
   private static boolean modLoaded = FabricLoader.getInstance().isModLoaded(strings[12]);
   private static boolean pipelinesValid;
   private static GpuTexture maskTexture;
   private static GpuTexture halfTexture;
   private static GpuTexture blurTexture;
   private static GpuTextureView maskView;
   private static GpuTextureView halfView;
   private static GpuTextureView blurView;
   private static GpuBuffer horizontalBuffer;
   private static GpuBuffer verticalBuffer;
   private static float lastRadius = -1.0F;

   private OutlineRenderer() {
   }

   private static RenderPipeline createPipeline(String name, BlendFunction blend) {
      RenderPipeline.Builder builder = RenderPipeline.builder(new RenderPipeline.Snippet[0])
         .withLocation(class_2960.method_60655(strings[10], strings[2] + name))
         .withVertexShader(class_2960.method_60655(strings[14], strings[8]))
         .withFragmentShader(class_2960.method_60655(strings[14], strings[0]))
         .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
         .withUniform(strings[7], class_10789.field_60031)
         .withSampler(strings[6])
         .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
         .withDepthWrite(false)
         .withCull(false);
      return (blend == null ? builder.withoutBlend() : builder.withBlend(blend)).build();
   }

   private static void renderGlow(class_4597.class_4598 consumers, class_4587 matrices, class_265 shape, double x, double y, double z, int color, float radius, boolean throughWalls) {
      class_276 framebuffer = class_310.method_1551().method_1522();
      int width = framebuffer.field_1482;
      int height = framebuffer.field_1481;
      if (width > 0 && height > 0) {
         GpuDevice device = RenderSystem.getDevice();
         if (!pipelinesValid) {
            if (!device.precompilePipeline(blurPipeline).isValid() || !device.precompilePipeline(additivePipeline).isValid()) {
               throw new IllegalStateException(strings[21]);
            }

            pipelinesValid = true;
         }

         if (maskTexture == null || maskTexture.getWidth(0) != width || maskTexture.getHeight(0) != height) {
            recreateTextures(device, width, height);
         }

         if (lastRadius != radius) {
            if (horizontalBuffer != null) {
               horizontalBuffer.close();
               verticalBuffer.close();
            }

            float step = 0.6F + 0.15F * radius;
            horizontalBuffer = createBlurBuffer(device, step / halfTexture.getWidth(0), 0.0F);
            verticalBuffer = createBlurBuffer(device, 0.0F, step / halfTexture.getHeight(0));
            lastRadius = radius;
         }

         CommandEncoder encoder = device.createCommandEncoder();
         encoder.clearColorTexture(maskTexture, 0);
         class_1921 layer = throughWalls ? maskLayer : compositeLayer;
         GpuTextureView previousOverride = RenderSystem.outputColorTextureOverride;
         RenderSystem.outputColorTextureOverride = maskView;

         try {
            renderShapeEdges(matrices, consumers.method_73477(layer), shape, x, y, z, color, color, 0.0F, 3.0F + radius);
            consumers.method_22994(layer);
         } finally {
            RenderSystem.outputColorTextureOverride = previousOverride;
         }

         int passes = 1 + (int)(radius / 3.0F);
         blitPass(encoder, blurPipeline, maskView, halfView, horizontalBuffer);

         for (int pass = 1; pass < passes; pass++) {
            blitPass(encoder, blurPipeline, halfView, blurView, verticalBuffer);
            blitPass(encoder, blurPipeline, blurView, halfView, horizontalBuffer);
         }

         blitPass(encoder, additivePipeline, halfView, framebuffer.method_71639(), verticalBuffer);
      }
   }

   private static void recreateTextures(GpuDevice device, int width, int height) {
      if (maskView != null) {
         maskView.close();
         maskTexture.close();
         halfView.close();
         halfTexture.close();
         blurView.close();
         blurTexture.close();
      }

      int halfWidth = Math.max(1, width / 2);
      int halfHeight = Math.max(1, height / 2);
      maskTexture = device.createTexture(strings[13], 13, TextureFormat.RGBA8, width, height, 1, 1);
      maskView = device.createTextureView(maskTexture);
      halfTexture = device.createTexture(strings[11], 13, TextureFormat.RGBA8, halfWidth, halfHeight, 1, 1);
      halfView = device.createTextureView(halfTexture);
      blurTexture = device.createTexture(strings[5], 13, TextureFormat.RGBA8, halfWidth, halfHeight, 1, 1);
      blurView = device.createTextureView(blurTexture);
      lastRadius = -1.0F;
   }

   private static GpuBuffer createBlurBuffer(GpuDevice device, float dx, float dy) {
      try (MemoryStack stack = MemoryStack.stackPush()) {
         ByteBuffer data = stack.malloc(16).order(ByteOrder.nativeOrder());
         data.putFloat(dx).putFloat(dy).putFloat(0.0F).putFloat(0.0F).flip();
         return device.createBuffer(OutlineRenderer::getTitle, 128, data);
      }
   }

   private static void blitPass(CommandEncoder encoder, RenderPipeline pipeline, GpuTextureView source, GpuTextureView target, GpuBuffer uniforms) {
      try (RenderPass pass = encoder.createRenderPass(OutlineRenderer::getLabel, target, OptionalInt.empty())) {
         pass.setPipeline(pipeline);
         pass.bindTexture(strings[22], source, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
         pass.setUniform(strings[20], uniforms);
         pass.draw(0, 3);
      }
   }

   public static void renderBlockHighlight(class_4597.class_4598 consumers, class_4587 matrices, class_243 cameraPos, class_12074 target, BedEspModule module) {
      class_2338 pos = target.comp_4932();
      class_265 shape = target.comp_4935();
      double x = pos.method_10263() - cameraPos.field_1352;
      double y = pos.method_10264() - cameraPos.field_1351;
      double z = pos.method_10260() - cameraPos.field_1350;
      boolean throughWalls = module.isThroughWalls();
      class_1921 lineLayer = throughWalls ? maskLayer : class_12249.method_76015();
      class_1921 fillLayer = throughWalls ? outlineLayer : class_12249.method_76019();
      switch (ModuleModeOrdinals.ordinalMap[module.getMode().ordinal()]) {
         case 1:
            if (module.isFillEnabled()) {
               renderShape(consumers, fillLayer, matrices, shape, x, y, z, module.getFillColor(), module.getFillColor(), 0.0F);
            }

            if (module.isOutlineEnabled()) {
               class_9974.method_62296(matrices, consumers.method_73477(lineLayer), shape, x, y, z, module.getOutlineColor(), module.getLineWidth());
               consumers.method_22994(lineLayer);
            }
            break;
         case 2:
            int glowColor = module.getGlowColor();
            int coreColor = class_9848.method_61330(class_9848.method_61320(glowColor), class_9848.method_61319(0.6F, glowColor, -1));
            if (!modLoaded) {
               try {
                  renderGlow(consumers, matrices, shape, x, y, z, glowColor, module.getGlowRadius(), throughWalls);
               } catch (Throwable t) {
                  // Fall back to layered lines from now on
                  modLoaded = true;
                  Crescent.LOG.warn(strings[17], t);
               }
            }

            class_4588 consumer = consumers.method_73477(lineLayer);
            if (modLoaded) {
               int haloColor = class_9848.method_75601(glowColor, 0.12F);
               int layer = glowLayers;

               while (layer > 0) {
                  renderShapeEdges(matrices, consumer, shape, x, y, z, haloColor, haloColor, 0.0F, 2.0F + module.getGlowRadius() * 4.0F * layer-- / 8.0F);
               }
            }

            renderShapeEdges(matrices, consumer, shape, x, y, z, coreColor, coreColor, 0.0F, 2.0F);
            consumers.method_22994(lineLayer);
            break;
         case 3:
            int startColor = module.getGradientStartColor();
            int endColor = module.getGradientEndColor();
            float offset = module.getGradientOffset();
            if (module.isGradientFillEnabled()) {
               renderShape(
                  consumers,
                  fillLayer,
                  matrices,
                  shape,
                  x,
                  y,
                  z,
                  class_9848.method_75601(startColor, module.getGradientFillAlpha()),
                  class_9848.method_75601(endColor, module.getGradientFillAlpha()),
                  offset
               );
            }

            renderShapeEdges(matrices, consumers.method_73477(lineLayer), shape, x, y, z, startColor, endColor, offset, 2.5F);
            consumers.method_22994(lineLayer);
            break;
         case 4:
            float progress = module.getPulseProgress();
            int pulseColor = class_9848.method_75601(module.getPulseColor(), 0.3F + 0.7F * progress);
            int pulseFillColor = class_9848.method_75601(pulseColor, 0.3F);
            renderShape(consumers, fillLayer, matrices, shape, x, y, z, pulseFillColor, pulseFillColor, 0.0F);
            renderShapeEdges(matrices, consumers.method_73477(lineLayer), shape, x, y, z, pulseColor, pulseColor, 0.0F, 2.5F * (0.85F + 0.3F * progress));
            consumers.method_22994(lineLayer);
      }
   }

   private static void renderShape(
      class_4597.class_4598 consumers, class_1921 layer, class_4587 matrices, class_265 shape, double x, double y, double z, int startColor, int endColor, float phase
   ) {
      class_4588 consumer = consumers.method_73477(layer);
      matrices.method_22903();
      matrices.method_22904(x, y, z);
      Matrix4f matrix = matrices.method_23760().method_23761();
      shape.method_1089(
         (minX, minY, minZ, maxX, maxY, maxZ) -> renderBoxBounds(matrix, consumer, startColor, endColor, phase, minX, minY, minZ, maxX, maxY, maxZ)
      );
      matrices.method_22909();
      consumers.method_22994(layer);
   }

   private static void renderShapeEdges(class_4587 matrices, class_4588 consumer, class_265 shape, double x, double y, double z, int startColor, int endColor, float phase, float lineWidth) {
      class_4587.class_4665 entry = matrices.method_23760();
      // A gradient needs several segments per edge, a flat color needs one
      int segments = startColor == endColor ? 1 : 8;
      shape.method_1104(
         (x1, y1, z1, x2, y2, z2) -> renderLine(segments, consumer, entry, x, y, z, startColor, endColor, phase, lineWidth, x1, y1, z1, x2, y2, z2)
      );
   }

   private static int pulseColor(int startColor, int endColor, float phase, float x, float y, float z) {
      return startColor == endColor ? startColor : class_9848.method_61319(0.5F + 0.5F * (float)Math.sin(((x + y + z) / 3.0F - phase) * (float) (Math.PI * 2)), startColor, endColor);
   }

   private static void renderBox(Matrix4f matrix, class_4588 consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int startColor, int endColor, float phase) {
      renderQuad(matrix, consumer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, startColor, endColor, phase);
      renderQuad(matrix, consumer, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, startColor, endColor, phase);
      renderQuad(matrix, consumer, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, startColor, endColor, phase);
      renderQuad(matrix, consumer, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, startColor, endColor, phase);
      renderQuad(matrix, consumer, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, startColor, endColor, phase);
      renderQuad(matrix, consumer, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, startColor, endColor, phase);
   }

   private static void renderQuad(
      Matrix4f matrix,
      class_4588 consumer,
      float x1,
      float y1,
      float z1,
      float x2,
      float y2,
      float z2,
      float x3,
      float y3,
      float z3,
      float x4,
      float y4,
      float z4,
      int startColor,
      int endColor,
      float phase
   ) {
      consumer.method_22918(matrix, x1, y1, z1).method_39415(pulseColor(startColor, endColor, phase, x1, y1, z1));
      consumer.method_22918(matrix, x2, y2, z2).method_39415(pulseColor(startColor, endColor, phase, x2, y2, z2));
      consumer.method_22918(matrix, x3, y3, z3).method_39415(pulseColor(startColor, endColor, phase, x3, y3, z3));
      consumer.method_22918(matrix, x4, y4, z4).method_39415(pulseColor(startColor, endColor, phase, x4, y4, z4));
   }

   private static void renderLine(
      int segments,
      class_4588 consumer,
      class_4587.class_4665 entry,
      double offsetX,
      double offsetY,
      double offsetZ,
      int startColor,
      int endColor,
      float phase,
      float lineWidth,
      double x1,
      double y1,
      double z1,
      double x2,
      double y2,
      double z2
   ) {
      float dx = (float)(x2 - x1);
      float dy = (float)(y2 - y1);
      float dz = (float)(z2 - z1);
      Vector3f normal = new Vector3f(dx, dy, dz).normalize();

      for (int segment = 0; segment < segments; segment++) {
         float from = (float)segment / segments;
         float to = (float)(segment + 1) / segments;
         float fromX = (float)x1 + dx * from;
         float fromY = (float)y1 + dy * from;
         float fromZ = (float)z1 + dz * from;
         float toX = (float)x1 + dx * to;
         float toY = (float)y1 + dy * to;
         float toZ = (float)z1 + dz * to;
         consumer.method_56824(entry, (float)(fromX + offsetX), (float)(fromY + offsetY), (float)(fromZ + offsetZ))
            .method_39415(pulseColor(startColor, endColor, phase, fromX, fromY, fromZ))
            .method_61959(entry, normal)
            .method_75298(lineWidth);
         consumer.method_56824(entry, (float)(toX + offsetX), (float)(toY + offsetY), (float)(toZ + offsetZ))
            .method_39415(pulseColor(startColor, endColor, phase, toX, toY, toZ))
            .method_61959(entry, normal)
            .method_75298(lineWidth);
      }
   }

   private static void renderBoxBounds(
      Matrix4f matrix, class_4588 consumer, int startColor, int endColor, float phase, double minX, double minY, double minZ, double maxX, double maxY, double maxZ
   ) {
      renderBox(
         matrix,
         consumer,
         (float)minX - epsilon,
         (float)minY - epsilon,
         (float)minZ - epsilon,
         (float)maxX + epsilon,
         (float)maxY + epsilon,
         (float)maxZ + epsilon,
         startColor,
         endColor,
         phase
      );
   }

   private static String getLabel() {
      return strings[24];
   }

   private static String getTitle() {
      return strings[23];
   }
}
