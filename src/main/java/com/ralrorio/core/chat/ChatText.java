package com.ralrorio.core.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The emoji that can be typed as {@code :name} in chat, read from {@code assets/crescent/emoji.json}
 * (name to characters).
 */
public final class ChatText {
    /** Always false in use. */
    public static boolean flag;

    private static final List<Emoji.Entry> ENTRIES = load();

    private ChatText() {}

    private static List<Emoji.Entry> load() {
        List<Emoji.Entry> entries = new ArrayList<>();
        try (InputStream in = ChatText.class.getResourceAsStream("/assets/crescent/emoji.json")) {
            if (in == null) return entries;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : table.entrySet()) {
                entries.add(new Emoji.Entry(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception ignored) {
        }
        return entries;
    }

    /**
     * @return the names that start with the typed prefix, then those that contain it, each in table order
     */
    public static List<String> findMatches(String prefix) {
        String typed = prefix.toLowerCase(Locale.ROOT);
        List<String> starts = new ArrayList<>();
        List<String> contains = new ArrayList<>();
        for (Emoji.Entry entry : ENTRIES) {
            if (entry.name().startsWith(typed)) starts.add(entry.name());
            else if (entry.name().contains(typed)) contains.add(entry.name());
        }
        starts.addAll(contains);
        return starts;
    }

    /** @return the characters for the named emoji, or {@code :name:} when there is no such emoji */
    public static String replacementFor(String name) {
        for (Emoji.Entry entry : ENTRIES) {
            if (entry.name().equals(name)) return entry.chars();
        }
        return ":" + name + ":";
    }
}
