/*
 * Holds a single global mutable int counter; the private constructor prevents instances.
 */
package com.ralrorio.core.perf;

public final class Counter {
    public static int count;

    private Counter() {
    }
}
