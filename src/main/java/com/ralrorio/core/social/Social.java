/*
 * Immutable records the social features pass around: a friend entry with its relationship state, a
 * chat message, the own presence, and a roster split into four lists.
 */
package com.ralrorio.core.social;

import java.util.List;
import java.util.UUID;

/** Friends, messages and presence. */
public final class Social {
    public record Friend(UUID uuid, String name, String state,
                         boolean online, long playtime, int unread,
                         boolean typing, String server, long lastAt, String status) {

        /**
         * Index 0 is outgoing, 1 incoming and 2 friends, and the checks below compare by these
         * positions, so any other state string makes all three false.
         */
        private static final String[] STATES = new String[]{"outgoing", "incoming", "friends"};

        public boolean talked() {
            // A positive lastAt marks a friend with a past conversation, so 0 means never talked.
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

    public record Msg(long id, UUID from, String body, long at) {}

    public record Presence(String status, boolean showServer, boolean showStatus) {}

    public record Roster(List<Friend> incoming, List<Friend> sent,
                         List<Friend> online, List<Friend> offline) {}
}
