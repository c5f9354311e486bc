package com.ralrorio.core.profile;

import com.ralrorio.core.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Named config profiles, one JSON file each in the profile folder: {"name", "createdAt",
 * "updatedAt", "code", "summary", "from", "data": the config as ConfigManager writes it}.
 */
public final class ProfileStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ProfileStore() {
    }

    public static Path directory() {
        return FabricLoader.getInstance().getConfigDir().resolve("crescent-profiles");
    }

    /** Every stored profile, by name. */
    public static List<Profile> list() {
        List<Profile> out = new ArrayList<>();
        if (!Files.isDirectory(directory())) return out;
        try (Stream<Path> files = Files.list(directory())) {
            for (Path file : files.filter(p -> p.getFileName().toString().endsWith(".json")).toList()) {
                try {
                    out.add(read(file));
                } catch (JsonParseException | IllegalStateException e) {
                    // a file that is not a readable profile is skipped
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.sort(Comparator.comparing(p -> p.name().toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Saves the current config under the name, replacing a profile of the same name. */
    public static Profile save(String name) {
        Profile old = find(name);
        long now = System.currentTimeMillis();
        Profile profile = new Profile(name, old == null ? now : old.createdAt(), now, old == null ? null : old.code(),
                old == null ? null : old.summary(), old == null ? fileFor(name) : old.file(), ConfigManager.snapshot(),
                old == null ? null : old.from());
        write(profile);
        return profile;
    }

    /** Reads a profile's config into the modules; the message is null when there is nothing to tell. */
    public static String load(JsonObject data) {
        return apply(data);
    }

    /** Reads a config (a whole profile file or its data) into the modules. */
    public static String apply(JsonObject data) {
        ConfigManager.apply(normalize(data));
        return null;
    }

    public static void delete(Profile profile) {
        try {
            if (profile.file() != null) Files.deleteIfExists(profile.file());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Profile rename(Profile profile, String name) {
        Profile renamed = new Profile(name, profile.createdAt(), System.currentTimeMillis(), profile.code(),
                profile.summary(), fileFor(name), profile.data(), profile.from());
        write(renamed);
        if (profile.file() != null && !profile.file().equals(renamed.file())) delete(profile);
        return renamed;
    }

    /** Keeps the code the share server gave the profile. */
    public static void markSaved(Profile profile, String code) {
        write(new Profile(profile.name(), profile.createdAt(), profile.updatedAt(), code, profile.summary(),
                profile.file(), profile.data(), profile.from()));
    }

    /** The config of a profile: a whole profile file gives its "data", a config is returned as is. */
    public static JsonObject normalize(JsonObject data) {
        if (data != null && !data.has("modules") && data.has("data") && data.get("data").isJsonObject()) {
            return data.getAsJsonObject("data");
        }
        return data;
    }

    public static JsonObject toJson(JsonObject data) {
        return normalize(data);
    }

    private static Profile find(String name) {
        for (Profile profile : list()) {
            if (profile.name().equals(name)) return profile;
        }
        return null;
    }

    private static Path fileFor(String name) {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_");
        Path file = directory().resolve(base + ".json");
        for (int i = 2; Files.exists(file) && !name.equals(nameOf(file)); i++) {
            file = directory().resolve(base + "_" + i + ".json");
        }
        return file;
    }

    /** The name in a profile file, or null when the file is not a readable profile. */
    private static String nameOf(Path file) {
        try {
            return read(file).name();
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static Profile read(Path file) {
        try {
            JsonObject o = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Profile(text(o, "name"), number(o, "createdAt"), number(o, "updatedAt"), text(o, "code"),
                    text(o, "summary"), file, o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject(),
                    text(o, "from"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Profile profile) {
        JsonObject o = new JsonObject();
        o.addProperty("name", profile.name());
        o.addProperty("createdAt", profile.createdAt());
        o.addProperty("updatedAt", profile.updatedAt());
        o.addProperty("code", profile.code());
        o.addProperty("summary", profile.summary());
        o.addProperty("from", profile.from());
        o.add("data", profile.data());
        try {
            Files.createDirectories(profile.file().getParent());
            Files.writeString(profile.file(), GSON.toJson(o), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static long number(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : 0L;
    }
}
