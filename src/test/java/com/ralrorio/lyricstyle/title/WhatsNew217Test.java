/*
 * Writes the announce file next to the config file, listing the card id among the seen ids, and
 * checks that the card then counts as not visible; the file is removed afterwards.
 */
package com.ralrorio.lyricstyle.title;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrorio.core.config.ConfigManager;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** The what's-new card (TitleMenu217Mixin) is not shown again once its id is in crescent-announce.json. */
class WhatsNew217Test {
    @Test
    void cardListedAsSeenInTheAnnounceFileStaysHidden() throws Exception {
        Path file = ConfigManager.path().resolveSibling("crescent-announce.json");
        // The config directory may not exist yet when the test runs.
        Files.createDirectories(file.getParent());
        // A second, unrelated id is listed first, so a match must hold anywhere in the array.
        Files.writeString(file, "{\"seen\":[\"older\",\"" + WhatsNew217.CARD_ID + "\"]}");
        try {
            assertFalse(WhatsNew217.isVisible());
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
