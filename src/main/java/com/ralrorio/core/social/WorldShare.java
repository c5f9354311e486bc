package com.ralrorio.core.social;

import java.util.UUID;

/** Invitations to shared worlds. */
public final class WorldShare {
    public record Invite(UUID who, String name, String world) {}
}
