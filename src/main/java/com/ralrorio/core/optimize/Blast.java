/*
 * Pending records a predicted explosion's position, expiry and particle flag.
 */
package com.ralrorio.core.optimize;

import net.minecraft.class_243;

/** Predicted explosions. */
public final class Blast {
    record Pending(class_243 pos, long expires, boolean particle) {
    }
}
