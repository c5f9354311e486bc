/*
 * Record of one predicted swap: fixed stack, slot and time, plus two stacks the caller sets
 * afterwards.
 */
package com.ralrorio.core.prediction;

import net.minecraft.class_1799;

final class StackSnapshot {
    final class_1799 stack;
    final int slot;
    final long time;
    class_1799 postStack;
    class_1799 preStack;

    StackSnapshot(class_1799 stack, int slot, long time) {
        this.stack = stack;
        this.slot = slot;
        this.time = time;
    }
}
