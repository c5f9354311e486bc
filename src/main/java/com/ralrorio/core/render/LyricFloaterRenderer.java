/*
 * Draws the words of the current lyric line as short-lived text labels floating in the 3D world
 * around the camera. On each frame, render works out which words have just come due, asks
 * spawnFloater to place each one, and then draws and ages every live label. spawnFloater tries
 * random spots in view and keeps the one with the widest angular gap from the labels already
 * placed, after checking with isWithinView, isLineOfSightClear and measureOverlap. All state is
 * static and shared across frames: the label list, the last line text, the last playback time and
 * the origin that label positions are stored against. reset clears that state; the static
 * initializer must finish before render runs, since it fills the tables that decodeConstant reads.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.strings.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_4184;
import net.minecraft.class_4597;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Static-only holder; the private constructor blocks instances, so all calls go through the static
 * methods on one shared state.
 */
public final class LyricFloaterRenderer {
   private static final class_9799 allocator;
   private static final float floaterScale = 0.02F;
   private static final float baseAlpha = 0.3F;
   private static final int packedColor;
   /**
    * Slants glyphs with x' = x - 0.25·y, pivoting on y = 3: it moves up 3, shears, and moves back,
    * so points at y = 3 stay put and the rest lean by a quarter of their height from there.
    */
   private static final Matrix4f shearMatrix = new Matrix4f()
      .translate(0.0F, 3.0F, 0.0F)
      .mul(new Matrix4f().m10(-0.25F))
      .translate(0.0F, -3.0F, 0.0F);
   /**
    * Live labels in insertion order, oldest first; spawnFloater relies on that order when it drops
    * index 0 at the cap.
    */
   private static final List<LyricWords.Floater> floaters;
   private static String lastLineText;
   /**
    * Playback time of the previous frame; it is the lower edge of the window that decides which
    * words spawn.
    */
   private static long currentTime;
   /**
    * Label coordinates are kept as offsets from this point; toWorldPosition and toRelativePosition
    * both use it, so the two conversions undo each other.
    */
   private static class_243 origin;
   private static final long[] constantTable;
   private static final Long[] constantCache;

