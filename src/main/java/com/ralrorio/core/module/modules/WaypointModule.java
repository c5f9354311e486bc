/*
 * Keeps an in-memory list of named block positions, adds to it through the Add action, renders it
 * as HUD text and saves it in the config. Add floors the player's coordinates and names the entry
 * by its position in the list, and collectLines turns each entry into a line with its rounded
 * straight-line distance. writeExtra and readExtra use the same JSON shape, and both let the base
 * class handle its part first.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.ActionSetting;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Waypoints: "Add" stores the player's block position, and the HUD panel lists each waypoint with
 * its distance from the player. "Clear" removes them all. Kept in the module's extra config.
 */
public final class WaypointModule extends HudModule3 {
    /**
     * Block coordinates; entries added here are named "#n", but any string from the config is kept
     * as read.
     */
    record Waypoint(String name, int x, int y, int z) {
    }

    private final List<Waypoint> waypoints = new ArrayList<>();

    public WaypointModule() {
        super("Waypoints", "Lists saved positions and their distance", "waypoints", 4, 104);
        // The Add label is a lambda, so the saved count is worked out again each time it is shown.
        addSettings(new ActionSetting("Add", () -> waypoints.size() + " saved", this::addHere),
                new ActionSetting("Clear", "Remove all waypoints", waypoints::clear));
    }

    void addHere() {
        class_1657 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }
        // The name uses the size before adding, so numbering restarts at #1 after Clear, and a
        // loaded list of 3 gives #4 next. Flooring keeps negative coordinates right: -0.3 becomes
        // -1, not 0.
        waypoints.add(new Waypoint("#" + (waypoints.size() + 1), (int) Math.floor(player.method_23317()),
                (int) Math.floor(player.method_23318()), (int) Math.floor(player.method_23321())));
    }

    @Override
    protected List<String> collectLines() {
        class_1657 player = class_310.method_1551().field_1724;
        List<String> lines = new ArrayList<>();
        if (player == null) {
            return lines;
        }
        for (Waypoint w : waypoints) {
            // Measures to the block centre in x and z but to the block base in y. Example:
            // waypoint 10,64,10 and player at 10.5,64,13.5 give 0,0,-3, shown as 3m.
            double dx = w.x() + 0.5 - player.method_23317();
            double dy = w.y() - player.method_23318();
            double dz = w.z() + 0.5 - player.method_23321();
            long distance = Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
            lines.add(w.name() + " " + w.x() + " " + w.y() + " " + w.z() + " (" + distance + "m)");
        }
        return lines;
    }

    @Override
    public void writeExtra(JsonObject obj) {
        super.writeExtra(obj);
        JsonArray list = new JsonArray();
        for (Waypoint w : waypoints) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.name());
            o.addProperty("x", w.x());
            o.addProperty("y", w.y());
            o.addProperty("z", w.z());
            list.add(o);
        }
        obj.add("waypoints", list);
    }

    @Override
    public void readExtra(JsonObject obj) {
        super.readExtra(obj);
        // A missing or non-array value leaves the current list untouched.
        if (!obj.has("waypoints") || !obj.get("waypoints").isJsonArray()) {
            return;
        }
        // Cleared only once a valid array is found, so reading replaces the list rather than
        // appending to it.
        waypoints.clear();
        for (JsonElement e : obj.getAsJsonArray("waypoints")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            // Non-objects and entries lacking any of the four keys are skipped; a non-numeric
            // coordinate makes getAsInt throw.
            if (o.has("name") && o.has("x") && o.has("y") && o.has("z")) {
                waypoints.add(new Waypoint(o.get("name").getAsString(), o.get("x").getAsInt(),
                        o.get("y").getAsInt(), o.get("z").getAsInt()));
            }
        }
    }
}
