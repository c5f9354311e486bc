package com.ralrorio.core.social;

import com.ralrorio.core.auth.Accounts;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_640;

/**
 * The friends list and the own presence settings: friends, requests each way, muted friends. Changes go
 * through here and are passed to {@link FriendPresenceNotifier} so new requests and friends coming online
 * are shown.
 */
public final class FriendList {
    private static final String OUTGOING = "outgoing";
    private static final String FRIENDS = "friends";

    private static volatile List<Social.Friend> friends = List.of();
    private static final Set<UUID> MUTED = ConcurrentHashMap.newKeySet();
    private static volatile Social.Presence presence = new Social.Presence("online", true, true);
    private static volatile boolean loaded;
    private static volatile boolean active;

    private FriendList() {}

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** Forgets everything held for the previous account. */
    public static synchronized void clear() {
        friends = List.of();
        MUTED.clear();
        loaded = false;
        FriendPresenceNotifier.invalidate();
    }

    /** Replaces the friends list and reports what changed. */
    public static synchronized void set(List<Social.Friend> list) {
        friends = List.copyOf(list);
        loaded = true;
        FriendPresenceNotifier.update(FriendPresenceNotifier.getGeneration(), friends);
    }

    public static List<Social.Friend> friends() {
        return friends;
    }

    /** @return the ids of everyone on the list, for the cosmetics lookup */
    public static Iterable<UUID> uuids() {
        List<UUID> ids = new ArrayList<>();
        for (Social.Friend friend : friends) ids.add(friend.uuid());
        return ids;
    }

    /** @return whether the social list is available (signed in and loaded) */
    public static boolean isAvailable() {
        return loaded && Accounts.current() != null;
    }

    /** @return the display name of the own account */
    public static String displayName() {
        class_320 session = class_310.method_1551().method_1548();
        return session == null ? null : session.method_1676();
    }

    /** @return the own name as the game knows it when there is no display name */
    public static String playerName() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.method_7334().name();
    }

    public static Social.Presence presence() {
        return presence;
    }

    public static void setPresence(Social.Presence value) {
        presence = value;
    }

    /** Sends a friend request to the named player on the player list. */
    public static void sendRequest(String name, Runnable done) {
        UUID id = null;
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null) {
            for (class_640 entry : client.method_1562().method_2880()) {
                if (entry.method_2966().name().equalsIgnoreCase(name)) {
                    id = entry.method_2966().id();
                    name = entry.method_2966().name();
                }
            }
        }
        synchronized (FriendList.class) {
            if (id != null && find(name) == null) {
                List<Social.Friend> next = new ArrayList<>(friends);
                next.add(new Social.Friend(id, name, OUTGOING, false, 0L, 0, false, "", 0L, ""));
                set(next);
            }
        }
        done.run();
    }

    /** Withdraws or declines a request, or removes a friend, by name. */
    public static void removeFriend(String name, Runnable done) {
        Social.Friend friend = find(name);
        if (friend != null) unfriend(friend.uuid());
        done.run();
    }

    /** Accepts the named player's request. */
    public static void acceptRequest(String name, Runnable done) {
        synchronized (FriendList.class) {
            Social.Friend friend = find(name);
            if (friend != null && friend.incoming()) {
                List<Social.Friend> next = new ArrayList<>(friends);
                next.set(next.indexOf(friend), new Social.Friend(friend.uuid(), friend.name(), FRIENDS, friend.online(),
                        friend.playtime(), friend.unread(), friend.typing(), friend.server(), friend.lastAt(), friend.status()));
                set(next);
            }
        }
        done.run();
    }

    /** @return whether the friend is muted: notifications about them are not shown */
    public static boolean isMuted(UUID uuid) {
        return uuid != null && MUTED.contains(uuid);
    }

    public static void setMuted(UUID uuid, boolean muted) {
        if (muted) MUTED.add(uuid);
        else MUTED.remove(uuid);
    }

    /** Removes the player from the list. */
    public static synchronized void unfriend(UUID uuid) {
        List<Social.Friend> next = new ArrayList<>(friends);
        if (next.removeIf(friend -> friend.uuid().equals(uuid))) {
            MUTED.remove(uuid);
            set(next);
        }
    }

    private static Social.Friend find(String name) {
        for (Social.Friend friend : friends) {
            if (friend.name().equalsIgnoreCase(name)) return friend;
        }
        return null;
    }
}
