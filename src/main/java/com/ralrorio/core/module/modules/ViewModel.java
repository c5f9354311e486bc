package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_1268;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Holds the settings for how held items are drawn in first person and exposes them to rendering
 * code through static methods that read the last constructed instance. Each hand has its own
 * OffsetSettings group, which selectHand returns only while the module is enabled; applyTransform
 * and getScale build on that choice. A per-hand tick counter drives an optional swing animation:
 * onSwing or onTick starts it, onTick advances and ends it, and getSwingProgress turns it into an
 * eased angle. Labels for every setting come from a string table filled once in the static
 * initializer.
 */
public final class ViewModel extends Module {

   /**
    * Set by the constructor; every static accessor reads it and returns a neutral value while it
    * is still null.
    */
   private static ViewModel instance;


   /**
    * Per-hand offset group returned by selectHand for the main hand; its settings get their own
    * tab.
    */
   private final OffsetSettings mainHand;

   private final OffsetSettings offHand;


   /**
    * Shared translation from -2 to 2 in steps of 0.01, shown only in Custom mode and read by
    * getOffsetValues together with the eight settings below.
    */
   private final DoubleSetting offsetX;

   private final DoubleSetting offsetY;

   private final DoubleSetting offsetZ;

   /**
    * Rotation in degrees from -180 to 180; like the offsets it is visible only when mode is
    * Custom.
    */
   private final DoubleSetting rotationX;

   private final DoubleSetting rotationY;

   private final DoubleSetting rotationZ;

   /**
    * Swing angle in degrees; swingX defaults to -60 while the other two default to 0.
    */
   private final DoubleSetting swingX;

   private final DoubleSetting swingY;

   private final DoubleSetting swingZ;

   /**
    * Ranges from 0.5 to 4; scaleSwingDuration divides tick counts by it, so a value of 2.0 halves
    * them.
    */
   private final DoubleSetting scale;

   /**
    * When true and the module is enabled, restartsSwing reports true.
    */
   private final BooleanSetting renderWhenEmpty;

   private final EnumSetting<RenderMode> mode;

   /**
    * Gates the swing animation: with it off, neither onSwing nor item use starts a swing, and
    * getSwingProgress returns 0.
    */
   private final BooleanSetting animateSwing;

   /**
    * Filters which trigger may start a swing: Attack blocks item-use triggers, Use blocks onSwing
    * triggers, and Both allows either.
    */
   private final EnumSetting<SwingHand> hand;

   /**
    * Swing length in ticks, 3 to 20, read as an int by onTick and getSwingProgress.
    */
   private final DoubleSetting swingDuration;

   /**
    * One counter per hand, indexed by hand ordinal; -1 means idle, 0 starts a swing, and onTick
    * sets it back to -1 once it passes swingDuration.
    */
   private final int[] swingTicks;

   /**
    * Item-use state from the previous tick, so a swing starts only on the tick use begins, not on
    * every tick it continues.
    */
   private boolean wasUsingItem;

   /**
    * Setting names and tab labels, indexed directly by the constructor.
    */
   private static final String[] strings;


   static {
      // Unmasks two blobs of length-prefixed, XOR-masked chunks; the table itself comes from the decoder.
      String[] decoded = new String[24];
      // Number of chunks unmasked so far, which is also the next free slot in decoded.
      int count = 0;
      String blob = StringDecoder.decode("");
      int blobLength = blob.length();
      // The first chunk length is fixed; each later length is read from the character that follows
      // the previous chunk.
      int chunkLength = 11;
      int index = -1;
      boolean lastBlob = false;
      while (true) {
         index++;
         char[] chars = blob.substring(index, index + chunkLength).toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            // The mask cycles every seven positions, so position 7 uses the same mask as position
            // 0.
            switch (pos % 7) {
               case 0:
                  mask = 37;
                  break;
               case 1:
                  mask = 3;
                  break;
               case 2:
                  mask = 93;
                  break;
               case 3:
                  mask = 77;
                  break;
               case 4:
                  mask = 39;
                  break;
               case 5:
                  mask = 68;
                  break;
               default:
                  mask = 60;
                  break;
            }
            // XOR with the same mask restores the character, because applying it twice cancels
            // out.
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         decoded[count++] = new String(chars).intern();
         // index now points at the length character for the next chunk; the index++ at the top of
         // the loop then steps past it.
         index += chunkLength;
         if (index < blobLength) {
            chunkLength = blob.charAt(index);
            continue;
         }
         // Finishing the second blob assigns strings and leaves the loop.
         if (lastBlob) {
            strings = new String[]{StringDecoder.decode(""),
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
                  StringDecoder.decode("")};
            break;
         }
         // After the first blob, the cursor and chunk length are reset for the second blob, whose
         // first chunk is ten characters.
         blob = StringDecoder.decode("");
         blobLength = blob.length();
         chunkLength = 10;
         index = -1;
         lastBlob = true;
      }
   }


