// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();
    private final List<class_742> players = new ArrayList<>();
    private long timeOfDay;

    public long method_8532() {
        return timeOfDay;
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public List<class_742> method_18456() {
        return players;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_742 player : players) {
            if (uuid.equals(player.method_5667())) {
                return player;
            }
        }
        return null;
    }

    public void method_53875(class_1297 entity) {
        entities.add(entity);
        if (entity instanceof class_742 player) {
            players.add(player);
        }
    }

    public void method_23784() {
    }

    public void method_2943(int x, int y, int z, int range, class_5819 random, class_2248 marker, class_2338.class_2339 pos) {
    }

    /**
     * Always null here, whereas Minecraft's client world answers this query with a miss result
     * rather than null when nothing is hit.
     */
    public class_239 method_17742(class_3959 context) {
        return null;
    }

    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
    }

    public static class class_5271 {
    }
}
