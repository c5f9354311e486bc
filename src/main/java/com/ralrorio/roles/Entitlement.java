package com.ralrorio.roles;

import java.util.Locale;

/**
 * A staff role a player can hold, lowest first: staff holds everything a Discord staff member
 * holds. Roles come from the backend as a role name or as owned role capes.
 */
public enum Entitlement
{
    NONE,
    DISCORD_STAFF,
    STAFF;

    public int level()
    {
        return ordinal();
    }

    public boolean atLeast(Entitlement required)
    {
        return required == null || level() >= required.level();
    }

    /** The backend's role name; the team ranks Cosmetics.isStaff counts as staff are STAFF. Null or unknown is NONE. */
    public static Entitlement parse(String role)
    {
        if (role == null || role.isBlank())
            return NONE;
        switch (role.trim().toLowerCase(Locale.ROOT))
        {
            case "staff", "manager", "admin", "owner":
                return STAFF;
            case "discord_staff":
                return DISCORD_STAFF;
            default:
                return NONE;
        }
    }

    /** The highest role whose cape is among the owned entries ("cape:crescent_staff", "cape:discord_staff"); null is NONE. */
    public static Entitlement fromFlags(Iterable<String> flags)
    {
        Entitlement best = NONE;
        if (flags == null)
            return best;
        for (String flag : flags)
        {
            Entitlement e = "cape:crescent_staff".equals(flag) ? STAFF
                : "cape:discord_staff".equals(flag) ? DISCORD_STAFF : NONE;
            if (e.level() > best.level())
                best = e;
        }
        return best;
    }
}