   /**
    * Builds every setting, registers them in display order, assigns tabs, and publishes this
    * object as the shared instance.
    */
   public ViewModel() {
      super(strings[7], strings[1], ModuleCategory.RENDER, false);
      // The flag is read once here; when it is set, each loop below stops at its first element.
      boolean bypassed = VisualsModule.bypassed;
      this.mainHand = new OffsetSettings(strings[15]);
      this.offHand = new OffsetSettings(strings[4]);
      this.offsetX = new DoubleSetting(strings[20], -2.0D, 2.0D, 0.56D, 0.01D);
      this.offsetY = new DoubleSetting(strings[10], -2.0D, 2.0D, -0.32D, 0.01D);
      this.offsetZ = new DoubleSetting(strings[16], -2.0D, 2.0D, -0.72D, 0.01D);
      this.rotationX = new DoubleSetting(strings[5], -180.0D, 180.0D, 0.0D, 1.0D);
      this.rotationY = new DoubleSetting(strings[2], -180.0D, 180.0D, 0.0D, 1.0D);
      this.rotationZ = new DoubleSetting(strings[23], -180.0D, 180.0D, 0.0D, 1.0D);
      this.swingX = new DoubleSetting(strings[0], -180.0D, 180.0D, -60.0D, 1.0D);
      this.swingY = new DoubleSetting(strings[11], -180.0D, 180.0D, 0.0D, 1.0D);
      this.swingZ = new DoubleSetting(strings[22], -180.0D, 180.0D, 0.0D, 1.0D);
      this.scale = new DoubleSetting(strings[21], 0.5D, 4.0D, 1.0D, 0.1D);
      this.renderWhenEmpty = new BooleanSetting(strings[14], false);
      this.mode = new EnumSetting<>(strings[12], RenderMode.Normal);
      this.animateSwing = new BooleanSetting(strings[13], false);
      this.hand = new EnumSetting<>(strings[6], SwingHand.Both);
      this.swingDuration = new DoubleSetting(strings[8], 3.0D, 20.0D, 8.0D, 1.0D);
      // Both hands start idle.
      this.swingTicks = new int[]{-1, -1};
      // Published before the settings are registered, so the static accessors see this object from
      // this point on.
      instance = this;
      this.addSettings(new Setting[]{this.mode, this.scale, this.renderWhenEmpty, this.animateSwing, this.hand, this.swingDuration});
      // The hand filter and duration are nested under the animation toggle.
      this.animateSwing.children(new Setting[]{this.hand, this.swingDuration});
      this.addSettings(new Setting[]{this.offsetX, this.offsetY, this.offsetZ, this.rotationX, this.rotationY, this.rotationZ, this.swingX, this.swingY, this.swingZ});
      this.addSettings(this.mainHand.getSettings());
      this.addSettings(this.offHand.getSettings());
      this.mode.tab(strings[18]);
      this.scale.tab(strings[3]);
      this.renderWhenEmpty.tab(strings[3]);
      this.animateSwing.tab(strings[3]);
      Setting[] settings = new Setting[]{this.offsetX, this.offsetY, this.offsetZ, this.rotationX, this.rotationY, this.rotationZ, this.swingX, this.swingY, this.swingZ};
      int count = settings.length;

      Setting setting;
      int index;
      for(index = 0; index < count; ++index) {
         setting = settings[index];
         setting.tab(strings[9]);
         if (bypassed) {
            break;
         }

         // The shared offsets and rotations stay hidden unless mode is Custom.
         setting.visibleWhen(this::isCustomMode);
         if (bypassed) {
            break;
         }
      }

      // The main-hand and off-hand groups each get their own tab.
      settings = this.mainHand.getSettings();
      count = settings.length;

      for(index = 0; index < count; ++index) {
         setting = settings[index];
         if (bypassed) {
            break;
         }
         setting.tab(strings[17]);
      }

      settings = this.offHand.getSettings();
      count = settings.length;

      for(index = 0; index < count; ++index) {
         setting = settings[index];
         setting.tab(strings[19]);
         if (bypassed) {
            break;
         }
      }

   }


