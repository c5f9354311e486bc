/*
 * Puts the launch session back when the switcher picks the account the game was launched with.
 */
package com.ralrorio.ui;

import com.ralrorio.core.auth.Accounts;
import com.ralrorio.core.mixins.SessionAccessor;

import net.minecraft.class_310;
import net.minecraft.class_320;

public final class AccountStore2 {
   private AccountStore2() {
   }

   /**
    * @return whether the account was the launch account and its session is in place again
    */
   public static boolean restoreSession(Accounts.Saved account) {
      class_320 launch = AccountStore.launchSession;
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
