package com.ralrorio.core.crosshair;

/** Crosshair shapes the presets start from. */
public final class CrosshairShapes {
    private CrosshairShapes() {
    }

    /**
     * The plain crosshair: a plus through the centre of a {@link CrosshairStore#SIZE}-cell grid,
     * drawn in the mask layer (cell value 1) so the crosshair colour tints it.
     */
    public static int[][] defaultPattern() {
        int size = CrosshairStore.SIZE;
        int center = size / 2;
        int[][] grid = new int[size][size];
        for (int i = center - 4; i <= center + 4; i++) {
            grid[center][i] = 1;
            grid[i][center] = 1;
        }
        return grid;
    }
}
