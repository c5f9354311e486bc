// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The play connection: keeps the players on the tab list; chat sent through it is recorded for the host.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Collection<UUID> playerUuids = new LinkedHashSet<>();
    private final Map<UUID, class_640> playerEntries = new LinkedHashMap<>();
    private final CommandDispatcher<?> commandDispatcher = new CommandDispatcher<>();
    private Object advancementHandler;
    private boolean connectionOpen;

    public Collection<UUID> method_31363() {
        return playerUuids;
    }

    public Collection<class_640> method_2880() {
        return playerEntries.values();
    }

    public class_640 method_2871(UUID uuid) {
        return playerEntries.get(uuid);
    }

    public Object method_2869() {
        return advancementHandler;
    }

    public CommandDispatcher<?> method_2886() {
        return commandDispatcher;
    }

    public boolean method_76760() {
        return connectionOpen;
    }

    public void method_52787(class_2596<?> packet) {
    }

    public void method_45729(String message) {
        host.Drawn.record("chat sent: " + message);
    }

    public void method_45730(String command) {
        host.Drawn.record("chat sent: /" + command);
    }

    /** Adds the spawned entity to the client's world. */
    public void method_11112(class_2604 packet) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return;
        }
        class_1297 entity = new class_1297(packet.type, world);
        entity.method_5838(packet.id);
        entity.method_5814(packet.x, packet.y, packet.z);
        world.method_53875(entity);
    }
}
