/*
 * Runs profiles through their file lifecycle in the real profile directory: save, list, rename,
 * mark with a share code, normalize and delete. Test profiles use names starting with Test so the
 * checks and the cleanup can pick them out from any other profiles stored there.
 */
package com.ralrorio.core.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Profile files are listed by name, renamed (file moves), marked with their share code and deleted. */
class ProfileStoreTest {
    @Test
    void listRenameMarkDelete() {
        JsonObject data = new JsonObject();
        data.add("modules", new JsonObject());
        // createdAt 1 is read back after the rename to show it is kept.
        Profile first = new Profile("Test PvP", 1L, 2L, null, null, ProfileStore.directory().resolve("test_pvp.json"), data, null);
        // Saving with a null code puts the profile on disk, where list then finds it.
        ProfileStore.markSaved(first, null);
        assertTrue(ProfileStore.list().stream().anyMatch(p -> p.name().equals("Test PvP")));

        Profile renamed = ProfileStore.rename(first, "Test Duel");
        // Rename moves the file, so the old test_pvp.json is gone.
        assertFalse(Files.exists(first.file()));
        ProfileStore.markSaved(renamed, "ABC123");
        Profile listed = ProfileStore.list().stream().filter(p -> p.name().equals("Test Duel")).findFirst().orElseThrow();
        // The code given to markSaved is read back through list.
        assertEquals("ABC123", listed.code());
        assertEquals(1L, listed.createdAt());

        JsonObject file = new JsonObject();
        file.add("data", data);
        // normalize unwraps a file whose settings sit under data and returns that inner object.
        assertEquals(data, ProfileStore.normalize(file));

        ProfileStore.delete(listed);
        assertTrue(ProfileStore.list().stream().noneMatch(p -> p.name().startsWith("Test ")));
    }

    /** A cut-off profile file is left out of the list, and a profile renamed to its name gets a file of its own. */
    @Test
    void aCutOffFileIsSkipped() throws IOException {
        Path broken = ProfileStore.directory().resolve("test_cut.json");
        Files.createDirectories(broken.getParent());
        // A file cut off mid-string, so it cannot be parsed as JSON.
        Files.writeString(broken, "{\"name\": \"Test Cu");
        try {
            Profile first = new Profile("Test Duel", 1L, 2L, null, null, ProfileStore.directory().resolve("test_duel.json"), new JsonObject(), null);
            Profile saved = ProfileStore.rename(first, "Test Cut");
            // test_cut.json is already taken by the broken file, so the renamed profile gets
            // test_cut_2.json.
            assertEquals("test_cut_2.json", saved.file().getFileName().toString());
            // The broken file is skipped by list, so only the renamed profile is named Test Cut.
            assertEquals(List.of("Test Cut"), ProfileStore.list().stream().map(Profile::name).filter(n -> n.startsWith("Test ")).toList());
            ProfileStore.delete(saved);
        } finally {
            // Removes the broken file even if an assertion fails.
            Files.delete(broken);
        }
    }
}