   /**
    * Returns nine values in a fixed order (offset X, Y, Z, then rotation X, Y, Z, then swing X, Y,
    * Z), or null before any instance exists; unlike selectHand, it does not check whether the
    * module is enabled.
    */
   public static double[] getOffsetValues() {
      ViewModel vm = instance;
      if (vm == null) {
         return null;
      } else {
         return new double[]{vm.offsetX.getValue(), vm.offsetY.getValue(), vm.offsetZ.getValue(), vm.rotationX.getValue(), vm.rotationY.getValue(), vm.rotationZ.getValue(), vm.swingX.getValue(), vm.swingY.getValue(), vm.swingZ.getValue()};
      }
   }

   /**
    * Returns the group for the requested hand only when an instance exists and is enabled;
    * otherwise it returns null, which callers treat as no change.
    */
   public static OffsetSettings selectHand(boolean mainHand) {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      if (bypassed || module == null) {
         return null;
      } else if (!bypassed && module.isEnabled()) {
         return mainHand ? module.mainHand : module.offHand;
      } else {
         return null;
      }
   }

   /**
    * Does nothing when no group is selected or the group reports identity. Otherwise it translates
    * first and then rotates about X, Y and Z in that order, so the rotations pivot around the
    * moved origin; zero angles are skipped.
    */
   public static void applyTransform(class_4587 matrices, boolean mainHand) {
      boolean bypassed = VisualsModule.bypassed;
      OffsetSettings offsets = selectHand(mainHand);
      if (!bypassed && offsets != null) {
         if (!bypassed && offsets.isIdentity()) {
            return;
         }

         matrices.method_46416((float)offsets.translateX.getValue(), (float)offsets.translateY.getValue(), (float)offsets.translateZ.getValue());
         if (!bypassed && offsets.rotateX.getValue() != 0.0D) {
            matrices.method_22907(class_7833.field_40714.rotationDegrees((float)offsets.rotateX.getValue()));
         }

         if (bypassed || offsets.rotateY.getValue() != 0.0D) {
            matrices.method_22907(class_7833.field_40716.rotationDegrees((float)offsets.rotateY.getValue()));
         }

         if (!bypassed && offsets.rotateZ.getValue() != 0.0D) {
            matrices.method_22907(class_7833.field_40718.rotationDegrees((float)offsets.rotateZ.getValue()));
         }
      }

   }

   /**
    * Falls back to 1.0, meaning no scaling, when selectHand gives null.
    */
   public static float getScale(boolean mainHand) {
      boolean bypassed = VisualsModule.bypassed;
      OffsetSettings offsets = selectHand(mainHand);
      return bypassed || offsets != null ? offsets.getScale() : 1.0F;
   }

   /**
    * Reports Normal unless an enabled instance exists, so disabling the module restores default
    * rendering.
    */
   public static RenderMode getMode() {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      if (!bypassed && module != null) {
         return !bypassed && module.isEnabled() ? module.mode.getValue() : RenderMode.Normal;
      } else {
         return RenderMode.Normal;
      }
   }

   public static ViewModel getInstance() {
      return instance;
   }

