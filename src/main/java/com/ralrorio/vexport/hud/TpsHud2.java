/*
 * Estimates server ticks per second for a text HUD entry. When `mc.method_1542()` holds and
 * `method_1576()` returns an object, `refreshBounds` derives TPS from that object's `method_54834`
 * value, read as nanoseconds. Otherwise it averages up to five samples. `recordGameTime` writes
 * those samples into a static ring buffer, each one the world-time advance divided by the
 * wall-clock seconds between calls. All sample state is static and shared by every instance, and
 * `onDisable` clears it through `resetSamples`.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

import java.util.List;
import java.util.Locale;

public final class TpsHud2 extends AbstractTextHud {
   private static final int sampleCount;
   private static final double[] samples;
   /**
    * Counts every stored sample and is reduced modulo `sampleCount` only when writing, so
    * `min(sampleIndex, sampleCount)` tells how many slots hold data.
    */
   private static int sampleIndex;
   /**
    * -1 means there is no previous reading, so the first call after a reset only sets the
    * baseline.
    */
   private static long lastGameTime;
   private static long lastNanoTime;
   private final BooleanSetting displaySetting;

   public TpsHud2() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 216);
      this.displaySetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.addSettings(this.displaySetting);
   }

   // Records a TPS sample from how far the world time advanced since the previous call.
   public static void recordGameTime(long gameTime) {
      long currentNanoTime = System.nanoTime();
      if (lastGameTime >= 0L && gameTime > lastGameTime) {
         double elapsedSeconds = (double)(currentNanoTime - lastNanoTime) / 1.0E9D;
         // Gaps of 0.2 s or less are dropped, but the baseline below still moves on. Example: 10
         // ticks over 0.5 s gives 20 TPS, and 10 ticks over 0.8 s gives 12.5.
         if (elapsedSeconds > 0.2D) {
            samples[sampleIndex++ % sampleCount] = Math.min(20.0D, (double)(gameTime - lastGameTime) / elapsedSeconds);
         }
      }

      lastGameTime = gameTime;
      lastNanoTime = currentNanoTime;
   }

   /**
    * The array is not cleared; after a reset, `count` covers only slots written since then.
    */
   public static void resetSamples() {
      sampleIndex = 0;
      lastGameTime = -1L;
   }

   @Override
   public void onDisable() {
      super.onDisable();
      resetSamples();
   }

   @Override
   protected long getUpdateInterval() {
      return 500L;
   }

   @Override
   protected String refreshBounds() {
      double tps;
      if (this.mc.method_1542() && this.mc.method_1576() != null) {
         // The value is turned into milliseconds and floored at 50, so the result never exceeds
         // 20. Example: 80 ms gives 1000/80 = 12.5.
         tps = Math.min(20.0D, 1000.0D / Math.max(50.0D, (double)this.mc.method_1576().method_54834() / 1000000.0D));
         return this.tpsFormat(tps) + "";
      } else {
         int count = Math.min(sampleIndex, sampleCount);
         if (count == 0) {
            return StringDecoder.decode("");
         } else {
            tps = 0.0D;

            int i;
            for(i = 0; i < count; ++i) {
               tps += samples[i];
            }

            tps /= (double)count;
            return this.tpsFormat(tps) + "";
         }
      }
   }

   private String tpsFormat(double tps) {
      // With the setting off, the TPS is rounded to a whole number.
      return this.displaySetting.getValue() ? String.format(Locale.ROOT, StringDecoder.decode(""), tps) : Long.toString(Math.round(tps));
   }

   @Override
   protected List<String> defaultLines() {
      return List.of(StringDecoder.decode(""));
   }

   static {
      sampleCount = 5;
      samples = new double[sampleCount];
      lastGameTime = -1L;
   }
}
