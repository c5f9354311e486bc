package com.ralrorio.bootstrap;

import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the bundled cosmetic JSON documents from the class path, hands them to
 * {@link EmoteEngine} and registers entries built from them with {@link Emotes}.
 */
public final class CosmeticsLoader {
    private CosmeticsLoader() {}

    /** Bundled resource names, read from the class path. */
    public static final String[] resourcePaths = {
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
    };

    public static final String[] defaultWheelSlots = {
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
    };

    // Maps a bundled id to the name it is registered under.
    public static final java.util.Map<String, String> aliases = java.util.Map.ofEntries(
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")),
            java.util.Map.entry(StringDecoder.decode(""), StringDecoder.decode("")));

    /** True if the normalized id has an alias entry. */
    public static boolean hasAlias(String id) {
        return id != null && aliases.containsKey(StaffRoles2.normalizeName(id));
    }

    /** Returns the alias of the normalized id, or the id itself if it has none. */
    public static String resolveAlias(String id) {
        return aliases.getOrDefault(StaffRoles2.normalizeName(id), id);
    }

    /** The read docs, keyed by resource name, exactly as parsed from the jar. */
    private static final java.util.Map<String, JsonObject> loadedDocs = new java.util.LinkedHashMap<>();

    private static boolean announced;
    private static boolean loaded;
    private static boolean loading;

    /** Reads the bundled resources once, serves them and registers the entries. Logs the entry count only once. */
    public static synchronized void load() {
        if (loading) return;
        readResources();
        if (loadedDocs.isEmpty()) return;
        loading = true;
        try {
            List<Object> entries = createEntries();
            try {
                Map<String, JsonObject> served = new java.util.LinkedHashMap<>(loadedDocs);
                EmoteEngine.setServed(served);
            } catch (Throwable t) {
                Bootstrap.log.debug(StringDecoder.decode(""), t);
            }
            registerEmotes(entries);
            loaded = true;
            if (!announced) {
                Bootstrap.log.info(StringDecoder.decode(""), entries.size());
                announced = true;
            }
        } catch (Throwable t) {
            Bootstrap.log.warn(StringDecoder.decode(""), t);
        } finally {
            loading = false;
        }
    }

    /** Builds one entry per bundled resource; entries that fail to build are skipped. */
    @SuppressWarnings("unchecked")
    public static List<Object> createEntries() {
        List<Object> entries = new ArrayList<>();
        for (String r : resourcePaths) {
            String id = aliases.getOrDefault(r, r);
            Object entry = instantiateEntry(r, id);
            if (entry != null) entries.add(entry);
        }
        return entries;
    }

    /**
     * Merges the given entries with the bundled ones, given entries first so
     * same-key records win, and serves the bundled docs to {@link EmoteEngine}.
     */
    @SuppressWarnings("unchecked")
    public static List<Object> mergeServed(List<Object> backendEntries) {
        readResources();
        java.util.LinkedHashMap<String, Object> byId = new java.util.LinkedHashMap<>();
        if (backendEntries != null) {
            for (Object e : backendEntries) {
                String id = readEntryId(e);
                if (id != null) byId.put(id, e);
            }
        }
        for (Object e : createEntries()) {
            String id = readEntryId(e);
            if (id != null) byId.putIfAbsent(id, e);
        }
        try { EmoteEngine.setServed(new java.util.LinkedHashMap<>(loadedDocs)); } catch (Throwable ignored) {}
        return new ArrayList<>(byId.values());
    }

    /** Passes the entries to a static {@link Emotes} method looked up reflectively. */
    @SuppressWarnings("rawtypes")
    private static void registerEmotes(List entries) throws Exception {
        Emotes.class
                .getMethod(StringDecoder.decode(""), List.class)
                .invoke(null, entries);
    }

    /** Reflectively builds an entry from a resource name and its alias through its public constructor. */
    private static Object instantiateEntry(String resourcePath, String name) {
        try {
            Class<?> entryCls = Class.forName(StringDecoder.decode(""));
            java.lang.reflect.Constructor<?> ctor =
                    entryCls.getConstructor(String.class, String.class);
            return ctor.newInstance(resourcePath, name);
        } catch (Throwable t) {
            Bootstrap.log.warn(StringDecoder.decode(""), resourcePath, t);
            return null;
        }
    }

    /** Reflectively reads the key string of an entry, or null. */
    private static String readEntryId(Object entry) {
        if (entry == null) return null;
        try {
            return (String) entry.getClass().getMethod(StringDecoder.decode("")).invoke(entry);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void refresh() {
        load();
    }

    /**
     * Reads the bundled resource files into {@link #loadedDocs}. Does nothing once
     * any doc has been read.
     */
    private static void readResources() {
        if (!loadedDocs.isEmpty()) return;
        ClassLoader loader = CosmeticsLoader.class.getClassLoader();
        for (String resourcePath : resourcePaths) {
            String pathInJar = "" + resourcePath + "";
            try (InputStream in = loader.getResourceAsStream(pathInJar)) {
                if (in == null) {
                    Bootstrap.log.warn(StringDecoder.decode(""), pathInJar);
                    continue;
                }
                JsonObject doc = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // If the whole doc is rejected, retry with its nested object.
                try {
                    com.ralrorio.core.cosmetics.backend.DocumentIngest.ingest(doc);
                } catch (Throwable t) {
                    try {
                        if (doc.has(StringDecoder.decode(""))
                                && doc.get(StringDecoder.decode("")).isJsonObject()) {
                            com.ralrorio.core.cosmetics.backend.DocumentIngest.ingest(
                                    doc.getAsJsonObject(StringDecoder.decode("")));
                        }
                    } catch (Throwable t2) {
                        Bootstrap.log.warn(StringDecoder.decode(""), resourcePath, t2);
                    }
                }
                loadedDocs.put(resourcePath, doc);
            } catch (Throwable t) {
                Bootstrap.log.warn(StringDecoder.decode(""), resourcePath, t);
            }
        }
    }

}
