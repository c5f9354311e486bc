/*
 * Brings the saved accounts into the account switcher when the client starts, together with the account
 * the game was launched with, so the switcher can always go back to it.
 */
package com.ralrorio.ui;

import com.ralrorio.core.auth.Accounts;
import com.ralrorio.core.mixins.SessionAccessor;

import net.minecraft.class_310;
import net.minecraft.class_320;

public final class AccountStore {
   /** The session the game was launched with, or null before the import. */
   static volatile class_320 launchSession;

   private AccountStore() {
   }

   public static void importSavedAccounts() {
      Accounts.load();
      class_310 client = class_310.method_1551();
      class_320 session = client == null ? null : client.method_1548();
      if (session == null || session.method_44717() == null) {
         return;
      }
      launchSession = session;
      for (Accounts.Saved saved : Accounts.all()) {
         if (saved.uuid().equals(session.method_44717())) {
            return;
         }
      }
      Accounts.put(new Accounts.Saved(session.method_44717(), session.method_1676(), ""));
   }

   /**
    * Puts the launch session back when the switcher picks the account the game was launched with.
    * @return whether the account was the launch account and its session is in place again
    */
   public static boolean restoreSession(Accounts.Saved account) {
      class_320 launch = launchSession;
      if (launch == null || account == null || !launch.method_44717().equals(account.uuid())) {
         return false;
      }
      class_310 client = class_310.method_1551();
      client.execute(() -> {
         ((SessionAccessor) client).crescent$setSession(launch);
         Accounts.setStatus("Signed in as " + launch.method_1676());
      });
      return true;
   }
}
