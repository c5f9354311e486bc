package com.ralrorio.core.social;

import java.util.UUID;

public record Social$Friend(UUID uuid, String name, String state,
                            boolean online, long playtime, int unread,
                            boolean typing, String server, long lastAt, String status) {

    private static final String[] STATES = new String[]{"outgoing", "incoming", "friends"};

    public boolean talked() {
        return lastAt > 0L;
    }

    public boolean incoming() {
        return STATES[1].equals(state);
    }

    public boolean outgoing() {
        return STATES[0].equals(state);
    }

    public boolean accepted() {
        return STATES[2].equals(state);
    }
}
