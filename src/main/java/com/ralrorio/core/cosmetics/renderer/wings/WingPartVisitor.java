/*
 * Callback given each wing part together with the offset to apply to its faces.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

import org.joml.Vector3f;

public interface WingPartVisitor {
    void add(WingPart part, Vector3f faceOffset);
}
