package com.ralrorio.roles;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import org.junit.jupiter.api.Test;

/**
 * The add-on entrypoints run from the start, and the r224 one hooks the staff sync to the client
 * tick. (The r221 and bootstrap ones fail on hidden strings; the README lists them.)
 */
class AddonEntrypointsTest {
    @Test
    void addonEntrypointsRunFromTheStartAndHookTheStaffSync() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.start();
        String out = buf.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("entrypoint com.ralrorio.r222.Crescent222Features: called"), out);
        assertTrue(out.contains("entrypoint com.ralrorio.roles.Crescent224Features: called"), out);
        assertTrue(ClientTickEvents.END_CLIENT_TICK.listeners().stream()
                .anyMatch(l -> l.getClass().getName().startsWith(ClientBootstrap.class.getName())));
    }
}
