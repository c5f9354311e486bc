/*
 * Holds one payload's bytes for a slot, plus a timestamp and a retry count.
 */
package com.ralrorio.core.social;

final class PayloadBuffer {
    final int slot;
    final byte[] bytes;
    long stamp;
    int retries;

    PayloadBuffer(int slot, byte[] bytes) {
        this.slot = slot;
        this.bytes = bytes;
    }
}
