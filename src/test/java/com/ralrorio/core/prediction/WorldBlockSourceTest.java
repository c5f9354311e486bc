/*
 * Places air at 0, 0, 0 and a block with solid faces above it, then reads both through
 * WorldBlockSource. Each query is checked on both blocks, so a change to either one shows up.
 */
package com.ralrorio.core.prediction;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** The block queries the culling walks rest on: air is open, a full block is solid. */
class WorldBlockSourceTest {
    @Test
    void airIsOpenAndAFullBlockIsSolid() {
        class_638 world = new class_638();
        class_2680 stone = new class_2680(new class_2248());
        // Only solidFaces is set on this block, and that is enough for isSolid to report it.
        stone.solidFaces = true;
        world.method_8501(new class_2338(0, 0, 0), new class_2680(new class_2248()).setAir(true));
        world.method_8501(new class_2338(0, 1, 0), stone);
        WorldBlockSource blocks = new WorldBlockSource(world);
        assertTrue(blocks.isOpen(0, 0, 0));
        assertFalse(blocks.isSolid(0, 0, 0));
        assertTrue(blocks.isSolid(0, 1, 0));
        assertFalse(blocks.isOpen(0, 1, 0));
    }
}
