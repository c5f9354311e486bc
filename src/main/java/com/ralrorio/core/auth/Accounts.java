package com.ralrorio.core.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorio.core.mixins.SessionAccessor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * The saved accounts of the account switcher, kept in a file in the config folder, and the status line the
 * switcher shows while signing in.
 */
public final class Accounts {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final List<Saved> SAVED = new ArrayList<>();
    private static volatile String status = "";
    private static volatile boolean failed;

    private Accounts() {}

    /** A saved account; a blank session token means it has to be signed in again before use. */
    public record Saved(UUID uuid, String name, String refreshToken, String sessionToken, String xuid) {
        public Saved(UUID uuid, String name, String refreshToken) {
            this(uuid, name, refreshToken, "", "");
        }

        public boolean sessionUsable() {
            return sessionToken != null && !sessionToken.isBlank();
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("crescent-accounts.json");
    }

    /** Reads the saved accounts file, replacing what is held. */
    public static synchronized void load() {
        SAVED.clear();
        try {
            Path file = file();
            if (!Files.isRegularFile(file)) return;
            List<Saved> read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<List<Saved>>() {}.getType());
            if (read != null) {
                for (Saved saved : read) {
                    if (saved != null && saved.uuid() != null) SAVED.add(saved);
                }
            }
        } catch (Exception e) {
            setError("Could not read saved accounts");
        }
    }

    private static void save() {
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(SAVED), StandardCharsets.UTF_8);
        } catch (Exception e) {
            setError("Could not save accounts");
        }
    }

    public static synchronized List<Saved> all() {
        return List.copyOf(SAVED);
    }

    /** Adds or replaces the saved account with the same id. */
    public static synchronized void put(Saved account) {
        for (int i = 0; i < SAVED.size(); i++) {
            if (SAVED.get(i).uuid().equals(account.uuid())) {
                SAVED.set(i, account);
                save();
                return;
            }
        }
        SAVED.add(account);
        save();
    }

    public static void put(MsAuth.Account account) {
        put(new Saved(account.uuid(), account.name(), account.refreshToken() == null ? "" : account.refreshToken(),
                account.sessionToken(), account.xuid() == null ? "" : account.xuid()));
    }

    public static synchronized void remove(UUID uuid) {
        if (SAVED.removeIf(saved -> saved.uuid().equals(uuid))) save();
    }

    /** @return the id of the account the game is signed in with */
    public static UUID current() {
        class_320 session = class_310.method_1551().method_1548();
        return session == null ? null : session.method_44717();
    }

    /** Puts the account in session on the client thread. */
    public static void apply(MsAuth.Account account) {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            ((SessionAccessor) client).crescent$setSession(
                    new class_320(account.name(), account.uuid(), account.sessionToken()));
            setStatus("Signed in as " + account.name());
        });
    }

    public static String status() {
        return status;
    }

    public static boolean statusFailed() {
        return failed;
    }

    public static void setStatus(String text) {
        status = text;
        failed = false;
    }

    public static void setError(String text) {
        status = text;
        failed = true;
    }
}
