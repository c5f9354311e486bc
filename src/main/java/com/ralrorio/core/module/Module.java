package com.ralrorio.core.module;

import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.module.setting.Setting;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_332;

public abstract class Module {
   protected final class_310 mc = class_310.method_1551();
   private final String name;
   private final String description;
   private final ModuleCategory category;
   private final List<Setting> settings;
   private final IntSetting toggleKey;
   private boolean enabled;
   public static boolean sharedFlag = false;
   public static boolean flagToggle = false;
   public static boolean flowFlag = false;
   public static boolean toggled = false;

   private static final String toggleKeyName = decode("");

   protected Module(String name, String description, ModuleCategory category, boolean defaultEnabled) {
      this.settings = new ArrayList<>();
      this.name = name;
      this.description = description;
      this.category = category;
      this.enabled = defaultEnabled;
      this.toggleKey = new IntSetting(toggleKeyName, -1);
      this.addSettings(this.toggleKey);
   }

   public void onEnable() {
   }

   public void onDisable() {
   }

   public void onTick() {
   }

   public void onHudRender(class_332 graphics) {
   }

   public void onSettingsChanged() {
   }

   public void toggle() {
      int doIt = ModuleCategory.controlFlag;
      boolean next = this.enabled;
      if (doIt == 0) {
         next = !next;
      }

      this.setEnabled(next);
   }

   public void setEnabled(boolean state) {
      if (ModuleCategory.controlFlag != 0) {
         this.onDisable();
         return;
      }

      if (this.enabled != state) {
         this.enabled = state;
         if (state) {
            this.onEnable();
         } else {
            this.onDisable();
         }
      }
   }

   public void resetDefaults(String currentTab) {
      this.resetHudDefaults(currentTab);
      int doIt = ModuleCategory.controlFlag;
      Set<Setting> children = Collections.newSetFromMap(new IdentityHashMap<>());
      Iterator<Setting> iterator = this.settings.iterator();

      // collect every child setting so only top-level settings are reset directly
      while(true) {
         if (iterator.hasNext()) {
            Setting setting = iterator.next();
            if (doIt != 0) {
               break;
            }

            children.addAll(setting.getChildren());
            continue;
         }

         iterator = this.settings.iterator();
         break;
      }

      while(iterator.hasNext()) {
         Setting setting = iterator.next();
         if (children.contains(setting)) {
            continue;
         }

         if (doIt != 0 || currentTab != null) {
            if (!currentTab.equals(setting.getTab())) {
               continue;
            }
         }

         resetDeep(setting);
         if (doIt != 0) {
            break;
         }
      }
   }

   public static void resetDeep(Setting setting) {
      setting.reset();
      int doIt = ModuleCategory.controlFlag;
      Iterator iterator = setting.getChildren().iterator();

      while(iterator.hasNext()) {
         Setting child = (Setting)iterator.next();
         resetDeep(child);
         if (doIt != 0) {
            break;
         }
      }

   }

   protected void resetHudDefaults(String currentTab) {
      int doIt = ModuleCategory.controlFlag;
      if (doIt == 0 && this instanceof HudElement) {
         ((HudElement)this).resetHudPos();
      }

      if (!(this instanceof HudProvider)) {
         return;
      }

      Iterator iterator = ((HudProvider)this).extraHuds().iterator();

      while(iterator.hasNext()) {
         HudElement hud = (HudElement)iterator.next();
         hud.resetHudPos();
         if (doIt != 0) {
            break;
         }
      }

   }

   public void writeExtra(JsonObject obj) {
   }

   public void readExtra(JsonObject obj) {
   }

   protected void addSettings(Setting... settings) {
      this.settings.addAll(Arrays.asList(settings));
   }

   public List<Setting> getSettings() {
      return this.settings;
   }

   public IntSetting getToggleKey() {
      return this.toggleKey;
   }

   public String getName() {
      return this.name;
   }

   public String getDescription() {
      return this.description;
   }

   public ModuleCategory getCategory() {
      return this.category;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   // XOR-decodes an embedded string with a repeating 7-character key
   private static String decode(String m) {
      char[] buf = m.toCharArray();

      for(int i = 0; buf.length > i; ++i) {
         char current = buf[i];
         char key;
         switch(i % 7) {
         case 0 -> key = 'v';
         case 1 -> key = '0';
         case 2 -> key = '+';
         case 3 -> key = '\u0007';
         case 4 -> key = 'i';
         case 5 -> key = '"';
         default -> key = 'q';
         }

         buf[i] = (char)(current ^ key);
      }

      return (new String(buf)).intern();
   }
}
