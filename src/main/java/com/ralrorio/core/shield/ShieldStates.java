/*
 * Holds only the Swing record, which RenderFlags stores when the local player hits someone.
 */
package com.ralrorio.core.shield;

import net.minecraft.class_243;

/** Shield states of players. */
public final class ShieldStates {
    record Swing(class_243 attacker, class_243 target, long time, boolean wasBlocking) {
    }
}
