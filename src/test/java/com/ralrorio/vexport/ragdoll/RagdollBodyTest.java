/*
 * Checks a box body of eight corners moved by repeated integrate and satisfyDistances calls. Under
 * gravity it keeps falling and speeds up while its diagonal stays the same length. A corner pushed
 * out of place is pulled back to its starting edge length by repeated constraint passes.
 */
package com.ralrorio.vexport.ragdoll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The ragdoll's Verlet body: it falls faster and faster, and its box keeps its shape. */
class RagdollBodyTest {
    /**
     * Builds a unit cube from the eight cornerAt indices, centred at (0.5, 0.5, 0.5). The rest
     * lengths the later checks return to are the distances between these starting corners.
     */
    private static RagdollBody unitBox() {
        Vector3f[] corners = new Vector3f[8];
        for (int u = 0; u < 8; u++) corners[u] = RagdollBody.cornerAt(new Vector3f(), new Vector3f(1f, 1f, 1f), u);
        return new RagdollBody("body", null, corners, new Vector3f(0.5f, 0.5f, 0.5f), 1f);
    }

    @Test
    void bodyFallsFasterEachStepAndStaysRigid() {
        RagdollBody body = unitBox();
        float diagonal = body.corners[0].distance(body.corners[7]);
        float firstStep = 0f;
        for (int step = 0; step < 20; step++) {
            float before = body.corners[0].y;
            body.integrate(0.004375f, 0.995f);
            body.satisfyDistances();
            if (step == 0) firstStep = before - body.corners[0].y;
        }
        // maxMovementSq is a squared distance, so the first step's drop is squared before
        // comparing; a larger value means the box fell faster by the end.
        assertTrue(body.maxMovementSq() > firstStep * firstStep);
        assertTrue(body.corners[0].y < -0.1f);
        assertEquals(diagonal, body.corners[0].distance(body.corners[7]), 1e-4f);
    }

    @Test
    void distortedBodyIsPulledBackToItsRestLengths() {
        RagdollBody body = unitBox();
        float edge = body.corners[0].distance(body.corners[1]);
        // Moving corner 1 by half a unit stretches the 0–1 edge from 1 to 1.5.
        body.corners[1].add(0.5f, 0f, 0f);
        for (int pass = 0; pass < 30; pass++) body.satisfyDistances();
        assertEquals(edge, body.corners[0].distance(body.corners[1]), 0.01f);
    }
}
