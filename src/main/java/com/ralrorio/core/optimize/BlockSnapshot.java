/*
 * Holds one anchor click that InteractionGuard tracks and may undo.
 */
package com.ralrorio.core.optimize;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

final class BlockSnapshot {
    class_2338 pos;
    class_2680 before;
    class_2680 after;
    class_2680 original;
    int bornTick;

    BlockSnapshot() {
    }
}
