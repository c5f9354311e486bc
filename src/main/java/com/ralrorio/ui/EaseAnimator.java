/*
 * The menu's open and close motion. Each frame moves a linear fraction towards 1 (open) or 0
 * (closing) over a quarter second of nanoTime, and returns it through an ease-out cubic, so 0 is
 * returned exactly when a closing animation has ended. A frame that comes more than 250 ms (of
 * the caller's millisecond clock) after the previous one belongs to a newly opened menu: the
 * motion starts again from closed.
 */
package com.ralrorio.ui;

import com.ralrorio.clickgui.render.Easing;

final class EaseAnimator {
   private static final float DURATION_SECONDS = 0.25F;
   private static final long REOPEN_GAP_MILLIS = 250L;
   private float linear;
   private long lastNanos;
   private long lastNow = Long.MIN_VALUE;

   float animate(long now, long nanoTime, boolean closing) {
      if (this.lastNow == Long.MIN_VALUE || now - this.lastNow > REOPEN_GAP_MILLIS) {
         this.linear = 0.0F;
         this.lastNanos = nanoTime;
      }

      this.lastNow = now;
      float step = (float)(nanoTime - this.lastNanos) / 1.0E9F / DURATION_SECONDS;
      this.lastNanos = nanoTime;
      this.linear = Math.max(0.0F, Math.min(1.0F, this.linear + (closing ? -step : step)));
      return Easing.easeOutCubic(this.linear);
   }
}
