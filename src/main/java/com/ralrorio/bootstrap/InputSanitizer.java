/*
 * Clears ImGui text fields whose trimmed content looks like spam and logs the rejected text.
 */
package com.ralrorio.bootstrap;

import com.ralrorio.crypto.StringDecoder;

import imgui.type.ImString;

public final class InputSanitizer {
   private static String lastRejectedInput = null;

   private InputSanitizer() {
   }

   /**
    * Null content becomes empty, while blank input is left as typed, including its whitespace.
    */
   public static void sanitizeInput(ImString input) {
      if (input == null) return;
      try {
         String cur = input.get();
         if (cur == null) {
            input.set("");
            return;
         }
         String trimmed = cur.trim();
         if (trimmed.isEmpty()) return;

         if (isSpamText(trimmed)) {
            input.set("");
            Bootstrap.log.debug(StringDecoder.decode(""), trimmed);
         }
      } catch (Throwable ignored) {
      }
   }

   public static void clearInput(ImString input) {
      if (input == null) return;
      try {
         input.set("");
      } catch (Throwable ignored) {
      }
   }

   // Rejects purely numeric text of two or more digits and text with control characters
   public static boolean isSpamText(String s) {
      if (s == null) return false;
      String t = s.trim();
      if (t.isEmpty()) return false;
      boolean numOnly = true;
      for (char ch : t.toCharArray()) {
         if (ch < '0' || ch > '9') { numOnly = false; break; }
      }
      // Only runs of two or more digits count, so "7" passes and "42" is rejected.
      if (numOnly && t.length() >= 2) return true;
      // trim strips characters up to space from both ends, so only interior control characters, or
      // a 127 anywhere, reach this check.
      for (char ch : t.toCharArray()) {
         if (ch < 32 || ch == 127) return true;
      }
      return false;
   }
}
