/*
 * Holds an origin and a timestamp fixed at construction, three initially empty maps sharing one
 * key type, and a nonce that may be reassigned.
 */
package com.ralrorio.core.prediction;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;

final class WorldSnapshot {
    final class_243 origin;
    /**
     * The map references are final, but their entries can still be added or removed.
     */
    final Map<class_2338, class_2680> blockStates = new HashMap<>();
    final Map<class_2338, class_2680> changedStates = new HashMap<>();
    final Map<class_2338, class_2680> pendingStates = new HashMap<>();
    final long timestamp;
    /**
     * Starts at -1.
     */
    long nonce = -1L;

    WorldSnapshot(class_243 origin, long timestamp) {
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
