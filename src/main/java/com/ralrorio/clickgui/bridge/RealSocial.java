/*
 * Exposes the player's friend list and presence to the GUI through a swappable SocialBackend,
 * defaulting to one that forwards to FriendList and Accounts. Backend calls are wrapped so that a
 * throw yields a fixed fallback such as false, an empty string, null, "online" or true, and GUI
 * code does not see backend exceptions. listFriends turns backend Entry records into Friend rows
 * with a status line and a grouped order, and getUnreadCount sums over those rows. Friend-request
 * actions answer through a Consumer: a fixed message on an immediate failure, otherwise a value
 * handed later to the executor from class_310.method_1551().
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.core.auth.Accounts;
import com.ralrorio.core.social.Social;
import com.ralrorio.core.social.FriendList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_310;

public final class RealSocial {
    public interface SocialBackend {
        boolean isConnected();

        String getDisplayName();

        List<Entry> listEntries();

        UUID getUuid();

        String getStatus();

        boolean isShowingServer();

        boolean isShowingStatus();

        void setPresence(String status, boolean showServer, boolean showStatus);

        void sendRequest(String name, Runnable done);

        void removeFriend(String name, Runnable done);

        void acceptRequest(String name, Runnable done);

        boolean isMuted(UUID uuid);

        void setMuted(UUID uuid, boolean muted);

        void unfriend(UUID uuid);
    }

    /**
     * Parallel arrays: the label at an index describes the key at the same index.
     */
    public static final String[] statusKeys = {"online", "idle", "", "invisible"};
    public static final String[] statusLabels = {"Online", "Idle", "Do not disturb", "Invisible"};
    private static final SocialBackend defaultBackend = new SocialBackend() {

        @Override
        public boolean isConnected() {
            return FriendList.isAvailable();
        }

        @Override
        public String getDisplayName() {
            // Falls back to the player name when the display name is null or blank, and to an
            // empty string when that is null too.
            String display = FriendList.displayName();
            if (display != null && !display.isBlank()) {
                return display;
            }
            String fallback = FriendList.playerName();
            return fallback == null ? "" : fallback;
        }

        @Override
        public List<Entry> listEntries() {
            List<Entry> out = new ArrayList<>();
            List<Social.Friend> raw = FriendList.friends();
            if (raw == null) {
                return out;
            }
            for (Social.Friend f : raw) {
                // Online is reported only when the friend is online and the request is accepted,
                // so a pending request never shows as online.
                out.add(new Entry(f.uuid(), f.name(), f.online() && f.accepted(), f.incoming(), f.outgoing(), f.unread(), f.typing(), f.server(), f.status()));
            }
            return out;
        }

        @Override
        public UUID getUuid() {
            return Accounts.current();
        }

        @Override
        public String getStatus() {
            Social.Presence p = FriendList.presence();
            // A missing presence or status reads as "online", and the two show flags below read as
            // true in the same case.
            return p != null && p.status() != null ? p.status() : "online";
        }

        @Override
        public boolean isShowingServer() {
            Social.Presence p = FriendList.presence();
            return p == null || p.showServer();
        }

        @Override
        public boolean isShowingStatus() {
            Social.Presence p = FriendList.presence();
            return p == null || p.showStatus();
        }

        @Override
        public void setPresence(String status, boolean showServer, boolean showStatus) {
            FriendList.setPresence(new Social.Presence(status, showServer, showStatus));
        }

        @Override
        public void sendRequest(String name, Runnable done) {
            FriendList.sendRequest(name, done);
        }

        @Override
        public void removeFriend(String name, Runnable done) {
            FriendList.removeFriend(name, done);
        }

        @Override
        public void acceptRequest(String name, Runnable done) {
            FriendList.acceptRequest(name, done);
        }

        @Override
        public boolean isMuted(UUID uuid) {
            return FriendList.isMuted(uuid);
        }

        @Override
        public void setMuted(UUID uuid, boolean muted) {
            FriendList.setMuted(uuid, muted);
        }

        @Override
        public void unfriend(UUID uuid) {
            FriendList.unfriend(uuid);
        }
    };
    /**
     * Volatile so that a backend set on one thread is seen by reads on others; setBackend(null)
     * restores the default.
     */
    private static volatile SocialBackend backend = defaultBackend;

    public static void setBackend(SocialBackend override) {
        backend = override == null ? defaultBackend : override;
    }

    public boolean isConnected() {
        try {
            return backend.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    public String getDisplayName() {
        try {
            return backend.getDisplayName();
        } catch (Throwable t) {
            return "";
        }
    }

    public int getUnreadCount() {
        int total = 0;
        for (Friend f : listFriends()) {
            // Negative unread counts are clamped, so a friend reporting -2 adds nothing; with no
            // rows the total is 0.
            total += Math.max(0, f.unread());
        }
        return total;
    }

    public UUID getUuid() {
        try {
            return backend.getUuid();
        } catch (Throwable t) {
            return null;
        }
    }

    public String getStatus() {
        try {
            return backend.getStatus();
        } catch (Throwable t) {
            return "online";
        }
    }

    public boolean isShowingServer() {
        try {
            return backend.isShowingServer();
        } catch (Throwable t) {
            return true;
        }
    }

    public boolean isShowingStatus() {
        try {
            return backend.isShowingStatus();
        } catch (Throwable t) {
            return true;
        }
    }

    public void setStatus(String key) {
        try {
            // Keeps the current show-server and show-status flags and changes only the status;
            // each getter applies its own fallback if the backend throws.
            backend.setPresence(key, isShowingServer(), isShowingStatus());
        } catch (Throwable ignored) {
        }
    }

    public void setShowServer(boolean show) {
        try {
            // Rebuilds the whole presence from current values and changes only the show-server
            // flag.
            backend.setPresence(getStatus(), show, isShowingStatus());
        } catch (Throwable ignored) {
        }
    }

    public void sendRequest(String name, Consumer<String> result) {
        // The backend runs the done callback when it finishes, which passes the result on through
        // deliverName; runAndReport catches only what is thrown while the call itself runs.
        runAndReport(() -> backend.sendRequest(name, () -> deliverName(result)), result);
    }

    public void removeFriend(String name, Consumer<String> result) {
        runAndReport(() -> backend.removeFriend(name, () -> deliverName(result)), result);
    }

    public void acceptRequest(String name, Consumer<String> result) {
        runAndReport(() -> backend.acceptRequest(name, () -> deliverName(result)), result);
    }

    private void runAndReport(Runnable call, Consumer<String> result) {
        try {
            call.run();
        } catch (Throwable t) {
            // This failure message reaches the consumer on the calling thread, unlike success
            // results, which go through deliverName's executor.
            result.accept("That did not work");
        }
    }

    // Passes the result back on the client thread; only the built-in backend supplies a value
    private void deliverName(Consumer<String> result) {
        // The consumer receives null when a custom backend is installed, when the display name is
        // null or blank, or when FriendList throws.
        String name = null;
        try {
            String display = FriendList.displayName();
            if (backend == defaultBackend && display != null && !display.isBlank()) {
                name = display;
            }
        } catch (Throwable ignored) {
        }
        // Copied into a final local because the lambda below needs an effectively final variable.
        final String deliverable = name;
        class_310.method_1551().execute(() -> result.accept(deliverable));
    }

    public boolean isMuted(UUID uuid) {
        try {
            // A null uuid answers false without calling the backend.
            return uuid != null && backend.isMuted(uuid);
        } catch (Throwable t) {
            return false;
        }
    }

    public void setMuted(UUID uuid, boolean muted) {
        try {
            backend.setMuted(uuid, muted);
        } catch (Throwable ignored) {
        }
    }

    public void unfriend(UUID uuid) {
        try {
            backend.unfriend(uuid);
        } catch (Throwable ignored) {
        }
    }

    // Requests first, then online friends, then offline friends
    public List<Friend> listFriends() {
        List<Friend> requests = new ArrayList<>();
        List<Friend> online = new ArrayList<>();
        List<Friend> offline = new ArrayList<>();
        try {
            // Status text is chosen in priority order: incoming request, outgoing request, typing,
            // offline, then the server or presence of an online friend. An online friend on server
            // "hub" gets "Playing on hub", a server starting with "world:" gets the singleplayer
            // text, and no server gets Idle, Do not disturb or Online from the presence key.
            for (Entry f : backend.listEntries()) {
                String status;
                if (f.incoming()) {
                    status = "Wants to be friends";
                } else if (f.outgoing()) {
                    status = "Request sent";
                } else if (f.typing()) {
                    status = "Typing...";
                } else if (!f.online()) {
                    status = "Offline";
                } else {
                    String server = f.server();
                    String presence = f.status();
                    if (server != null && server.startsWith("world:")) {
                        status = "In a singleplayer world";
                    } else if (server == null || server.isBlank()) {
                        status = "idle".equals(presence) ? "Idle" : ("".equals(presence) ? "Do not disturb" : "Online");
                    } else {
                        status = "Playing on " + server;
                    }
                }
                // isMuted runs once per entry and answers false for a null uuid.
                Friend row = new Friend(f.uuid(), f.name(), f.online(), status, f.incoming(), f.outgoing(), f.unread(), f.typing(), f.server(), isMuted(f.uuid()));
                // A pending request goes into requests even when the friend is online, so it never
                // appears in the online or offline groups.
                if (f.incoming() || f.outgoing()) {
                    requests.add(row);
                } else if (f.online()) {
                    online.add(row);
                } else {
                    offline.add(row);
                }
            }
        } catch (Throwable ignored) {
        }
        // If the loop threw partway, the rows built before the throw are still returned; each
        // group keeps the backend's order.
        List<Friend> out = new ArrayList<>(requests);
        out.addAll(online);
        out.addAll(offline);
        return out;
    }

    /**
     * detail holds the status text built by listFriends, and muted is read from the backend when
     * the row is built; accepted is true only when neither request flag is set.
     */
    public record Friend(UUID uuid, String name, boolean online, String detail, boolean incoming, boolean outgoing, int unread, boolean typing, String server, boolean muted) {
        public boolean accepted() {
            return !(this.incoming || this.outgoing);
        }

    }

    /**
     * A row as the backend reports it; status is the presence key that listFriends compares with
     * "idle" and the other keys to pick a label.
     */
    public record Entry(UUID uuid, String name, boolean online, boolean incoming, boolean outgoing, int unread, boolean typing, String server, String status) {

    }
}
