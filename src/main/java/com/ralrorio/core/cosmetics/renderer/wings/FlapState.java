/*
 * Plain mutable animation fields with no logic; callers set and read them directly.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

final class FlapState {
    float amplitude;
    float phase;
    float flapSpeed;
    long startTime;
}
