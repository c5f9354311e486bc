/*
 * Feeds shouldCancelPop the same entity at three world times: the first pop counts, a repeat 5
 * later is dropped, one 20 after the first counts again, and a null entity is dropped.
 */
package com.ralrorio.core.prediction;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Totem pops the client does not count: an unknown entity, or a repeat within the pop's cooldown. */
class EntityStatusFilterTest {
    @Test
    void aRepeatedPopWithinTheCooldownIsDroppedAndALaterOneCounts() {
        class_638 world = new class_638();
        class_1297 player = new class_1297((class_1299<?>) null, world);
        player.method_5838(4711);
        world.time = 100;
        assertFalse(EntityStatusFilter.shouldCancelPop(player));
        // 105 falls within the cooldown after the pop at 100, so the repeat is cancelled; 120 is
        // past it.
        world.time = 105;
        assertTrue(EntityStatusFilter.shouldCancelPop(player));
        world.time = 120;
        assertFalse(EntityStatusFilter.shouldCancelPop(player));
        assertTrue(EntityStatusFilter.shouldCancelPop(null));
    }
}
