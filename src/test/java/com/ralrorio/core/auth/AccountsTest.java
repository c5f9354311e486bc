/*
 * Checks the account store round trip. A saved-accounts JSON file in the config folder and the
 * client's launch session are imported and listed in file-then-launch order. An entry is then
 * replaced and another removed, and the result is read back by reloading.
 */
package com.ralrorio.core.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.ui.AccountStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;
import org.junit.jupiter.api.Test;

/** Saved accounts as CrescentHooks imports them at start, listed, replaced and removed. */
class AccountsTest {
    private static final UUID SAVED = UUID.fromString("00000000-0000-0000-0000-00000000a001");
    private static final UUID LAUNCH = UUID.fromString("00000000-0000-0000-0000-00000000a002");

    @Test
    void savedAccountsAndTheLaunchAccountAreImportedThenKeptInTheFile() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("crescent-accounts.json");
        // One saved entry carrying both a refresh and a session token, written before the import
        // reads the file.
        Files.writeString(file, "[{\"uuid\":\"" + SAVED + "\",\"name\":\"Saved\",\"refreshToken\":\"r1\","
                + "\"sessionToken\":\"s1\",\"xuid\":\"x\"}]");
        class_310 client = new class_310();
        // The launch session belongs to a different uuid, so it is imported as a second entry.
        client.setSession(new class_320("Launcher", LAUNCH, "t"));

        AccountStore.importSavedAccounts();

        List<Accounts.Saved> all = Accounts.all();
        assertEquals(List.of(SAVED, LAUNCH), all.stream().map(Accounts.Saved::uuid).toList());
        assertTrue(all.get(0).sessionUsable());
        assertFalse(all.get(1).sessionUsable());
        assertEquals(LAUNCH, Accounts.current());
        assertFalse(AccountStore.restoreSession(all.get(0)));

        // A refresh hands back a new refresh token, which replaces the saved entry.
        Accounts.put(new Accounts.Saved(SAVED, "Saved", "r2"));
        Accounts.remove(LAUNCH);
        // Reloading checks that the put and the remove survive a load.
        Accounts.load();
        assertEquals(List.of(new Accounts.Saved(SAVED, "Saved", "r2")), Accounts.all());
        // Removes the file so later tests start without saved accounts.
        Files.delete(file);
    }
}
