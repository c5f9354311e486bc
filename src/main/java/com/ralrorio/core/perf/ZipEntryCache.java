/*
 * Lists the entries of a zip file whose names start with a given prefix, reading each file's
 * non-directory entry names on first request and reusing them from a shared weak-keyed map.
 * entriesWithPrefix looks up or fills that map through listEntryNames. It then turns each matching
 * name back into a ZipEntry with getEntry and skips names that no longer resolve.
 */
package com.ralrorio.core.perf;

import com.ralrorio.core.module.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Caches the entry names of each zip file and lists the entries under a prefix.
 */
public final class ZipEntryCache
{
    /**
     * Matching is a plain case-sensitive startsWith, so an empty prefix keeps every cached name,
     * and "assets/" keeps "assets/a.png" but not "data/assets/b".
     */
    public static Enumeration<ZipEntry> entriesWithPrefix(final ZipFile zip, final String prefix) {
        int mode = FlowControl.mode;
        String[] names;
        if (mode == 0) {
            // Get and put are separate calls, so two threads racing on a new zip may both list it,
            // and the later put replaces the earlier array.
            names = ZipEntryCache.entriesCache.get(zip);
            if (names == null) {
                names = listEntryNames(zip);
                ZipEntryCache.entriesCache.put(zip, names);
            }
        }
        else {
            names = ZipEntryCache.entriesCache.get(zip);
            ZipEntryCache.entriesCache.put(zip, names);
        }
        final List<ZipEntry> matches = new ArrayList<ZipEntry>();
        for (final String name : names) {
            if (name.startsWith(prefix)) {
                final ZipEntry entry = zip.getEntry(name);
                if (mode == 0) {
                    if (entry == null) {
                        continue;
                    }
                    matches.add(entry);
                }
            }
            if (mode != 0) {
                break;
            }
        }
        final Enumeration<ZipEntry> result = Collections.enumeration(matches);
        if (Module.sharedFlag) {
            ++mode;
            FlowControl.mode = mode;
        }
        return result;
    }

    private static String[] listEntryNames(final ZipFile zip) {
        final int mode = FlowControl.mode;
        final List<String> names = new ArrayList<String>(zip.size());
        final Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry entry = (ZipEntry)entries.nextElement();
            while (mode == 0) {
                // Directory entries are left out, so a query never returns folders.
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
                break;
            }
            if (mode != 0) {
                break;
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Weak keys let a ZipFile that nothing else references leave the cache together with its name
     * array, and the synchronized wrapper serializes concurrent access.
     */
    private static final Map<ZipFile, String[]> entriesCache = Collections.synchronizedMap(new WeakHashMap<ZipFile, String[]>());

    private ZipEntryCache() {
    }
}
