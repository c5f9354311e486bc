/*
 * Runs AutoSprintModule.onTick against a fresh class_746 placed in the shared class_310 instance:
 * no sprint while the input is idle, sprint once field_1342 of the input is set to 1.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Auto Sprint: on its tick the local player sprints when moving forward. */
class AutoSprintModuleTest {
    @Test
    void sprintsWhenMovingForward() {
        // The test relies on the constructor making the new object the one method_1551 returns.
        if (class_310.method_1551() == null) new class_310();
        class_746 before = class_310.method_1551().field_1724;
        class_746 player = new class_746();
        class_310.method_1551().field_1724 = player;
        try {
            AutoSprintModule module = new AutoSprintModule();
            module.onTick();
            assertFalse(player.method_5624());
            player.field_3913.method_3128().field_1342 = 1F;
            module.onTick();
            assertTrue(player.method_5624());
        } finally {
            // Puts the earlier player back even if an assertion fails, so other tests sharing the
            // instance see it unchanged.
            class_310.method_1551().field_1724 = before;
        }
    }
}
