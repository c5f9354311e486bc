package com.ralrorio.core.glass.hud;

/**
 * The screen point a HUD element is placed from. {@link #alignX}/{@link #alignY} give the
 * element's left/top edge for that point before its percent and offset are added.
 */
public enum HudAnchor {
    TOP_LEFT(0, 0),
    TOP_CENTER(1, 0),
    TOP_RIGHT(2, 0),
    CENTER_LEFT(0, 1),
    CENTER(1, 1),
    CENTER_RIGHT(2, 1),
    BOTTOM_LEFT(0, 2),
    BOTTOM_CENTER(1, 2),
    BOTTOM_RIGHT(2, 2);

    private final int column;
    private final int row;

    HudAnchor(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int alignX(int screenWidth, int width) {
        return align(column, screenWidth, width);
    }

    public int alignY(int screenHeight, int height) {
        return align(row, screenHeight, height);
    }

    private static int align(int part, int screen, int size) {
        return switch (part) {
            case 0 -> 0;
            case 1 -> (screen - size) / 2;
            default -> screen - size;
        };
    }
}
