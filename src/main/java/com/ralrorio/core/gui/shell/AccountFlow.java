package com.ralrorio.core.gui.shell;

import com.ralrorio.core.auth.Accounts;
import com.ralrorio.core.auth.AuthException;
import com.ralrorio.core.auth.DeviceAuthException;
import com.ralrorio.core.auth.MicrosoftLogin;
import com.ralrorio.core.auth.MsAuth;
import com.ralrorio.ui.AccountStore;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Drives account changes: adding a new account through the device code flow, putting a saved one back in
 * session. Only one sign in runs at a time.
 */
public final class AccountFlow {

	private static volatile MsAuth.DeviceCode pending;
	private static volatile boolean working;
	private static long nextPoll;

	private AccountFlow() {
	}

	/**
	 * @return whether a sign-in is currently in flight.
	 */
	public static boolean working() {
		return working;
	}

	/**
	 * @return whether the user still has to authorize a new account in their browser.
	 */
	public static boolean waiting() {
		return pending != null;
	}

	/**
	 * Opens the pending authorization page again.
	 */
	public static void reopen() {
		MsAuth.DeviceCode code = pending;
		if (code != null) class_156.method_668().method_670(code.signInUrl());
	}

	/**
	 * Stops waiting for the pending authorization.
	 */
	public static void cancel() {
		if (pending == null) return;
		pending = null;
		Accounts.setStatus("");
	}

	/**
	 * Adds a new account. When hasSavedToken() allows it this signs in without a device code, otherwise it
	 * starts the device code flow and waits for the user to approve it in their browser.
	 */
	public static void beginAdd() {
		beginAdd("");
	}

	/**
	 * Adds a new account, first showing the given note as an error when it is not empty.
	 */
	private static void beginAdd(String note) {
		if (working) return;
		working = true;
		if (note.isEmpty()) Accounts.setStatus("");
		else Accounts.setError(note);

		if (MicrosoftLogin.hasSavedToken()) {
			run(() -> {
				try {
					MsAuth.Account account = MicrosoftLogin.login(Accounts::setStatus);
					Accounts.put(account);
					Accounts.apply(account);
				} catch (AuthException e) {
					Accounts.setError(e.getMessage());
				} catch (Exception e) {
					Accounts.setError("Sign-in failed: " + e.getClass().getSimpleName());
				} finally {
					working = false;
				}
			});
			return;
		}

		run(() -> {
			try {
				MsAuth.DeviceCode code = MicrosoftLogin.requestDeviceCode();
				pending = code;
				nextPoll = System.currentTimeMillis() + code.interval() * 1000L;
				if (note.isEmpty()) Accounts.setStatus("Approve it in your browser.");
				class_156.method_668().method_670(code.signInUrl());
			} catch (AuthException e) {
				Accounts.setError(e.getMessage());
			} catch (Exception e) {
				Accounts.setError("Could not reach Microsoft: " + e.getClass().getSimpleName());
			} finally {
				working = false;
			}
		});
	}

	/**
	 * Puts a saved account back in session. Without a refresh token a new sign in is started. Otherwise its
	 * stored session token is applied straight away when it is still usable, else its refresh token is
	 * traded for a new session first.
	 */
	public static void switchTo(Accounts.Saved account) {
		if (AccountStore.restoreSession(account)) return;
		if (working) return;
		if (account.refreshToken() == null || account.refreshToken().isBlank()) {
			Accounts.setStatus("Sign in as " + account.name());
			beginAdd();
			return;
		}
		if (account.sessionUsable()) {
			Accounts.apply(new MsAuth.Account(account.uuid(), account.name(), account.sessionToken(),
					account.refreshToken(), account.xuid()));
			return;
		}
		refresh(account, false);
	}

	/**
	 * Refreshes the current account from its saved refresh token, or says that the session ran out when it
	 * has none.
	 */
	public static void renewSession() {
		if (working) return;
		UUID current = Accounts.current();
		Accounts.Saved account = null;
		for (Accounts.Saved saved : Accounts.all()) {
			if (saved.uuid().equals(current)) account = saved;
		}
		if (account == null || account.refreshToken() == null || account.refreshToken().isBlank()) {
			toast("Your session ran out", "Sign in again from the account switcher on the title screen");
			return;
		}
		refresh(account, true);
	}

	/**
	 * Shows a system toast with the given title and body on the client thread.
	 */
	private static void toast(String title, String body) {
		class_310 client = class_310.method_1551();
		client.execute(() -> class_370.method_1990(client.method_1566(), class_370.class_9037.field_47588,
				class_2561.method_43470(title), class_2561.method_43470(body)));
	}

	/**
	 * Trades an account's refresh token for a new session on a background thread.
	 *
	 * @param announce whether to report the result with a toast.
	 */
	private static void refresh(Accounts.Saved account, boolean announce) {
		working = true;
		Accounts.setStatus("Signing in as " + account.name());
		run(() -> {
			boolean ok = false;
			String prefill = null;
			try {
				MsAuth.Account refreshed = MicrosoftLogin.refreshAccount(account.refreshToken(),
						token -> Accounts.put(new Accounts.Saved(account.uuid(), account.name(), token)));
				Accounts.put(refreshed);
				Accounts.apply(refreshed);
				ok = true;
				if (announce) toast("Signed in again", "Join the server again");
			} catch (DeviceAuthException e) {
				Accounts.put(new Accounts.Saved(account.uuid(), account.name(), ""));
				prefill = e.getMessage();
			} catch (AuthException e) {
				Accounts.setError(e.getMessage());
			} catch (Exception e) {
				Accounts.setError("Could not sign in as " + account.name());
			} finally {
				working = false;
			}
			if (announce && !ok) {
				toast("Couldn't sign in again", "Sign in from the account switcher on the title screen");
				return;
			}
			if (prefill != null) beginAdd(prefill);
		});
	}

	/**
	 * Polls Microsoft for an answer about a pending sign in, at most once per code interval and never more
	 * often than every two seconds.
	 */
	public static void poll() {
		MsAuth.DeviceCode code = pending;
		if (code == null || working) return;
		long now = System.currentTimeMillis();
		if (now < nextPoll) return;
		if (code.expired()) {
			pending = null;
			Accounts.setError("That code expired.");
			return;
		}
		nextPoll = now + Math.max(2, code.interval()) * 1000L;
		working = true;
		run(() -> {
			try {
				Optional<MsAuth.Account> account = MicrosoftLogin.pollDeviceCode(code);
				if (account.isPresent()) {
					Accounts.put(account.get());
					Accounts.apply(account.get());
					pending = null;
				}
			} catch (AuthException e) {
				pending = null;
				Accounts.setError(e.getMessage());
			} catch (Exception e) {
				Accounts.setError("Sign-in failed. Try again.");
			} finally {
				working = false;
			}
		});
	}

	/**
	 * Runs a blocking auth step on a daemon thread.
	 */
	private static void run(Runnable task) {
		Thread thread = new Thread(task, "Crescent-Accounts");
		thread.setDaemon(true);
		thread.start();
	}

}
