package com.ralrorio.bootstrap;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.roles.DiscordStaffCape;
import com.ralrorio.roles.Entitlement;

import java.util.Locale;
import java.util.UUID;

/**
 * Staff and Discord-staff role checks for cosmetics.
 *
 * <p>Each cosmetic is classified by its kind and name into the role it
 * requires; items gated by a role the player does not hold are treated as
 * locked.
 */
public final class StaffRoles2 {
    private StaffRoles2() {}

    public static final String staffTag = "";

    public static final String discordStaffTag = "";

    public static final String staffNameAlias = "";

    public static final String discordStaffNameAlias = "";

    /** @return whether this running client holds staff rank. */
    public static boolean isLocalStaff() {
        return StaffRoles.isLocalStaff();
    }

    /**
     * Normalizes a name to a role key: trims, lower-cases, and strips a fixed
     * prefix and suffix when present.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (key.startsWith(StringDecoder.decode(""))) {
            key = key.substring(3);
        }
        if (key.endsWith(StringDecoder.decode(""))) {
            key = key.substring(0, key.length() - 5);
        }
        return key;
    }

    public static boolean isStaffName(String name) {
        String key = normalizeName(name);
        return StringDecoder.decode("").equals(key)
                || StringDecoder.decode("").equals(key);
    }

    public static boolean isProtectedName(String name) {
        if (name == null) return false;
        String t = name.trim();
        return CrescentCape.isCrescentCape(t)
                || DiscordStaffCape.isStaffId(t)
                || StringDecoder.decode("").equalsIgnoreCase(t);
    }

    /** Same check as {@link #isProtectedName}. */
    public static boolean isReservedName(String name) {
        return isProtectedName(name);
    }

    /**
     * Classifies a {@code kind} + {@code name} into its required role, or
     * {@link Entitlement#NONE} when ungated. NONE for blank names.
     */
    public static Entitlement classifyRole(String kind, String name) {
        if (name == null || name.isBlank()) {
            return Entitlement.NONE;
        }
        String k = kind == null ? "" : kind.toLowerCase(Locale.ROOT);
        boolean isRole = k.contains(StringDecoder.decode(""));
        if (isRole) {
            String key = normalizeName(name);
            if (StringDecoder.decode("").equals(key)) return Entitlement.STAFF;
            if (StringDecoder.decode("").equals(key)) return Entitlement.DISCORD_STAFF;
            return Entitlement.NONE;
        }
        if (k.contains(StringDecoder.decode(""))) {
            if (CrescentCape.isCrescentCape(name) || StringDecoder.decode("").equalsIgnoreCase(name.trim())) {
                return Entitlement.STAFF;
            }
            if (DiscordStaffCape.isStaffId(name)) {
                return Entitlement.DISCORD_STAFF;
            }
            return Entitlement.NONE;
        }
        String key = normalizeName(name);
        if (StringDecoder.decode("").equals(key)
                || CrescentCape.isCrescentCape(name)
                || StringDecoder.decode("").equalsIgnoreCase(name.trim())) {
            return Entitlement.STAFF;
        }
        if (StringDecoder.decode("").equals(key)
                || DiscordStaffCape.isStaffId(name)) {
            return Entitlement.DISCORD_STAFF;
        }
        return Entitlement.NONE;
    }

    /** Whether the named item is gated by any staff role. */
    public static boolean hasRole(String kind, String name) {
        return classifyRole(kind, name) != Entitlement.NONE;
    }

    /**
     * Whether the named item belongs to a staff role this client does
     * <em>not</em> hold.
     */
    public static boolean isUnownedRole(String kind, String name) {
        Entitlement role = classifyRole(kind, name);
        return role != Entitlement.NONE && !StaffRoles.localHasRole(role);
    }

    /**
     * Whether the named item belongs to a staff role the player
     * {@code playerUuid} does not hold. Same classification as
     * {@link #isUnownedRole}.
     */
    public static boolean isUnownedRoleFor(UUID playerUuid, String kind, String name) {
        Entitlement role = classifyRole(kind, name);
        return role != Entitlement.NONE && !StaffRoles.hasRole(playerUuid, role);
    }

    /** Whether the named item matches a staff role this client holds. */
    public static boolean isOwnedRole(String kind, String name) {
        Entitlement role = classifyRole(kind, name);
        return role != Entitlement.NONE && StaffRoles.localHasRole(role);
    }
}
