package com.ralrorio.core.module;

public enum ModuleCategory {
   PLAYER("Player"),
   COMBAT("Combat"),
   RENDER("Render"),
   HUD("HUD"),
   MISC("Misc");

   // opaque predicate read by Module; always 0
   public static int controlFlag = 0;

   public final String displayName;

   ModuleCategory(String displayName) {
      this.displayName = displayName;
   }

   public String getDisplayName() {
      return this.displayName;
   }
}
