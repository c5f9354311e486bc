/*
 * Holds the settings of a keystrokes HUD module and draws an optional mouse-trail panel next to
 * it. On each HUD frame, onHudRender passes the module position to HudLayout.computeLayout and
 * keeps the bounds it returns, then renderKeys draws the trail panel if the trail toggle is on.
 * Before drawing, updatePhysics reads mouse deltas from MouseDeltaAccumulator into an offset
 * clamped to [-1, 1] that eases back to the centre when the mouse rests. It also samples that
 * offset into a bounded deque, which renderKeys replays oldest to newest with fading alpha.
 * Position, scale and the trail widget state are persisted through writeExtra and readExtra, and
 * the public getters expose the key and mouse settings to callers.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.HudStyle;
import com.ralrorio.core.gui.Round;
import com.ralrorio.core.hud.HudLayout;
import com.ralrorio.core.input.MouseDeltaAccumulator;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.HudProvider;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleSettingStore;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.render.HudWidget;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class KeystrokesHud extends Module implements HudElement, HudProvider {

   /**
    * Set by the constructor, so the most recently constructed module wins; getInstance returns
    * null until one has been built.
    */
   private static KeystrokesHud instance;
   private final BooleanSetting showPanel;
   private final BooleanSetting showCounts;
   private final BooleanSetting showMouse;
   private final BooleanSetting showBorder;
   private final DoubleSetting hudScale;
   private final DoubleSetting keySize;
   private final DoubleSetting spacing;
   private final DoubleSetting mouseSize;
   private final ColorSetting keyColor;
   private final ColorSetting pressedColor;
   private final ColorSetting textColor;
   private final ColorSetting outlineColor;
   private final ColorSetting shadowColor;
   private final ColorSetting mouseColor;
   private final ColorSetting mousePressedColor;
   private final EnumSetting<HudStyle.Look> keyStyle;
   private final BooleanSetting mouseTrail;
   private final DoubleSetting panelWidth;
   private final DoubleSetting panelHeight;
   /**
    * Converts raw mouse delta into offset units; a delta of 500 moves the offset by 0.6, before
    * the clamp to [-1, 1].
    */
   private static final float MOUSE_SENSITIVITY = 0.0012F;
   /**
    * Exponential decay rate per second, applied once the mouse rests; with dt 0.1 s the factor is
    * exp(-0.08), about 0.923.
    */
   private static final float DECAY_RATE = 0.8F;
   /**
    * Seconds of near-still mouse needed before the offset starts decaying toward the centre.
    */
   private static final float IDLE_THRESHOLD = 0.06F;
   private final DoubleSetting fadeDistance;
   private final EnumSetting<DotShape> dotShape;
   private final DoubleSetting dotSize;
   private final EnumSetting<TrailStyle> trailStyle;
   private final EnumSetting<HudStyle.Look> panelStyle;
   private final ColorSetting trailColor;
   /**
    * The oldest sample is at the head and the newest at the tail; updatePhysics caps the size at
    * 160 by dropping from the head.
    */
   private final Deque<HitCounterModule.Point> trailPoints;
   /**
    * Normalised panel position in [-1, 1]; renderKeys multiplies it by the panel radius to get
    * pixels.
    */
   private float offsetX;
   private float offsetY;
   /**
    * Zero means no frame has been timed yet, so the first updatePhysics call uses dt 0.
    */
   private long lastFrameTime;
   /**
    * Time accumulated since the last trail sample; a new point is added only once this reaches
    * 0.012 s or the deque is empty.
    */
   private float idleTime;
   /**
    * Accumulated time the mouse has stayed nearly still; it resets to 0 whenever the mouse moves.
    */
   private float speed;
   /**
    * Separate movable widget for the trail panel, exposed through extraHuds and saved with this
    * module's extra JSON.
    */
   private final HudWidget hudElement;
   private int hudX;
   private int hudY;
   /**
    * Empty until the first rendered frame replaces it with the layout bounds.
    */
   private int[] lastBounds;
   private static final String[] keystrokes_hud;
   private static final long[] table;
   private static final Integer[] cache;


   public KeystrokesHud() {
      super(keystrokes_hud[10], keystrokes_hud[18], ModuleCategory.HUD, true);
      this.showPanel = new BooleanSetting(keystrokes_hud[32], true);
      this.showCounts = new BooleanSetting(keystrokes_hud[9], true);
      this.showMouse = new BooleanSetting(keystrokes_hud[37], true);
      this.showBorder = new BooleanSetting(keystrokes_hud[13], false);
      this.hudScale = new DoubleSetting(keystrokes_hud[22], 0.5D, 3.0D, 0.9D, 0.05D);
      this.keySize = new DoubleSetting(keystrokes_hud[29], 8.0D, 40.0D, 20.0D, 1.0D);
      this.spacing = new DoubleSetting(keystrokes_hud[33], 0.0D, 10.0D, 0.0D, 1.0D);
      this.mouseSize = new DoubleSetting(keystrokes_hud[21], 8.0D, 40.0D, 20.0D, 1.0D);
      this.keyColor = new ColorSetting(keystrokes_hud[28], decodeInt(26335, 6587239773955112641L));
      this.pressedColor = new ColorSetting(keystrokes_hud[14], decodeInt(26009, 5218092239226453377L));
      this.textColor = new ColorSetting(keystrokes_hud[30], -1);
      this.outlineColor = new ColorSetting(keystrokes_hud[7], -1);
      this.shadowColor = new ColorSetting(keystrokes_hud[6], 0);
      this.mouseColor = new ColorSetting(keystrokes_hud[24], decodeInt(8143, 3055124046311770069L));
      this.mousePressedColor = new ColorSetting(keystrokes_hud[25], decodeInt(27175, 1159744391774548542L));
      this.keyStyle = new EnumSetting<>(keystrokes_hud[2], HudStyle.Look.Glass);
      this.mouseTrail = new BooleanSetting(keystrokes_hud[36], false);
      this.panelWidth = new DoubleSetting(keystrokes_hud[12], 40.0D, 300.0D, 110.0D, 2.0D);
      this.panelHeight = new DoubleSetting(keystrokes_hud[3], 30.0D, 220.0D, 62.0D, 2.0D);
      this.fadeDistance = new DoubleSetting(keystrokes_hud[5], 0.0D, 160.0D, 60.0D, 1.0D);
      this.dotShape = new EnumSetting<>(keystrokes_hud[0], DotShape.Dot);
      this.dotSize = new DoubleSetting(keystrokes_hud[4], 2.0D, 14.0D, 4.0D, 1.0D);
      this.trailStyle = new EnumSetting<>(keystrokes_hud[19], TrailStyle.Line);
      this.panelStyle = new EnumSetting<>(keystrokes_hud[27], HudStyle.Look.Glass);
      this.trailColor = new ColorSetting(keystrokes_hud[26], decodeInt(15916, 3329966509942171191L));
      this.trailPoints = new ArrayDeque<>();
      this.hudElement = new HudWidget(keystrokes_hud[20], 4, 60);
      this.hudX = decodeInt(13793, 1318414922081758716L);
      this.hudY = decodeInt(13971, 4565819419200941708L);
      this.lastBounds = new int[0];
      instance = this;
      // The order of this list decides the order in which settings are registered.
      this.addSettings(this.showPanel, this.keySize, this.spacing, this.showBorder, this.showCounts, this.mouseSize, this.showMouse, this.mousePressedColor, this.mouseTrail, this.panelWidth, this.panelHeight, this.panelStyle, this.fadeDistance, this.trailStyle, this.dotShape, this.dotSize, this.trailColor, this.hudScale, this.keyStyle, this.keyColor, this.pressedColor, this.textColor, this.outlineColor, this.shadowColor, this.mouseColor);
      // Nests dependent settings under a parent toggle; the trail toggle owns every setting for
      // the trail panel.
      this.showPanel.children(this.keySize, this.showBorder);
      this.showCounts.children(this.mouseSize);
      this.showMouse.children(this.mousePressedColor);
      this.mouseTrail.children(this.panelWidth, this.panelHeight, this.panelStyle, this.fadeDistance, this.trailStyle, this.dotShape, this.dotSize, this.trailColor);
      // Assigns settings to named tabs; settings that share an index from the string table land in
      // the same tab.
      this.showPanel.tab(keystrokes_hud[11]);
      this.spacing.tab(keystrokes_hud[35]);
      this.showCounts.tab(keystrokes_hud[38]);
      this.showMouse.tab(keystrokes_hud[38]);
      this.mouseTrail.tab(keystrokes_hud[23]);
      this.panelWidth.tab(keystrokes_hud[34]);
      this.panelHeight.tab(keystrokes_hud[34]);
      this.panelStyle.tab(keystrokes_hud[34]);
      this.fadeDistance.tab(keystrokes_hud[34]);
      this.trailStyle.tab(keystrokes_hud[34]);
      this.dotShape.tab(keystrokes_hud[34]);
      this.dotSize.tab(keystrokes_hud[34]);
      this.trailColor.tab(keystrokes_hud[34]);
      this.hudScale.tab(keystrokes_hud[17]);
      this.keyStyle.tab(keystrokes_hud[31]);
      this.keyColor.tab(keystrokes_hud[31]);
      this.pressedColor.tab(keystrokes_hud[31]);
      this.textColor.tab(keystrokes_hud[31]);
      this.outlineColor.tab(keystrokes_hud[31]);
      this.shadowColor.tab(keystrokes_hud[31]);
      this.mouseColor.tab(keystrokes_hud[31]);
   }

   public static KeystrokesHud getInstance() {
      return instance;
   }

   @Override
   public void onHudRender(class_332 context) {
      class_310 client = class_310.method_1551();
      // Draws only when the client's player field is set or Flags.debugFlag is set, and only while
      // the options flag field_1842 is false.
      if((Flags.debugFlag || client.field_1724 != null) && !client.field_1690.field_1842) {
         // Refreshed every frame, so getLastBounds always reflects the most recently drawn layout.
         this.lastBounds = HudLayout.computeLayout(context, client, this.hudX, this.hudY);
         this.renderKeys(context);
      }
   }

   private void renderKeys(class_332 context) {
      // With the trail off, the else branch clears the widget's bounds so it claims no screen
      // area.
      if(Flags.debugFlag || this.mouseTrail.getValue()) {
         int panelW = (int)this.panelWidth.getValue();
         int panelH = (int)this.panelHeight.getValue();
         int boxX = this.hudElement.getHudX();
         int boxY = this.hudElement.getHudY();
         // Pushes the current panel size to the widget every frame, so size changes made in
         // settings show up at once.
         this.hudElement.setBounds(panelW, panelH);
         float scale = this.hudElement.getHudScale();
         // Scales about the panel's top-left corner: translate to it, scale, translate back. With
         // the box at (100, 50) and scale 2, the point (110, 50) lands at (120, 50) while the
         // corner stays fixed.
         context.method_51448().pushMatrix();
         context.method_51448().translate(boxX, boxY);
         context.method_51448().scale(scale, scale);
         context.method_51448().translate(-boxX, -boxY);
         int track = this.trailColor.getPacked();
         HudStyle.panel(context, boxX, boxY, panelW, panelH, track, this.panelStyle.getValue());
         // Runs before drawing so the offset and the newest sample belong to this frame.
         this.updatePhysics();
         int centerX = boxX + panelW / 2;
         int centerY = boxY + panelH / 2;
         // Half the panel minus a 3-pixel margin, never below 1; a width of 110 gives radiusX 52.
         int radiusX = Math.max(1, panelW / 2 - 3);
         int radiusY = Math.max(1, panelH / 2 - 3);
         int fadeDistance = (int)this.fadeDistance.getValue();
         int dotSize = (int)this.dotSize.getValue();
         // Clips everything drawn until method_44380 to the panel rectangle, so trail points at
         // the edge cannot spill outside.
         context.method_44379(boxX, boxY, boxX + panelW, boxY + panelH);
         int total = this.trailPoints.size();
         int tick = 0;
         float lastSx = Float.NaN;
         float lastSy = Float.NaN;
         // The dotted style keeps only every third age; the other styles keep every point.
         int skip = this.trailStyle.getValue() == TrailStyle.Dots?3:1;

         for(HitCounterModule.Point p : this.trailPoints) {
            ++tick;
            // Ages count down from the head, so with 160 points the first one iterated has age 159
            // and the newest has age 0.
            int age = total - tick;
            if(Flags.debugFlag) {
               return;
            }

            // Skip points beyond the fade distance, and thin out points for the dotted style
            if(age >= fadeDistance || age % skip != 0) {
               continue;
            }

            // Maps the stored normalised offset into panel pixels around the centre.
            float sx = centerX + p.x() * radiusX;
            float sy = centerY + p.y() * radiusY;
            // 0 for the newest point and close to 1 near the fade limit; the max guards against
            // division by zero.
            float fade = (float)age / (float)Math.max(1, fadeDistance);
            // The first kept point has no predecessor and only seeds lastSx and lastSy; each later
            // one draws a segment from the previous kept point.
            if(!Float.isNaN(lastSx)) {
               this.drawTrailSegment(context, lastSx, lastSy, sx, sy, fade, p.seed(), track, dotSize);
            }

            lastSx = sx;
            lastSy = sy;
         }

         context.method_44380();
         // The marker for the live cursor position sits at the current offset, not at the newest
         // stored sample.
         int originX = Math.round(centerX + this.offsetX * radiusX);
         int originY = Math.round(centerY + this.offsetY * radiusY);
         this.drawDot(context, originX, originY, dotSize, track);
         context.method_51448().popMatrix();
      } else {
         this.hudElement.resetBounds();
      }
   }

   private void drawTrailSegment(class_332 context, float x1, float y1, float x2, float y2, float fade, float seed, int baseColor, int dotSize) {
      // Scales the base colour's top byte by the remaining life; alpha 200 at fade 0.5 gives 100.
      int alpha = (int)((baseColor >>> 24 & 255) * (1.0F - fade));
      // Segments whose alpha is 3 or less are skipped, unless Flags.debugFlag is set.
      if(Flags.debugFlag || alpha > 3) {
         // Places the faded alpha in the top byte and keeps the other bits of baseColor that the
         // table-derived mask selects.
         int col = Flags.debugFlag?alpha:alpha << 24 | baseColor & decodeInt(32712, 1662260934632155092L);
         // The TrailStyle ordinal chooses the drawing: 0 a 1-pixel line, 1 a line that thins with
         // age, 2 a square at the endpoint, 3 a short stroke from the endpoint at a random angle.
         int style = Flags.debugFlag?1:this.trailStyle.getValue().ordinal();
         switch(style) {
         case 0:
            Round.stroke(context, x1, y1, x2, y2, 1, col);
            return;
         case 1:
            // Width tapers with age; dotSize 4 at fade 0.25 gives round(1.5) = 2, never below 1.
            Round.stroke(context, x1, y1, x2, y2, Math.max(1, Math.round(dotSize * 0.5F * (1.0F - fade))), col);
            if(!Flags.debugFlag) {
               return;
            }
         case 2:
            // Half-extent of the square; dotSize 4 at fade 0 gives round(1.6) = 2, so the square
            // is 4 pixels wide.
            int dot = Math.max(1, Math.round(dotSize * 0.4F * (1.0F - fade)));
            context.method_25294(Math.round(x2) - dot, Math.round(y2) - dot, Math.round(x2) + dot, Math.round(y2) + dot, col);
            if(!Flags.debugFlag) {
               return;
            }
         case 3:
            // The per-point seed, drawn from Math.random in [0, 1), becomes an angle over a full
            // turn that stays stable across frames.
            float angle = seed * (float) Math.PI * 2.0F;
            // Reach grows with age, so older points throw longer strokes; dotSize 4 at fade 0.5
            // reaches 3.2 pixels.
            float reach = fade * dotSize * 1.6F;
            Round.stroke(context, x2, y2, x2 + class_3532.method_15362(angle) * reach, y2 + class_3532.method_15374(angle) * reach, 1, col);
         default:
         }
      }
   }

   private void drawDot(class_332 context, int cx, int cy, int s, int color) {
      // The DotShape ordinal chooses the marker. Cases 0, 1 and 2 return right after drawing
      // unless Flags.debugFlag is set.
      switch(this.dotShape.getValue().ordinal()) {
      case 0:
         // An s-by-s rounded square centred on the point, with corner value s/2.
         Round.rect(context, cx - s / 2, cy - s / 2, s, s, s / 2, color);
         if(!Flags.debugFlag) {
            return;
         }
      case 1:
         // A 2s-by-2s box around the point, passing s where case 3 passes 1.
         Round.outline(context, cx - s, cy - s, s * 2, s * 2, s, color);
         if(!Flags.debugFlag) {
            return;
         }
      case 2:
         // A cross of 1-pixel bars; s = 4 gives arms 9 pixels long, since the extra +1 includes
         // the centre pixel.
         context.method_25294(cx - s, cy, cx + s + 1, cy + 1, color);
         context.method_25294(cx, cy - s, cx + 1, cy + s + 1, color);
         if(!Flags.debugFlag) {
            return;
         }
      case 3:
         Round.outline(context, cx - s, cy - s, s * 2, s * 2, 1, color);
      }
   }

   private void updatePhysics() {
      long now = System.nanoTime();
      // Frame time in seconds, capped at 0.1 so a long stall cannot push the decay or sampling
      // forward in one jump.
      float dt = this.lastFrameTime != 0L?Math.min(0.1F, (now - this.lastFrameTime) / 1.0E9F):0.0F;
      this.lastFrameTime = now;
      // Consuming the accumulated deltas means motion is counted once, by the first frame that
      // reads it.
      double dx = MouseDeltaAccumulator.consumeX();
      double dy = MouseDeltaAccumulator.consumeY();
      if(Flags.debugFlag) {
         this.speed = this.speed + dt;
         if(this.speed >= 0.012F) {
            this.idleTime = 0.0F;
         }
      } else {
         // Adds scaled motion and clamps to [-1, 1], so the marker cannot leave the panel radius.
         this.offsetX = class_3532.method_15363(this.offsetX + (float)dx * MOUSE_SENSITIVITY, -1.0F, 1.0F);
         this.offsetY = class_3532.method_15363(this.offsetY + (float)dy * MOUSE_SENSITIVITY, -1.0F, 1.0F);
         // Less than 0.5 total delta counts as still and adds to the still time; any larger motion
         // resets it.
         this.speed = Math.abs(dx) + Math.abs(dy) < 0.5D?this.speed + dt:0.0F;
         if(this.speed >= IDLE_THRESHOLD) {
            // Decays toward the centre only after IDLE_THRESHOLD of stillness; the factor depends
            // on dt, so the rate does not depend on frame rate.
            float k = (float)Math.exp(-DECAY_RATE * dt);
            this.offsetX *= k;
            this.offsetY *= k;
         }

         this.idleTime = this.idleTime + dt;
         // Limits sampling to about one point per 0.012 s, but always lets a point in when the
         // deque is empty.
         if(this.idleTime < 0.012F && !this.trailPoints.isEmpty()) {
            return;
         }

         this.idleTime = 0.0F;
      }

      this.trailPoints.addLast(new HitCounterModule.Point(this.offsetX, this.offsetY, (float)Math.random()));

      // Keeps at most 160 samples by dropping the oldest from the head.
      while(this.trailPoints.size() > 160) {
         this.trailPoints.removeFirst();
         if(Flags.debugFlag) {
            break;
         }
      }
   }

   @Override
   public List<HudElement> extraHuds() {
      // The trail widget is listed only while the trail toggle is on, or Flags.debugFlag is set.
      return !Flags.debugFlag && !this.mouseTrail.getValue()?List.of():List.of(this.hudElement);
   }

   @Override
   public void writeExtra(JsonObject json) {
      // Stores the module position under two string-table keys, followed by the trail widget's own
      // state.
      json.addProperty(keystrokes_hud[1], Integer.valueOf(this.hudX));
      json.addProperty(keystrokes_hud[15], Integer.valueOf(this.hudY));
      this.hudElement.save(json);
   }

   @Override
   public void readExtra(JsonObject json) {
      // Each coordinate is read only if its key exists; a missing key leaves the current value
      // unchanged.
      String key = keystrokes_hud[8];
      if(!Flags.debugFlag) {
         if(json.has(keystrokes_hud[8])) {
            this.hudX = json.get(keystrokes_hud[8]).getAsInt();
         }

         key = keystrokes_hud[16];
      }

      if(json.has(key)) {
         this.hudY = json.get(keystrokes_hud[16]).getAsInt();
      }

      // Runs after the position is restored, so the widget's saved state is applied whatever keys
      // were found.
      this.hudElement.load(json);
   }

   @Override
   public int getHudX() {
      return this.hudX;
   }

   @Override
   public int getHudY() {
      return this.hudY;
   }

   @Override
   public void setHudPos(int x, int y) {
      this.hudX = x;
      this.hudY = y;
   }

   @Override
   public int[] getLastBounds() {
      return this.lastBounds;
   }

   public boolean isShowPanel() {
      return this.showPanel.getValue();
   }

   public boolean isShowCounts() {
      return this.showCounts.getValue();
   }

   public boolean isShowMouse() {
      return this.showMouse.getValue();
   }

   public boolean isShowBorder() {
      return this.showBorder.getValue();
   }

   /**
    * Returns the scale at full double precision, whereas getHudScale narrows it to float for the
    * HUD interface.
    */
   public double getHudScale2() {
      return this.hudScale.getValue();
   }

   @Override
   public float getHudScale() {
      return (float)this.hudScale.getValue();
   }

   @Override
   public void setHudScale(float scale) {
      this.hudScale.setValue(scale);
   }

   @Override
   public void resetHudPos() {
      // Looks up the stored range for this module's HUD key; a null result leaves the position as
      // it is.
      int[] pos = ModuleSettingStore.getRange(this.hudKey());
      if(Flags.debugFlag) {
         return;
      }

      if(pos != null) {
         this.setHudPos(pos[0], pos[1]);
      }

      // Also restores the default scale and disables the HUD through setHudEnabled(false).
      this.hudScale.reset();
      this.setHudEnabled(false);
   }

   @Override
   public boolean isHudUnscaled() {
      return true;
   }

   public int getKeySize() {
      return this.keySize.getIntValue();
   }

   public int getSpacing() {
      return this.spacing.getIntValue();
   }

   public int getMouseSize() {
      return this.mouseSize.getIntValue();
   }

   public int getKeyColor() {
      return this.keyColor.getPacked();
   }

   public int getPressedColor() {
      return this.pressedColor.getPacked();
   }

   public int getTextColor() {
      return this.textColor.getPacked();
   }

   public int getOutlineColor() {
      return this.outlineColor.getPacked();
   }

   public int getShadowColor() {
      return this.shadowColor.getPacked();
   }

   public int getMouseColor() {
      return this.mouseColor.getPacked();
   }

   public int getMousePressedColor() {
      return this.mousePressedColor.getPacked();
   }

   public HudStyle.Look getKeyStyle() {
      return this.keyStyle.getValue();
   }

   private static int decodeInt(int id, long key) {
      // The slot index comes from id XOR the low 15 bits of key XOR a constant; it must fall
      // within the 8-entry table, or the array access throws.
      int index = id ^ (int)(key & 32767L) ^ 0x581d;
      if(cache[index] == null) {
         // Decoded lazily and cached, so each slot is XORed with its key at most once; later calls
         // reuse the cached value.
         cache[index] = Integer.valueOf((int)(table[index] ^ key));
      }

      return cache[index].intValue();
   }

   // Builds the string table and the encoded integer constant table
   static {
      try {
         String[] decoded = new String[39];
         int count = 0;
         // Reads length-prefixed segments: the first segment has a fixed length, and each later
         // length is read from the character just past the previous segment.
         String packed = StringDecoder.decode("");
         int packedLength = packed.length();
         int segmentLength = 6;
         int pos = -1;
         boolean secondPass = false;

         while(true) {
            ++pos;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();

            for(int k = 0; k < chars.length; ++k) {
               int mix;
               // Each character is XORed with a seven-value key that cycles with its position in
               // the segment.
               switch(k % 7) {
               case 0:
                  mix = 45;
                  break;
               case 1:
                  mix = 42;
                  break;
               case 2:
                  mix = 65;
                  break;
               case 3:
                  mix = 2;
                  break;
               case 4:
                  mix = 27;
                  break;
               case 5:
                  mix = 25;
                  break;
               default:
                  mix = 58;
               }

               chars[k] = (char)(chars[k] ^ mix);
            }

            decoded[count++] = (new String(chars)).intern();
            pos += segmentLength;
            if(pos < packedLength) {
               segmentLength = packed.charAt(pos);
               continue;
            }

            // The loop makes two passes over two packed sources; the second pass restarts at
            // position -1 with a first segment length of 3.
            if(secondPass) {
               break;
            }

            secondPass = true;
            packed = StringDecoder.decode("");
            packedLength = packed.length();
            segmentLength = 3;
            pos = -1;
         }

         keystrokes_hud = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

         long mask = 709280915137796304L;
         long[] longs = new long[8];
         int index = 0;
         String packedLongs = StringDecoder.decode("");
         int longsLength = packedLongs.length();
         int offset = 0;
         boolean secondChunk = false;

         while(true) {
            // Takes 8 characters at a time, gets their bytes in the decoded charset, and assembles
            // them big-endian into one long XORed with mask.
            byte[] bytes = packedLongs.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
            offset += 8;
            longs[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                  | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                  | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                  | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            // Continues while characters remain, then switches once to the second packed chunk;
            // together the chunks fill the 8 longs.
            if(offset < longsLength) {
               continue;
            }

            if(secondChunk) {
               break;
            }

            secondChunk = true;
            packedLongs = StringDecoder.decode("");
            longsLength = packedLongs.length();
            offset = 0;
         }

         table = longs;
         // Empty slots are filled lazily by decodeInt on first use.
         cache = new Integer[8];
      } catch (UnsupportedEncodingException e) {
         // The charset name passed to getBytes can be rejected; that failure aborts class
         // initialisation instead of leaving the tables unset.
         throw new ExceptionInInitializerError(e);
      }
   }
}
