/*
 * Callback that receives one face as an array of corner positions plus per-corner float data.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

import org.joml.Vector3f;

public interface FaceSink {
    void add(Vector3f[] corners, float[][] corner);
}
