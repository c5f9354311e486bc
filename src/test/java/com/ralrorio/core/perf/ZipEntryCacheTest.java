/*
 * Writes a temporary zip with one folder entry, two files under assets/ and one at the root, then
 * lists entries by prefix through ZipEntryCache. The folder entry itself is left out, files come
 * back in the order written, and a prefix matches the start of a name rather than a whole path
 * part.
 */
package com.ralrorio.core.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** Resource-pack zip listing: the entries under a prefix, folders left out, read from the cached names. */
class ZipEntryCacheTest {
    @Test
    void listsTheFilesUnderAPrefix() throws Exception {
        File file = File.createTempFile("pack", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Names ending in / are folder entries.
            for (String name : new String[]{"assets/", "assets/a.png", "assets/b/c.json", "pack.mcmeta"}) {
                out.putNextEntry(new ZipEntry(name));
                out.closeEntry();
            }
        }
        try (ZipFile zip = new ZipFile(file)) {
            List<String> names = new ArrayList<>();
            Collections.list(ZipEntryCache.entriesWithPrefix(zip, "assets/")).forEach(e -> names.add(e.getName()));
            assertEquals(List.of("assets/a.png", "assets/b/c.json"), names);
            // pack matches pack.mcmeta as a plain prefix and matches none of the assets entries.
            assertEquals(1, Collections.list(ZipEntryCache.entriesWithPrefix(zip, "pack")).size());
        }
    }
}