   public static void render(
      WorldRenderContext context,
      List<Lyrics.Line> lines,
      long currentPlaybackMs,
      String lineText,
      float spreadMultiplier,
      float heightMultiplier,
      float floaterLifetimeSeconds,
      int textColor,
      int glowStrength
   ) {
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null && client.field_1687 != null && client.field_1773 != null) {
         class_4184 camera = client.field_1773.method_19418();
         // Example: a lifetime of 4.5 seconds becomes 4500 ms, and this value is used for expiry,
         // shrink and fade-out below.
         long lifetimeMs = (long)(floaterLifetimeSeconds * 1000.0F);
         // A new line, a jump back or a large jump forward starts over
         if (!lineText.equals(lastLineText)
            || currentPlaybackMs < currentTime
            || currentPlaybackMs - currentTime > decodeConstant(25933, 7905751428155140548L)) {
            floaters.clear();
            lastLineText = lineText;
            currentTime = currentPlaybackMs;
         }

         // Looks ahead of playback by a decoded offset, so words spawn a little before they are
         // sung and can fade in first.
         long searchTimeMs = currentPlaybackMs + decodeConstant(19013, 9132323104755664586L);
         int currentIndex = LyricsFetcher.findLineIndex(lines, searchTimeMs);

         // Scans the line before and after the found index too, so words near a line boundary are
         // still caught; Math.max keeps the start at zero or above, and the break stops at the
         // list end.
         for (int i = Math.max(0, currentIndex - 1); i <= currentIndex + 1; i++) {
            if (i >= lines.size()) {
               break;
            }

            for (Lyrics.Word word : lines.get(i).words()) {
               // Only words that came into range since the previous frame
               if (word.start() > currentTime + decodeConstant(2172, 6292872079098873072L) && word.start() <= searchTimeMs) {
                  spawnFloater(client, camera, word, spreadMultiplier, heightMultiplier);
               }
            }
         }

         // Moving currentTime to this frame's playback shifts the lower edge of the next frame's
         // spawn window, so a word is not spawned again on every frame it stays in range.
         currentTime = currentPlaybackMs;
         // Drops labels once playback is past start + lifetime; with 4500 ms, a word that starts
         // at 10000 ms goes on the first frame after 14500.
         floaters.removeIf(floater -> hasStarted(currentPlaybackMs, lifetimeMs, floater));
         if (!floaters.isEmpty()) {
            class_243 cameraPos = camera.method_71156();
            // The conjugate of the camera's rotation turns camera-relative offsets into view
            // space, where forward is negative z; depth is read from that.
            Quaternionf inverseCamera = new Quaternionf(camera.method_23767()).conjugate();
            Matrix4f projectionMatrix = context.matrices().method_23760().method_23761();
            // One buffer provider is made from the shared allocator per frame, and every label is
            // batched into it.
            class_4597.class_4598 vertexConsumerProvider = class_4597.method_22991(allocator);

            for (LyricWords.Floater floater : floaters) {
               long age = currentPlaybackMs - floater.start();
               boolean started = age >= 0L;
               float alpha;
               float scaleEase;
               // A label shown before its word starts stays dim, at most 0.3 alpha, and at a fixed
               // 0.85 scale.
               if (!started) {
                  alpha = 0.3F * Math.min(1.0F, (decodeConstant(2172, 6292872079098873072L) + age) / 450.0F);
                  scaleEase = 0.85F;
               } else {
                  float progress = Math.min(1.0F, age / 120.0F);
                  // Cubic ease-out over the first 120 ms. At age 60, progress is 0.5 and easeIn is
                  // 1 - 0.125 = 0.875, so alpha is 0.3 + 0.6125 = 0.9125; from 120 ms on, alpha is
                  // 1.0.
                  float easeIn = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
                  alpha = baseAlpha + 0.7F * easeIn;
                  // Grows by 0.2 with the ease-in, then shrinks linearly over the lifetime. With a
                  // 4000 ms lifetime at age 2000, that gives 0.85 + 0.2 - 0.1 = 0.95.
                  scaleEase = 0.85F + 0.2F * easeIn - 0.2F * Math.min(1.0F, (float)age / lifetimeMs);
               }

               // Fades out over the last 500 ms of life. With 250 ms left the factor is 0.5, so
               // alpha 1.0 gives round(127.5) = 128.
               int alphaInt = Math.round(255.0F * (alpha * Math.min(1.0F, (floater.start() + lifetimeMs - currentPlaybackMs) / 500.0F)));
               // Labels that would be nearly invisible are skipped entirely, which also saves the
               // transform work.
               if (alphaInt >= 6) {
                  float s = floaterScale * floater.size() * scaleEase;
                  class_243 worldPos = toWorldPosition(floater);
                  float depth = -inverseCamera.transform(
                        new Vector3f(
                           (float)(worldPos.field_1352 - cameraPos.field_1352),
                           (float)(worldPos.field_1351 - cameraPos.field_1351),
                           (float)(worldPos.field_1350 - cameraPos.field_1350)
                        )
                     )
                     .z;
                  // Skips labels behind the camera or within 0.2 of it; the negated test also
                  // rejects a NaN depth.
                  if (!(depth < 0.2F)) {
                     // Works relative to the camera to keep float precision, turns the label to
                     // match the camera's orientation so it faces the view, flips y with the
                     // negative scale, and then applies the slant.
                     Matrix4f transformMatrix = new Matrix4f(projectionMatrix)
                        .translate(
                           (float)(worldPos.field_1352 - cameraPos.field_1352),
                           (float)(worldPos.field_1351 - cameraPos.field_1351),
                           (float)(worldPos.field_1350 - cameraPos.field_1350)
                        )
                        .rotate(camera.method_23767())
                        .scale(s, -s, s)
                        .mul(shearMatrix);
                     // Centres the text on the label's point horizontally, using the width
                     // measured at spawn time.
                     float offsetX = -floater.w() / 2.0F;
                     float offsetY = -4.0F;
                     int glowAlpha = 0;
                     // Glow is only drawn once the word has started and until a decoded margin
                     // past its end. Example: alphaInt 200 with strength 4 gives 200 × 0.5 = 100.
                     if (glowStrength != 0 && started && currentPlaybackMs < floater.end() + decodeConstant(14863, 115970449723045505L)) {
                        glowAlpha = Math.min(255, Math.round(alphaInt * (0.3F + 0.05F * glowStrength)));
                     }

                     TextRenderer.drawTextLayer(
                        vertexConsumerProvider,
                        transformMatrix,
                        TextRenderer.regularFont,
                        floater.text(),
                        offsetX,
                        offsetY,
                        10.0F,
                        alphaInt << 24 | textColor,
                        glowAlpha << 24 | textColor,
                        glowStrength / 10.0F
                     );
                  }
               }
            }

            // Called once after the loop, so all labels from this frame go out as one batch.
            vertexConsumerProvider.method_22993();
         }
      }
   }

   private static void spawnFloater(
      class_310 client, class_4184 camera, Lyrics.Word word, float spreadMultiplier, float heightMultiplier
   ) {
      // Words that are blank after trimming spawn nothing.
      String upper = word.text().trim().toUpperCase(Locale.ROOT);
      if (upper.isEmpty()) {
         return;
      }
      ThreadLocalRandom random = ThreadLocalRandom.current();
      // Longer words get larger, capped at 700 ms. For a 350 ms word, wordDuration is 0.5 and
      // wordIncrement is 0.7 + 1.3 × 0.25 = 1.025, and a random factor of 0.85 to 1.15 is applied
      // on top.
      float wordDuration = Math.min(1.0F, (word.end() - word.start()) / 700.0F);
      float wordIncrement = 0.7F + 1.3F * wordDuration * wordDuration;
      float wordScale = spreadMultiplier * wordIncrement * (0.85F + 0.3F * random.nextFloat());
      float width = TextRenderer.measureWidth(TextRenderer.regularFont, upper, 10.0F);
      double halfWidthEstimate = width * floaterScale * wordScale;
      // These size estimates feed only the placement checks; the draw size is recomputed in render
      // from the stored width and size.
      double halfHeightEstimate = 0.17999999F * wordScale;
      class_243 cameraPos = camera.method_71156();
      Quaternionf rotation = camera.method_23767();
      Quaternionf inverseRotation = new Quaternionf(rotation).conjugate();
      // Halves the field-of-view setting to get the vertical half-angle; the horizontal half-angle
      // comes from tan scaled by the aspect ratio, and Math.max guards against a zero-height
      // window.
      double verticalFovRadians = Math.toRadians(client.field_1690.method_41808().method_41753().intValue()) / 2.0;
      double aspectRatio = (double)client.method_22683().method_4489() / Math.max(1, client.method_22683().method_4506());
      double horizontalFovRadians = Math.atan(Math.tan(verticalFovRadians) * aspectRatio);
      boolean firstPerson = client.field_1690.method_31044().method_31034();
      // The player's eye point, raised one unit and put into view space, is the anchor for
      // third-person placement instead of the camera itself.
      class_243 playerEye = client.field_1724.method_30950(client.method_61966().method_60637(true));
      Vector3f toEye = inverseRotation.transform(
         new Vector3f(
            (float)(playerEye.field_1352 - cameraPos.field_1352),
            (float)(playerEye.field_1351 + 1.0 - cameraPos.field_1351),
            (float)(playerEye.field_1350 - cameraPos.field_1350)
         )
      );
      class_243 motion = client.field_1724.method_18798();
      // Horizontal speed in blocks per second, assuming 20 ticks per second and capped at 6. Under
      // 0.5 no shift is used; otherwise spots are pushed ahead along the direction of motion by
      // that many blocks, so words land where the player is heading.
      double speed = Math.min(6.0, Math.hypot(motion.field_1352, motion.field_1350) * 20.0);
      class_243 flowVector = speed < 0.5
         ? class_243.field_1353
         : new class_243(motion.field_1352, 0.0, motion.field_1350).method_1029().method_1021(speed);
      class_243 bestCenter = null;
      // Any accepted spot scores well above this start value, so the first accepted one always
      // sets bestCenter; that is why a second pass runs only when every attempt in the first was
      // rejected.
      double bestScore = -1.0E9;

      // A second, closer pass only runs when the first found no free spot
      for (int iteration = 0; iteration < 2 && bestCenter == null; iteration++) {
         double localSpread = iteration == 0 ? 1.0 : 0.5;

         for (int attempt = 0; attempt < 14; attempt++) {
            Vector3f candidateCamera;
            if (firstPerson) {
               // First person: a depth of 4 plus up to heightMultiplier, halved on the second
               // pass, which instead uses a fixed 2.5 to 4.5. x spans 80% of the half-width of the
               // view at that depth, and y runs from -0.5 to 0.7 of the half-height.
               double depth = 4.0 + random.nextDouble() * heightMultiplier * localSpread;
               if (iteration == 1) {
                  depth = 2.5 + random.nextDouble() * 2.0;
               }

               candidateCamera = new Vector3f(
                  (float)((random.nextDouble() * 2.0 - 1.0) * depth * Math.tan(horizontalFovRadians) * 0.8),
                  (float)((random.nextDouble() * 1.2 - 0.5) * depth * Math.tan(verticalFovRadians)),
                  (float)(-depth)
               );
            } else {
               candidateCamera = new Vector3f(
                  (float)(toEye.x + (random.nextDouble() * 2.0 - 1.0) * ((heightMultiplier * 0.8 + 1.5) * localSpread)),
                  (float)(toEye.y + random.nextDouble() * 2.6 - 1.0),
                  (float)(toEye.z + (random.nextDouble() * 2.0 - 1.0) * 2.0 * localSpread)
               );
            }

            // The candidate goes to world space with the motion shift added, and then back to view
            // space, because the shift can move it nearer, farther or out of view.
            Vector3f shiftedCamera = rotation.transform(new Vector3f(candidateCamera));
            class_243 candidateWorld = cameraPos.method_1031(
               shiftedCamera.x + flowVector.field_1352, shiftedCamera.y, shiftedCamera.z + flowVector.field_1350
            );
            Vector3f candidateView = inverseRotation.transform(
               new Vector3f(
                  (float)(candidateWorld.field_1352 - cameraPos.field_1352),
                  (float)(candidateWorld.field_1351 - cameraPos.field_1351),
                  (float)(candidateWorld.field_1350 - cameraPos.field_1350)
               )
            );
            double depthEstimate = -candidateView.z;
            // Spots nearer than 2.5, outside the field of view, inside blocks or hidden behind
            // blocks are rejected.
            if (!(depthEstimate < 2.5)
               && isWithinView(candidateView, halfWidthEstimate, halfHeightEstimate, horizontalFovRadians, verticalFovRadians)
               && isLineOfSightClear(client, cameraPos, candidateWorld, rotation, halfWidthEstimate)) {
               // The score is the smallest angular gap to any existing label. With no labels it is
               // 0, and each candidate then just keeps the first accepted one.
               double score = floaters.isEmpty() ? 0.0 : 1.0E9;

               for (LyricWords.Floater existing : floaters) {
                  score = Math.min(
                     score, measureOverlap(inverseRotation, cameraPos, candidateView, halfWidthEstimate, halfHeightEstimate, existing)
                  );
               }

               if (score > bestScore) {
                  bestScore = score;
                  bestCenter = candidateWorld;
               }
            }
         }
      }

      if (bestCenter != null) {
         // At 60 labels the oldest is removed before the new one is added.
         if (floaters.size() >= 60) {
            floaters.remove(0);
         }

         class_243 relative = toRelativePosition(bestCenter);
         floaters.add(
            new LyricWords.Floater(
               upper,
               width,
               relative.field_1352,
               relative.field_1351,
               relative.field_1350,
               wordScale,
               word.start(),
               word.end()
            )
         );
      }
   }

   private static boolean isWithinView(
      Vector3f candidateView, double halfWidthEstimate, double halfHeightEstimate, double maxHorizontalAngle, double maxVerticalAngle
   ) {
      double depth = -candidateView.z;
      // Angle off the view axis plus the angular size of half the width estimate; the margins of
      // 0.92 and 0.9 keep the label inside the edges of the view. It assumes depth is positive,
      // which the caller's 2.5 check ensures.
      double horizontalAngle = Math.abs(Math.atan2(candidateView.x, depth)) + Math.atan(halfWidthEstimate / 2.0 / depth);
      double verticalAngle = Math.abs(Math.atan2(candidateView.y, depth)) + Math.atan(halfHeightEstimate / 2.0 / depth);
      return horizontalAngle < maxHorizontalAngle * 0.92 && verticalAngle < maxVerticalAngle * 0.9;
   }

   private static boolean isLineOfSightClear(
      class_310 client,
      class_243 cameraPosition,
      class_243 floaterCenter,
      Quaternionf rotation,
      double halfWidthEstimate
   ) {
      Vector3f right = rotation.transform(new Vector3f(1.0F, 0.0F, 0.0F));

      // Probes the centre and two points at ±halfWidthEstimate/2 along the camera's right axis,
      // staying at the same height; any probed block with a non-empty collision shape rejects the
      // spot.
      for (int offset = -1; offset <= 1; offset++) {
         class_2338 blockPos = class_2338.method_49638(
            floaterCenter.method_1031(right.x * halfWidthEstimate / 2.0 * offset, 0.0, right.z * halfWidthEstimate / 2.0 * offset)
         );
         if (!client.field_1687.method_8320(blockPos).method_26220(client.field_1687, blockPos).method_1110()) {
            return false;
         }
      }

      // Finally traces a ray from the camera to the centre, with the player as context; the spot
      // passes only when the hit type is field_1333.
      return client.field_1687
            .method_17742(
               new class_3959(
                  cameraPosition, floaterCenter, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724
               )
            )
            .method_17783()
         == class_239.class_240.field_1333;
   }

   private static double measureOverlap(
      Quaternionf inverseRotation,
      class_243 cameraPosition,
      Vector3f candidateView,
      double halfWidthEstimate,
      double halfHeightEstimate,
      LyricWords.Floater floater
   ) {
      class_243 floaterCenter = toWorldPosition(floater);
      Vector3f floaterView = inverseRotation.transform(
         new Vector3f(
            (float)(floaterCenter.field_1352 - cameraPosition.field_1352),
            (float)(floaterCenter.field_1351 - cameraPosition.field_1351),
            (float)(floaterCenter.field_1350 - cameraPosition.field_1350)
         )
      );
      // A label behind the camera cannot crowd the new one, so it returns a huge gap and never
      // lowers the minimum.
      if (floaterView.z >= 0.0F) {
         return 1.0E9;
      } else {
         double candidateDepth = -candidateView.z;
         double floaterDepth = -floaterView.z;
         double floaterHalfWidth = floater.w() * floaterScale * floater.size();
         double floaterHalfHeight = 0.17999999F * floater.size();
         // On each axis, this is the angular distance between the centres minus the sum of their
         // angular half-extents; it is positive when they are apart and negative when they
         // overlap.
         double horizontalOverlap = Math.abs(
               Math.atan2(candidateView.x, candidateDepth) - Math.atan2(floaterView.x, floaterDepth)
            )
            - (Math.atan(halfWidthEstimate / 2.0 / candidateDepth) + Math.atan(floaterHalfWidth / 2.0 / floaterDepth));
         double verticalOverlap = Math.abs(
               Math.atan2(candidateView.y, candidateDepth) - Math.atan2(floaterView.y, floaterDepth)
            )
            - (Math.atan(halfHeightEstimate / 2.0 / candidateDepth) + Math.atan(floaterHalfHeight / 2.0 / floaterDepth));
         // Taking the larger value means a gap on either axis is enough for the two labels to
         // count as separated.
         return Math.max(horizontalOverlap, verticalOverlap);
      }
   }

   private static boolean hasStarted(long currentPlaybackMs, long delayMs, LyricWords.Floater floater) {
      // True once playback has passed start + delayMs; render passes the lifetime here to expire
      // labels.
      return currentPlaybackMs > floater.start() + delayMs;
   }

   // Numeric constants are stored packed in encoded strings, eight bytes per long
   static {
      try {
         long[] header = new long[2];
         int headerIndex = 0;
         String headerData = StringDecoder.decode("");
         int headerOffset = 0;
         do {
            // Each 8-character slice becomes bytes, the bytes are packed into a big-endian long,
            // and the long is XORed with a fixed key.
            byte[] bytes = headerData.substring(headerOffset, headerOffset + 8).getBytes(StringDecoder.decode(""));
            headerOffset += 8;
            header[headerIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                  | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                  | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 778801036223822962L;
         } while (headerOffset < headerData.length());

         // header[1] supplies packedColor and header[0] supplies the allocator's size.
         packedColor = (int)header[1];

         long[] table = new long[9];
         int tableIndex = 0;
         // Two decoded strings are read one after the other into one table of nine longs;
         // tableIndex carries over between them.
         for (int part = 0; part < 2; part++) {
            String data = StringDecoder.decode("");
            int offset = 0;
            do {
               byte[] bytes = data.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
               offset += 8;
               table[tableIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                     | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                     | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 593556462246205504L;
            } while (offset < data.length());
         }

         constantTable = table;
         constantCache = new Long[9];
         allocator = new class_9799((int)header[0]);
         floaters = new ArrayList<>();
         currentTime = decodeConstant(13785, 6302084349125769556L);
         origin = class_243.field_1353;
      } catch (UnsupportedEncodingException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private static long decodeConstant(int key, long salt) {
      // Maps key and salt to a slot in the table through XOR with a fixed mask, keeping the low 15
      // bits.
      int index = (key ^ (int)salt ^ 0xc8e) & 0x7fff;
      // Each slot is decoded on first use and cached, so later calls skip the XOR.
      if (constantCache[index] == null) {
         constantCache[index] = constantTable[index] ^ salt;
      }
      return constantCache[index];
   }

   private LyricFloaterRenderer() {
   }

   public static void reset() {
      // Clearing lastLineText makes the next render count its line as new, which clears the labels
      // again and resets the time to that frame's playback.
      floaters.clear();
      lastLineText = null;
      currentTime = decodeConstant(3684, 6273384483692085998L);
   }

   private static class_243 toWorldPosition(LyricWords.Floater floater) {
      return origin.method_1031(floater.x(), floater.y(), floater.z());
   }

   private static class_243 toRelativePosition(class_243 worldPosition) {
      return worldPosition.method_1020(origin);
   }
}
