package com.ralrorio.core.glass.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 3: where an anchor puts an element before its percent and offset are added (HudPlacement.computeBounds). */
class HudAnchorTest {
    @Test
    void anchorsAlignToTheirEdgeOrCentre() {
        assertEquals(0, HudAnchor.TOP_LEFT.alignX(200, 50));
        assertEquals(75, HudAnchor.TOP_CENTER.alignX(200, 50));
        assertEquals(150, HudAnchor.BOTTOM_RIGHT.alignX(200, 50));
        assertEquals(0, HudAnchor.TOP_RIGHT.alignY(100, 20));
        assertEquals(40, HudAnchor.CENTER_LEFT.alignY(100, 20));
        assertEquals(80, HudAnchor.BOTTOM_CENTER.alignY(100, 20));
    }
}
