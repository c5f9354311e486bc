/*
 * Builds one HUD line: the chunk holding the x and z read from mc.field_1724, then the position
 * within that chunk.
 */
package com.ralrorio.vexport.hud;

import java.util.List;

/** The chunk the player stands in, and the block within it. */
public final class ChunkHud extends AbstractTextHud {

    public ChunkHud() {
        super("Chunk", "Shows the chunk you are in", "chunk", 4, 180);
    }

    @Override
    protected String refreshBounds() {
        int x = mc.field_1724.method_31477(), z = mc.field_1724.method_31479();
        // The shift floors negatives: x = -1 gives chunk -1, offset 15, and x = 37 gives chunk 2,
        // offset 5.
        return "Chunk " + (x >> 4) + ", " + (z >> 4) + " (" + (x & 15) + ", " + (z & 15) + ")";
    }

    @Override
    protected List<String> defaultLines() {
        return List.of("Chunk 0, 0 (0, 0)");
    }
}
