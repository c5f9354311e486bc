/*
 * Adds a player's tier, and optionally a gamemode prefix, to nametags, based on a selectable tier
 * source and a persisted gamemode slug. The source setting is pushed to PlayerTiers in
 * onSettingsChanged. getMode checks the stored slug against that source's modes and falls back to
 * the first current mode when it no longer matches. Callers go through decorateNametag, which
 * applies the enable and hide-self rules, or createNametag, which skips them. Both build the text
 * in buildTierText. The static singleton set by the constructor lets isActive and getInstance
 * reach the module without a reference.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.player.PlayerTiers;
import com.ralrorio.core.player.TierType;
import com.ralrorio.core.player.Tiers;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_746;

public final class TiersNametagModule extends Module {
   private static final String[] strings;
   private static final long tierColorRgb;
   /**
    * Set only by the constructor, so isActive reads null until the module has been built.
    */
   private static TiersNametagModule instance;
   private final EnumSetting<TierSource> sourceSetting;
   private final BooleanSetting showPrefix;
   private final BooleanSetting hideSelf;
   private final ActionSetting cycleButton;
   private final EnumSetting<NametagsModule.TagSide> tagSide;
   /**
    * Gamemode slug, persisted through writeExtra and readExtra and advanced by the cycle button.
    * It may hold a slug that does not belong to the current source until getMode revalidates it.
    */
   private String mode;
   private final BooleanSetting globalToggle;

   public static TiersNametagModule getInstance() {
      return instance;
   }

   public String getMode() {
      // A slug left over from a previous source is replaced by the first mode of the current
      // tiers, so tier lookups always use a mode the source offers.
      if (!matchesMode(PlayerTiers.getSource(), this.mode)) {
         this.mode = PlayerTiers.currentTiers()[0].slug();
      }

      return this.mode;
   }

   /**
    * Case-insensitive linear search of the source's modes. It returns false for an empty list, and
    * also returns false as soon as the bypass flag is seen on a non-empty list.
    */
   private static boolean matchesMode(TierType source, String mode) {
      Tiers.Mode[] modes = PlayerTiers.tiersFor(source);
      boolean bypassed = VisualsModule.bypassed;
      int count = modes.length;
      int index = 0;

      boolean result;
      while(true) {
         if (index < count) {
            Tiers.Mode other = modes[index];
            if (bypassed) {
               result = false;
               break;
            }

            if (!other.slug().equalsIgnoreCase(mode)) {
               ++index;
               continue;
            }

            result = true;
            break;
         }

         result = false;
         break;
      }

      return result;
   }

   /**
    * Maps a slug to its display label by case-insensitive match. If nothing matches, or the bypass
    * flag is set, the slug itself is returned, so the cycle button always has text to show.
    */
   private static String labelFor(String mode) {
      boolean bypassed = VisualsModule.bypassed;
      Tiers.Mode[] modes = PlayerTiers.currentTiers();
      int count = modes.length;
      int index = 0;

      String result;
      while(true) {
         if (index < count) {
            Tiers.Mode other = modes[index];
            if (bypassed) {
               result = mode;
               break;
            }

            if (!other.slug().equalsIgnoreCase(mode)) {
               ++index;
               continue;
            }

            result = other.label();
            break;
         }

         result = mode;
         break;
      }

      return result;
   }

   /**
    * Moves the mode by direction steps around the current tier list, wrapping at either end, and
    * saves the config.
    */
   private void shiftMode(int direction) {
      Tiers.Mode[] available = PlayerTiers.currentTiers();
      boolean bypassed = VisualsModule.bypassed;
      int idx = 0;

      // If the stored slug is not found, idx stays 0, so a step of +1 lands on the second mode
      // rather than the first.
      for(int i = 0; i < available.length; ++i) {
         if (bypassed) {
            return;
         }

         if (available[i].slug().equalsIgnoreCase(this.mode)) {
            idx = i;
            break;
         }
      }

      // floorMod keeps the index in range for negative steps too: with 3 modes, idx 2 and +1 gives
      // 0, and idx 0 and -1 gives 2.
      this.mode = available[Math.floorMod(idx + direction, available.length)].slug();
      ConfigManager.save();
   }

   @Override
   public void writeExtra(JsonObject out) {
      out.addProperty(strings[10], this.mode);
   }

   @Override
   public void readExtra(JsonObject in) {
      // A missing key leaves the default slug in place, and getMode corrects any stale value
      // later.
      if (in.has(strings[4])) {
         this.mode = in.get(strings[4]).getAsString();
      }

   }

   @Override
   public void onSettingsChanged() {
      TierType source;
      // The switch relies on TierSource's declaration order: ordinals 1 to 3 map to specific
      // sources, and 0 or any other value falls back to MCTiers.
      switch (this.sourceSetting.getValue().ordinal()) {
         case 1:
            source = TierType.PvPHQ;
            break;
         case 2:
            source = TierType.PvPTiers;
            break;
         case 3:
            source = TierType.Subtiers;
            break;
         default:
            source = TierType.MCTiers;
            break;
      }

      PlayerTiers.setSource(source);
   }

   public boolean isTagSideRight() {
      return this.tagSide.getValue() == NametagsModule.TagSide.Right;
   }

   /**
    * Returns null when the module is disabled, or when hide-self is on and the UUID belongs to the
    * client's own player. Otherwise it builds the tier text. The bypass flag skips both checks.
    */
   public class_2561 decorateNametag(UUID uuid, String displayName) {
      if (VisualsModule.bypassed) {
         return this.buildTierText(uuid, displayName);
      } else if (!this.isEnabled()) {
         return null;
      } else if (!this.hideSelf.getValue() || !isLocalPlayer(uuid)) {
         return this.buildTierText(uuid, displayName);
      } else {
         return null;
      }
   }

   private static boolean isLocalPlayer(UUID uuid) {
      boolean bypassed = VisualsModule.bypassed;
      // The client player is null when no world is loaded, and in that case the non-bypass path
      // returns false.
      class_746 player = class_310.method_1551().field_1724;
      boolean result;
      if (bypassed || player != null) {
         result = player.method_5667().equals(uuid);
         if (bypassed) {
            return result;
         }

         if (result) {
            return true;
         }
      }

      return false;
   }

   /**
    * True only when the instance exists, is enabled and has its global toggle on.
    */
   public static boolean isActive() {
      boolean bypassed = VisualsModule.bypassed;
      TiersNametagModule module = instance;
      if (bypassed) {
         return module.globalToggle.getValue();
      }

      if (module != null) {
         if (module.isEnabled() && module.globalToggle.getValue()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds the tier text with no enable or hide-self filtering, unlike decorateNametag.
    */
   public class_2561 createNametag(UUID uuid, String displayName) {
      return this.buildTierText(uuid, displayName);
   }

   private class_2561 buildTierText(UUID uuid, String displayName) {
      boolean bypassed = VisualsModule.bypassed;
      String tier = PlayerTiers.getTier(uuid, this.getMode());
      // A pending retry takes priority over any cached tier, so a placeholder with fixed
      // formatting is shown while the lookup is outstanding.
      if (PlayerTiers.isRetryPending(uuid)) {
         return class_2561.method_43470(strings[3]).method_27692(class_124.field_1063);
      } else if (!bypassed && tier == null) {
         return null;
      } else if (!bypassed && tier.isEmpty()) {
         return null;
      } else {
         String label;
         // A tier equal to this decoded value yields null, just like a missing or empty tier.
         if (bypassed || !tier.equals(StringDecoder.decode(""))) {
            int tierColor = NametagsModule.tierColorOf(tier);
            // Starts from an empty mutable text so the optional prefix and the tier can be
            // appended in order.
            class_5250 builder = class_2561.method_43473();
            if (bypassed || this.showPrefix.getValue()) {
               label = PlayerTiers.getGamemodeLabel(this.getMode());
               // A gamemode with no label simply gets no prefix, and the tier is still appended.
               if (label != null) {
                  builder.method_10852(class_2561.method_43470(label).method_27694(TiersNametagModule::applyStyle));
               }
            }

            // The tier part is coloured by NametagsModule.tierColorOf, so each tier value keeps
            // the same colour as in the other nametag code.
            return builder.method_10852(class_2561.method_43470(tier).method_27694((style) -> {
               return applyColor(tierColor, style);
            }));
         } else {
            return null;
         }
      }
   }

   private static class_2583 applyColor(int color, class_2583 style) {
      return style.method_27703(class_5251.method_27717(color));
   }

   private static class_2583 applyStyle(class_2583 style) {
      // The prefix uses PlayerTiers.resourceIcon as its font and a fixed colour taken from the low
      // 32 bits of tierColorRgb.
      return style.method_27704(PlayerTiers.resourceIcon).method_27703(class_5251.method_27717((int)tierColorRgb));
   }

   private void nextMode() {
      this.shiftMode(1);
   }

   private String getModeLabel() {
      return labelFor(this.mode);
   }

   public TiersNametagModule() {
      // Registered in the RENDER category. The last argument is passed through to Module as false.
      super(strings[1], strings[0], ModuleCategory.RENDER, false);
      this.sourceSetting = new EnumSetting(strings[11], TierSource.MCTiers);
      this.mode = strings[7];
      // The button's caption is recomputed from getModeLabel, and pressing it steps one mode
      // forward.
      this.cycleButton = new ActionSetting(strings[2], this::getModeLabel, this::nextMode);
      this.tagSide = new EnumSetting(strings[5], NametagsModule.TagSide.Left);
      this.showPrefix = new BooleanSetting(strings[6], true);
      this.hideSelf = new BooleanSetting(strings[9], true);
      this.globalToggle = new BooleanSetting(strings[8], false);
      // Publishes this instance to the static accessors before the settings are registered.
      instance = this;
      this.addSettings(this.sourceSetting, this.cycleButton, this.tagSide, this.showPrefix, this.hideSelf, this.globalToggle);
   }

   static {
      String[] decoded = new String[12];
      int count = 0;
      // Two packed sources of length-prefixed segments, each masked with a repeating 7-step XOR pattern
      String packed = StringDecoder.decode("");
      int length = packed.length();
      // The first segment has a fixed length of 21. Each later segment's length is read from the
      // character just after the previous segment.
      int segmentLength = 21;
      int pos = -1;
      boolean lastSource = false;

      while(true) {
         // pos starts at -1, so this increment skips the length character that precedes every
         // segment after the first.
         ++pos;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();

         for(int n = 0; n < chars.length; ++n) {
            int mask;
            switch (n % 7) {
               case 0:
                  mask = 15;
                  break;
               case 1:
                  mask = 37;
                  break;
               case 2:
                  mask = 107;
                  break;
               case 3:
                  mask = 46;
                  break;
               case 4:
                  mask = 19;
                  break;
               case 5:
                  mask = 94;
                  break;
               default:
                  mask = 125;
                  break;
            }

            // Each character is XORed with the mask chosen by its position modulo 7, restarting at
            // position 0 for every segment.
            chars[n] = (char)(chars[n] ^ mask);
         }

         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         // Once the first source runs out, the second one is decoded with a first-segment length
         // of 4. The loop ends when the second source is exhausted.
         if (pos < length) {
            segmentLength = packed.charAt(pos);
         } else if (lastSource) {
            break;
         } else {
            packed = StringDecoder.decode("");
            length = packed.length();
            segmentLength = 4;
            pos = -1;
            lastSource = true;
         }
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
              StringDecoder.decode(""),
              StringDecoder.decode(""),
              StringDecoder.decode("")};
      // Computed once at class initialisation by XORing two long constants. Only its low 32 bits
      // are used, as an RGB colour.
      tierColorRgb = 0x9c01d2782a81cd5aL ^ 0xd0eb852a7e32a5L;
   }
}
