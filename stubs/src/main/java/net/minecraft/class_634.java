// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The play connection: keeps the players on the tab list; chat sent through it is recorded for the host.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.UUID;

public class class_634 {
    private final Collection<UUID> playerUuids = new LinkedHashSet<>();

    public Collection<UUID> method_31363() {
        return playerUuids;
    }

    public void method_45729(String message) {
        host.Drawn.record("chat sent: " + message);
    }

    public void method_45730(String command) {
        host.Drawn.record("chat sent: /" + command);
    }
}
