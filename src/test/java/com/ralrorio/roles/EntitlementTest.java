package com.ralrorio.roles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The role rules the staff locks rest on: backend role names and owned role capes, staff above Discord staff. */
class EntitlementTest {
    @Test
    void rolesComeFromRoleNamesAndOwnedCapesAndStaffHoldsDiscordStaff() {
        assertEquals(Entitlement.STAFF, Entitlement.parse("Owner"));
        assertEquals(Entitlement.DISCORD_STAFF, Entitlement.parse("discord_staff"));
        assertEquals(Entitlement.NONE, Entitlement.parse("beta"));
        assertEquals(Entitlement.NONE, Entitlement.parse(null));

        assertEquals(Entitlement.STAFF, Entitlement.fromFlags(List.of("cape:discord_staff", "cape:crescent_staff")));
        assertEquals(Entitlement.DISCORD_STAFF, Entitlement.fromFlags(List.of("trail:x", "cape:discord_staff")));
        assertEquals(Entitlement.NONE, Entitlement.fromFlags(null));

        assertTrue(Entitlement.STAFF.atLeast(Entitlement.DISCORD_STAFF));
        assertFalse(Entitlement.DISCORD_STAFF.atLeast(Entitlement.STAFF));
        assertTrue(Entitlement.NONE.atLeast(Entitlement.NONE));
    }
}
