package com.ralrorio.core.social;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sharing the own world with friends: the share status, the address it is reached at, the friends marked to
 * be let in, those who joined and those waiting to be let in.
 */
public final class ServerState {
    private static volatile String status = "";
    private static volatile String server;
    private static final Set<UUID> MARKED = ConcurrentHashMap.newKeySet();
    private static final List<UUID> USERS = new ArrayList<>();
    private static final List<UUID> PENDING = new ArrayList<>();

    private ServerState() {}

    public static String getStatus() {
        return status;
    }

    /** Sets the share status; an empty status means the world is not shared. */
    public static void setStatus(String value) {
        status = value == null ? "" : value;
        if (status.isEmpty()) leave();
    }

    public static boolean isOnline() {
        return !status.isEmpty();
    }

    public static boolean isConnected() {
        return isOnline() && server != null;
    }

    /** Stops sharing: forgets the address, who joined and who is waiting. */
    public static synchronized void leave() {
        status = "";
        server = null;
        USERS.clear();
        PENDING.clear();
    }

    /** @return the friends that joined the shared world, listed first on the friends screen */
    public static synchronized List<UUID> users() {
        return List.copyOf(USERS);
    }

    public static synchronized List<UUID> pending() {
        return List.copyOf(PENDING);
    }

    public static boolean isMarked(UUID uuid) {
        return MARKED.contains(uuid);
    }

    public static void setMarked(UUID uuid, boolean marked) {
        if (marked) MARKED.add(uuid);
        else MARKED.remove(uuid);
    }

    /** @return the address as shown to the user: lower case, without the default port */
    public static String serverName(String address) {
        if (address == null) return "";
        String shown = address.trim().toLowerCase(java.util.Locale.ROOT);
        return shown.endsWith(":25565") ? shown.substring(0, shown.length() - 6) : shown;
    }

    public static String server() {
        return server;
    }

    /** @return whether the own presence hides which server one plays on */
    public static boolean isHidden() {
        Social.Presence presence = FriendList.presence();
        return presence != null && !presence.showServer();
    }
}
