/*
 * Checks the effect engine along three paths: a hit on another entity playing the chosen effect
 * through HitEffectRenderer, play with no effect chosen, and the preview. The hit test then reads
 * the shared POOL through build, shockwaves and outline, so it relies on POOL holding that hit's
 * particles when those are called.
 */
package com.ralrorio.core.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.cosmetics.content.Colorways;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.renderer.HitEffectRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_8111;
import net.minecraft.class_8143;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Hit, kill and mace effects: played by the cosmetics renderers, drawn from the engine's pool. */
class EffectEngineTest {
    /**
     * The first value, 12, is the particle count the vertex check below relies on.
     */
    private static final EffectEngine.Burst BURST = new EffectEngine.Burst(12, 4f, 0.2f, 60f, 1f, 3f, 5f);

    @Test
    void ownHitEffectPlaysOnTheHitEntity() {
        // Sets up the shared client with a world holding the local player, given 1, and a target,
        // given 2 and placed with method_5814 at 4, 64, 0.
        if (class_310.method_1551() == null) new class_310();
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746();
        client.field_1724.method_5838(1);
        client.field_1687.method_53875(client.field_1724);
        class_1297 target = new class_1297();
        target.method_5838(2);
        target.method_5814(4, 64, 0);
        client.field_1687.method_53875(target);
        // One effect with a single way, red, and the OUTLINE and HIDE flags, which make the target
        // hidden and outlined below.
        HitEffectRenderer.effects.set(List.of(new EffectEngine.Effect("spark", "Spark", 0xFFFFFFFF,
                List.of(new Colorways.Way("red", "Red", 0xFFFF0000, 0xFF00FF00)), 0xFF0000FF, BURST,
                EffectEngine.OUTLINE | EffectEngine.HIDE)));
        Cosmetics.setOwnHitEffect("spark");

        // The class_8143 names 2, the target, so the effect plays on it rather than on the player.
        HitEffectRenderer.playHitEffect(new class_8143(2, new class_6880<>(null, (net.minecraft.class_5321) class_8111.field_42320), 1, 1));

        assertTrue(EffectEngine.hidden(target));
        // A stored id without a way plays the design in its first way.
        assertEquals(0xFF0000, EffectEngine.plainOutline(target));
        List<float[]> verts = new ArrayList<>();
        EffectEngine.Pool pool = EffectEngine.POOL;
        // Only x, y and z are kept from each vertex the callback receives.
        EffectEngine.build(pool, (x, y, z, u, v, r, g, b, a, ou, ov, lv) -> verts.add(new float[] {x, y, z}),
                0, 0, 0, 0, 0, 0, new Vector3f(1, 0, 0), new Vector3f(0, 1, 0), false);
        // 12 particle quads and the shockwave ring, around the target.
        assertEquals(13 * 4, verts.size());
        float[] wave = new float[7];
        // One shockwave is written into wave; its first value, 4, matches the x given to the
        // target.
        assertEquals(1, EffectEngine.shockwaves(pool, wave, 4, 0, 0, 0));
        assertEquals(4f, wave[0], 1e-4);
        int[] id = new int[1];
        // outline reports an outline and writes 2, the target's number, into id.
        assertTrue(EffectEngine.outline(pool, new float[9], id));
        assertEquals(2, id[0]);
    }

    @Test
    void noSelectedEffectPlaysNothingAndWaysRecolor() {
        class_1297 entity = new class_1297();
        entity.method_5838(77);
        // With no effect chosen, play leaves the entity shown.
        EffectEngine.play(null, entity, entity.method_73189(), null, 1f, false);
        assertFalse(EffectEngine.hidden(entity));

        EffectEngine.Effect design = new EffectEngine.Effect("spark", "Spark", 0xFFFFFFFF,
                List.of(new Colorways.Way("red", "Red", 0xFFFF0000, 0xFF00FF00)), 0xFF0000FF, BURST, 0);
        // inWay returns the design with the red way's two colours as color and accent.
        EffectEngine.Effect red = design.inWay("red");
        assertEquals(0xFFFF0000, red.color());
        assertEquals(0xFF00FF00, red.accent());
        EffectEngine.Effect plain = new EffectEngine.Effect("plain", "Plain", 0xFFFFFFFF, List.of(), 0xFF0000FF, BURST, 0);
        // An effect with no ways returns itself for a way name it does not have.
        assertSame(plain, plain.inWay("red"));
    }

    @Test
    void previewDrawsTheBurstUntilItsLifeEnds() {
        // This burst has 5 particles and a fourth value of 1, the life the preview checks use.
        EffectEngine.Effect effect = new EffectEngine.Effect("spark", "Spark", 0xFFFFFFFF, List.of(), 0xFF0000FF,
                new EffectEngine.Burst(5, 2f, 0.1f, 1f, 0f, 0f, 0f), 0);
        int[] specks = new int[1];
        // At 0.5, inside the life of 1, the callback runs 5 times, once per particle.
        EffectEngine.preview(effect, 0.5f, (x, y, size, argb) -> specks[0]++);
        assertEquals(5, specks[0]);
        specks[0] = 0;
        // At 1.5 the life of 1 is over and nothing is drawn.
        EffectEngine.preview(effect, 1.5f, (x, y, size, argb) -> specks[0]++);
        assertEquals(0, specks[0]);
        assertEquals(1f, EffectEngine.previewLife(effect));
    }
}
