/*
 * Keeps the HUD layout as one JSON tree, read lazily from the file on first use. apply copies a
 * saved entry onto an element's placement, store copies an element's placement back into the tree,
 * and save writes the tree out. store only changes memory, so edits are lost unless save is called
 * afterwards.
 */
package com.ralrorio.core.glass.hud;

import com.ralrorio.core.glass.LiquidGlassClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * The saved placements of the glass HUD elements, one JSON object per element id, in one file.
 * apply() puts a saved placement on an element that is being added; load() takes an element's
 * placement into the config; save() writes the file.
 */
public final class HudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    /**
     * Null until root() first runs; after that, apply, store and save all use this same object.
     */
    private JsonObject root;

    public HudConfig(Path file) {
        this.file = file;
    }

    /**
     * Reads the file at most once. A missing file, or content that cannot be read or is not a JSON
     * object, logs a warning and leaves an empty tree, which the next save overwrites.
     */
    private JsonObject root() {
        if (root == null) {
            root = new JsonObject();
            if (Files.isRegularFile(file)) {
                try {
                    root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException | RuntimeException e) {
                    LiquidGlassClient.logger.warn("Could not read the HUD layout " + file, e);
                }
            }
        }
        return root;
    }

    public void apply(GlassHudElement element) {
        JsonObject saved = root().getAsJsonObject(element.getIdentifier().toString());
        if (saved == null) {
            return;
        }
        HudPlacement placement = element.getPlacement();
        try {
            // A missing field makes get return null and throw, and an unknown anchor name makes
            // valueOf throw. Since the setters run one after another, a failure can leave the
            // placement half set, and the catch resets it.
            placement.setAnchor(HudAnchor.valueOf(saved.get("anchor").getAsString().toUpperCase(Locale.ROOT)))
                .setPercent(saved.get("percentX").getAsFloat(), saved.get("percentY").getAsFloat())
                .setOffset(saved.get("offsetX").getAsInt(), saved.get("offsetY").getAsInt())
                .setScale(saved.get("scale").getAsFloat())
                .setRotation(saved.get("rotation").getAsFloat());
            // An entry without "locked" unlocks the element.
            element.setLocked(saved.has("locked") && saved.get("locked").getAsBoolean());
        } catch (RuntimeException e) {
            // an entry that is incomplete or out of range leaves the element where it was
            placement.reset();
        }
    }

    /**
     * Writes every placement field plus the lock state, replacing any earlier entry for the same
     * id.
     */
    public void store(GlassHudElement element) {
        HudPlacement placement = element.getPlacement();
        JsonObject entry = new JsonObject();
        entry.addProperty("anchor", placement.getAnchor().name());
        entry.addProperty("percentX", placement.getPercentX());
        entry.addProperty("percentY", placement.getPercentY());
        entry.addProperty("offsetX", placement.getOffsetX());
        entry.addProperty("offsetY", placement.getOffsetY());
        entry.addProperty("scale", placement.getScale());
        entry.addProperty("rotation", placement.getRotation());
        entry.addProperty("locked", element.isLocked());
        root().add(element.getIdentifier().toString(), entry);
    }

    public void save() {
        try {
            // toAbsolutePath gives a bare file name a parent, so getParent is not null here.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(root()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LiquidGlassClient.logger.warn("Could not save the HUD layout " + file, e);
        }
    }
}
