/*
 * Immutable integer x, y, z block coordinates compared by value.
 */
package com.ralrorio.core.prediction;

public record BlockPos3(int x, int y, int z) {
}
