package com.ralrorio.core.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The world-share toggles of the friends screen and the presence settings they rest on. */
class ServerStateTest {
    private static final UUID FRIEND = UUID.fromString("00000000-0000-0000-0000-00000000c001");

    @Test
    void sharingIsToggledByTheStatusAndLeavingClearsIt() {
        ServerState.setStatus("open");
        ServerState.setMarked(FRIEND, true);
        assertTrue(ServerState.isOnline());
        assertTrue(ServerState.isMarked(FRIEND));

        ServerState.leave();
        assertFalse(ServerState.isOnline());
        assertEquals("", ServerState.getStatus());
        assertEquals("play.example.net", ServerState.serverName("Play.Example.net:25565"));
    }

    @Test
    void hidingTheServerAndMutingAFriendComeFromTheOwnPresenceSettings() {
        FeatureGate.a(new Social.Presence("online", false, true));
        FeatureGate.a(FRIEND, true);
        assertTrue(ServerState.isHidden());
        assertTrue(FeatureGate.c(FRIEND));

        FeatureGate.a(new Social.Presence("online", true, true));
        FeatureGate.a(FRIEND, false);
        assertFalse(ServerState.isHidden());
        assertFalse(FeatureGate.c(FRIEND));
    }
}