   /**
    * Divides a tick count by scale and rounds; for example, base 6 with scale 4 gives round(1.5) =
    * 2. The result is at least 1, so a large scale never yields zero ticks. Without an enabled
    * instance, base is returned unchanged.
    */
   public static int scaleSwingDuration(int base) {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      if (bypassed || module == null) {
         return base;
      } else if (!bypassed && !module.isEnabled()) {
         return base;
      } else {
         int scaled = bypassed ? base : (int)Math.round(base / module.scale.getValue());
         return Math.max(1, scaled);
      }
   }

   /**
    * True only when an enabled instance has renderWhenEmpty set.
    */
   public static boolean restartsSwing() {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      return !bypassed && module != null ? (bypassed || module.isEnabled()) && module.renderWhenEmpty.getValue() : false;
   }

   @Override
   public void onTick() {
      boolean bypassed = VisualsModule.bypassed;
      if (bypassed || this.mc.field_1724 != null) {
         boolean usingItem = this.mc.field_1724.method_6115();
         // Edge detection: fires when usingItem is true now but was false last tick, and only if
         // animation is on and the hand filter is not Attack.
         if (!bypassed && usingItem && !this.wasUsingItem && (bypassed || this.animateSwing.getValue()) && (bypassed || this.hand.getValue() != SwingHand.Attack)) {
            this.startSwing(this.mc.field_1724.method_6058());
         }

         this.wasUsingItem = usingItem;

         for(int i = 0; i < 2; ++i) {
            // Idle counters stay at -1; an active counter increments and returns to -1 once it
            // exceeds the duration. With duration 8, a counter holds the values 0 through 8 before
            // going idle.
            if ((bypassed || this.swingTicks[i] >= 0) && ++this.swingTicks[i] > this.swingDuration.getIntValue()) {
               this.swingTicks[i] = -1;
            }

            if (bypassed) {
               break;
            }
         }

      }
   }

   /**
    * Begins a swing only if that hand is idle, so a repeated trigger mid-swing does not restart
    * it.
    */
   private void startSwing(class_1268 handToSwing) {
      boolean bypassed = VisualsModule.bypassed;
      if (bypassed || this.swingTicks[handToSwing.ordinal()] < 0) {
         this.swingTicks[handToSwing.ordinal()] = 0;
      }
   }

   /**
    * Entry point for swing events; it starts a swing only when an enabled instance has
    * animateSwing on and the hand filter is not Use.
    */
   public static void onSwing(class_1268 handToSwing) {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      if (!bypassed && module != null) {
         if (bypassed || module.isEnabled()) {
            if (bypassed || module.animateSwing.getValue()) {
               if (bypassed || module.hand.getValue() != SwingHand.Use) {
                  module.startSwing(handToSwing);
               }

            }
         }
      }
   }

   /**
    * Maps the hand's counter to an angle from 0 to 360; counters below 1, including idle -1 and
    * the just-started 0, give 0.
    */
   public static float getSwingProgress(class_1268 handToSwing, float tickDelta) {
      boolean bypassed = VisualsModule.bypassed;
      ViewModel module = instance;
      if (!bypassed && module != null) {
         if (bypassed || module.isEnabled() && (bypassed || module.animateSwing.getValue())) {
            int swingTick = module.swingTicks[handToSwing.ordinal()];
            if (swingTick < 1) {
               return 0.0F;
            } else {
               // Cubic ease-out across the swing duration, as degrees of a full turn.
               float progress = (swingTick - 1 + tickDelta) / module.swingDuration.getIntValue();
               float clamped = Math.min(1.0F, progress);
               float eased = 1.0F - clamped;
               // Continuing that example, 1 - 0.4375^3 ≈ 0.916, or about 330 degrees; progress is
               // capped at 1, so the angle never passes 360.
               float eased2 = 1.0F - eased * eased * eased;
               return 360.0F * eased2;
            }
         } else {
            return 0.0F;
         }
      } else {
         return 0.0F;
      }
   }

   /**
    * Visibility predicate for the shared offset and rotation settings.
    */
   private Boolean isCustomMode() {
      return this.mode.getValue() == RenderMode.Custom;
   }
}
