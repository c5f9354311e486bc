package com.ralrorio.core.render;

import com.ralrorio.core.cosmetics.content.Colorways;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.glass.math.GlassMath;
import com.ralrorio.ui.LightningEffect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Plays the kill, hit and mace effects: each played effect is a burst of particles, an optional
 * shockwave and light, and optionally an outline on or the hiding of the entity it was played on.
 * Particles are a closed function of the effect and its age, so the world and the wardrobe
 * preview draw the same thing. {@link EffectRenderer} draws what {@link #build} emits.
 */
public final class EffectEngine {
    public static int SWITCH_FLAG;

    /** Effect flag: outline the entity the effect was played on while it plays. */
    public static final int OUTLINE = 1;
    /** Effect flag: hide the entity the effect was played on while it plays. */
    public static final int HIDE = 2;

    private static final int LIGHTS = 4;
    static final Pool POOL = new Pool();
    private static boolean postAvailable;

    private EffectEngine() {
    }

    /** Receives the vertices {@link #build} emits. */
    public interface Out {
        void vert(float x, float y, float z, float u, float v, float r, float g, float b, float a, int overlayU, float overlayV, float lightV);
    }

    /** Receives the specks of a preview frame. */
    @FunctionalInterface
    public interface PreviewSink {
        void speck(float x, float y, float size, int argb);
    }

    /**
     * What an effect looks like: {@code count} particles flying out at {@code speed} blocks per
     * second, {@code size} blocks wide, for {@code life} seconds, pulled down by {@code gravity};
     * a shockwave growing to {@code shockwave} blocks and a light of {@code light} blocks radius
     * (0 for none).
     */
    public record Burst(int count, float speed, float size, float life, float gravity, float shockwave, float light) {
    }

    /** One selectable effect design; {@code burst} null draws nothing of its own. */
    public record Effect(String id, String label, int accent, List<Colorways.Way> ways, int color, Burst burst, int flags) {

        /** The same design recolored to one way's colors; a design without ways is returned as is. */
        public Effect inWay(String variantId) {
            if (ways == null || ways.isEmpty()) {
                return this;
            }
            Colorways.Way way = CosmeticIds.pick(ways, variantId);
            return new Effect(id, label, (accent & 0xFF000000) | (way.outer() & 0x00FFFFFF), ways,
                    (color & 0xFF000000) | (way.inner() & 0x00FFFFFF), burst, flags);
        }
    }

    /** An effect that is playing. */
    static final class Instance {
        final Effect effect;
        final int targetId;
        final boolean attached;
        final float scale;
        final float dirX;
        final float dirY;
        final float dirZ;
        final long start;
        double x;
        double y;
        double z;

        Instance(Effect effect, int targetId, boolean attached, float scale, class_243 at, class_243 from, long start) {
            this.effect = effect;
            this.targetId = targetId;
            this.attached = attached;
            this.scale = scale;
            this.start = start;
            this.x = at.field_1352;
            this.y = at.field_1351;
            this.z = at.field_1350;
            double dx = from == null ? 0 : at.field_1352 - from.field_1352;
            double dy = from == null ? 0 : at.field_1351 - from.field_1351;
            double dz = from == null ? 0 : at.field_1350 - from.field_1350;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            this.dirX = len < 1.0E-6 ? 0 : (float) (dx / len);
            this.dirY = len < 1.0E-6 ? 0 : (float) (dy / len);
            this.dirZ = len < 1.0E-6 ? 0 : (float) (dz / len);
        }

        float age(long now) {
            return (now - start) / 1.0E9f;
        }

        boolean alive(long now) {
            return age(now) < previewLife(effect);
        }
    }

    /** The effects playing now and the lights they cast (7 floats a light: x, y, z, radius, r, g, b). */
    public static final class Pool {
        final List<Instance> playing = new CopyOnWriteArrayList<>();
        public int lightN;
        public float[] lights = new float[LIGHTS * 7];
    }

    /**
     * Plays {@code effect} at {@code at}, flying away from {@code from}; on {@code target} when it
     * is given, following it while it moves when {@code attached}.
     */
    public static void play(Effect effect, class_1297 target, class_243 at, class_243 from, float scale, boolean attached) {
        if (effect == null || at == null || LightningEffect.trigger(effect, at)) {
            return;
        }
        POOL.playing.add(new Instance(effect, target == null ? -1 : target.method_5628(), attached, scale, at, from, System.nanoTime()));
    }

    /** How long an effect plays, in seconds. */
    public static float previewLife(Effect effect) {
        return effect.burst() == null ? 0f : effect.burst().life();
    }

    /** Draws the effect as it looks {@code phase} seconds after it started, seen from the side. */
    public static void preview(Effect effect, float phase, PreviewSink sink) {
        Burst burst = effect.burst();
        if (burst == null || phase > burst.life()) {
            return;
        }
        float[] p = new float[5];
        for (int i = 0; i < burst.count(); i++) {
            particle(effect, i, phase, 1f, 0, 0, 0, p);
            if (p[4] > 0.003f) {
                sink.speck(p[0], p[1], p[3], GlassMath.applyAlpha(mix(effect, i), p[4]));
            }
        }
        if (burst.shockwave() > 0) {
            float fade = 1f - phase / burst.life();
            float radius = burst.shockwave() * ease(phase / burst.life());
            for (int i = 0; i < 24; i++) {
                double a = Math.PI * 2 * i / 24;
                sink.speck((float) Math.cos(a) * radius, (float) Math.sin(a) * radius * 0.3f, 0.0625f, GlassMath.applyAlpha(effect.accent(), fade));
            }
        }
    }

    /** Drops finished effects, follows attached targets and fills the pool's lights. */
    static void update(double camX, double camY, double camZ) {
        long now = System.nanoTime();
        class_310 client = class_310.method_1551();
        POOL.playing.removeIf(instance -> !instance.alive(now));
        POOL.lightN = 0;
        for (Instance instance : POOL.playing) {
            if (instance.attached && client.field_1687 != null) {
                class_1297 target = client.field_1687.method_8469(instance.targetId);
                if (target != null) {
                    class_243 pos = target.method_73189();
                    instance.x = pos.field_1352;
                    instance.y = pos.field_1351;
                    instance.z = pos.field_1350;
                }
            }
            Burst burst = instance.effect.burst();
            if (burst == null || burst.light() <= 0 || POOL.lightN >= LIGHTS) {
                continue;
            }
            float fade = 1f - instance.age(now) / burst.life();
            int base = POOL.lightN++ * 7;
            int color = instance.effect.color();
            POOL.lights[base] = (float) (instance.x - camX);
            POOL.lights[base + 1] = (float) (instance.y - camY);
            POOL.lights[base + 2] = (float) (instance.z - camZ);
            POOL.lights[base + 3] = burst.light() * instance.scale;
            POOL.lights[base + 4] = (color >> 16 & 0xFF) / 255f * fade;
            POOL.lights[base + 5] = (color >> 8 & 0xFF) / 255f * fade;
            POOL.lights[base + 6] = (color & 0xFF) / 255f * fade;
        }
    }

    /** Runs after the world is drawn: through the post chain when it works, else straight into the world. */
    public static void afterWorld(Matrix4f modelView, Matrix4f projection, class_4184 camera) {
        class_243 cam = camera.method_71156();
        update(cam.field_1352, cam.field_1351, cam.field_1350);
        if (POOL.playing.isEmpty()) {
            return;
        }
        postAvailable = EffectRenderer.isAvailable();
        if (postAvailable) {
            EffectRenderer.renderEffects(POOL, modelView, projection, camera);
        } else {
            EffectRenderer.renderFromCamera(POOL, modelView);
        }
    }

    /**
     * Emits every particle as a camera-facing quad, relative to the camera and moved by
     * {@code (vx, vy, vz)}. Without the post chain ({@code post} false) shockwaves are emitted as
     * flat rings too; with it they go through {@link #shockwaves}.
     */
    public static void build(Pool pool, Out out, double camX, double camY, double camZ, float vx, float vy, float vz, Vector3f right, Vector3f up, boolean post) {
        long now = System.nanoTime();
        float[] p = new float[5];
        for (Instance instance : pool.playing) {
            Burst burst = instance.effect.burst();
            float age = instance.age(now);
            if (burst == null || age >= burst.life()) {
                continue;
            }
            float ox = (float) (instance.x - camX) + vx;
            float oy = (float) (instance.y - camY) + vy;
            float oz = (float) (instance.z - camZ) + vz;
            for (int i = 0; i < burst.count(); i++) {
                particle(instance.effect, i, age, instance.scale, instance.dirX, instance.dirY, instance.dirZ, p);
                if (p[4] <= 0.003f) {
                    continue;
                }
                int color = mix(instance.effect, i);
                float r = (color >> 16 & 0xFF) / 255f;
                float g = (color >> 8 & 0xFF) / 255f;
                float b = (color & 0xFF) / 255f;
                float s = p[3] * 0.5f;
                float px = ox + p[0];
                float py = oy + p[1];
                float pz = oz + p[2];
                float t = age / burst.life();
                out.vert(px - (right.x + up.x) * s, py - (right.y + up.y) * s, pz - (right.z + up.z) * s, 0, 0, r, g, b, p[4], 0, t, 1);
                out.vert(px + (right.x - up.x) * s, py + (right.y - up.y) * s, pz + (right.z - up.z) * s, 1, 0, r, g, b, p[4], 0, t, 1);
                out.vert(px + (right.x + up.x) * s, py + (right.y + up.y) * s, pz + (right.z + up.z) * s, 1, 1, r, g, b, p[4], 0, t, 1);
                out.vert(px - (right.x - up.x) * s, py - (right.y - up.y) * s, pz - (right.z - up.z) * s, 0, 1, r, g, b, p[4], 0, t, 1);
            }
            if (!post && burst.shockwave() > 0) {
                float t = age / burst.life();
                float radius = burst.shockwave() * instance.scale * ease(t);
                int color = instance.effect.accent();
                float r = (color >> 16 & 0xFF) / 255f;
                float g = (color >> 8 & 0xFF) / 255f;
                float b = (color & 0xFF) / 255f;
                out.vert(ox - radius, oy, oz - radius, 0, 0, r, g, b, 1 - t, 1, t, 1);
                out.vert(ox - radius, oy, oz + radius, 0, 1, r, g, b, 1 - t, 1, t, 1);
                out.vert(ox + radius, oy, oz + radius, 1, 1, r, g, b, 1 - t, 1, t, 1);
                out.vert(ox + radius, oy, oz - radius, 1, 0, r, g, b, 1 - t, 1, t, 1);
            }
        }
    }

    /**
     * The entity to outline: writes its id and the outline colors (color, accent and their mix,
     * 3 floats each, faded with age) and answers true; false when no playing effect outlines one.
     */
    public static boolean outline(Pool pool, float[] basis, int[] entityId) {
        long now = System.nanoTime();
        for (Instance instance : pool.playing) {
            if ((instance.effect.flags() & OUTLINE) == 0 || instance.targetId < 0 || !instance.alive(now)) {
                continue;
            }
            float fade = 1f - instance.age(now) / previewLife(instance.effect);
            int c = instance.effect.color();
            int a = instance.effect.accent();
            int m = lerp(c, a, 0.5f);
            int[] colors = {c, a, m};
            for (int i = 0; i < 3; i++) {
                basis[i * 3] = (colors[i] >> 16 & 0xFF) / 255f * fade;
                basis[i * 3 + 1] = (colors[i] >> 8 & 0xFF) / 255f * fade;
                basis[i * 3 + 2] = (colors[i] & 0xFF) / 255f * fade;
            }
            entityId[0] = instance.targetId;
            return true;
        }
        return false;
    }

    /** Whether a playing effect hides this entity. */
    public static boolean hidden(class_1297 entity) {
        return find(entity, HIDE) != null;
    }

    /**
     * The vanilla outline color for this entity while an effect outlines it and the post chain
     * (which draws the soft outline) is not there; 0 for none.
     */
    public static int plainOutline(class_1297 entity) {
        if (postAvailable) {
            return 0;
        }
        Instance instance = find(entity, OUTLINE);
        return instance == null ? 0 : instance.effect.color() & 0xFFFFFF;
    }

    /**
     * Writes up to {@code max} shockwaves, 7 floats each (x, y, z relative to the camera, radius,
     * thickness, strength, age in seconds), and answers how many.
     */
    public static int shockwaves(Pool pool, float[] out, int max, double camX, double camY, double camZ) {
        long now = System.nanoTime();
        int n = 0;
        for (Instance instance : pool.playing) {
            Burst burst = instance.effect.burst();
            if (n >= max || burst == null || burst.shockwave() <= 0 || !instance.alive(now)) {
                continue;
            }
            float age = instance.age(now);
            float t = age / burst.life();
            int base = n++ * 7;
            out[base] = (float) (instance.x - camX);
            out[base + 1] = (float) (instance.y - camY);
            out[base + 2] = (float) (instance.z - camZ);
            out[base + 3] = burst.shockwave() * instance.scale * ease(t);
            out[base + 4] = 0.25f * instance.scale;
            out[base + 5] = 1f - t;
            out[base + 6] = age;
        }
        return n;
    }

    private static Instance find(class_1297 entity, int flag) {
        if (entity == null) {
            return null;
        }
        long now = System.nanoTime();
        int id = entity.method_5628();
        for (Instance instance : POOL.playing) {
            if (instance.targetId == id && (instance.effect.flags() & flag) != 0 && instance.alive(now)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Particle {@code i} at {@code age} seconds: writes x, y, z offset, size and alpha. Particles
     * fly out on a sphere, leaning along {@code dir}, slow down and fall.
     */
    static void particle(Effect effect, int i, float age, float scale, float dirX, float dirY, float dirZ, float[] out) {
        Burst burst = effect.burst();
        float u = rnd(i, 1) * 2 - 1;
        float phi = rnd(i, 2) * (float) (Math.PI * 2);
        float ring = (float) Math.sqrt(1 - u * u);
        float dx = ring * (float) Math.cos(phi) + dirX;
        float dy = u + dirY;
        float dz = ring * (float) Math.sin(phi) + dirZ;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0E-6f) {
            dx = 0;
            dy = 1;
            dz = 0;
            len = 1;
        }
        float speed = burst.speed() * scale * (0.5f + rnd(i, 3));
        float travel = speed * (1 - (float) Math.exp(-3 * age)) / 3;
        float t = Math.min(1, age / burst.life());
        out[0] = dx / len * travel;
        out[1] = dy / len * travel - burst.gravity() * age * age * 0.5f;
        out[2] = dz / len * travel;
        out[3] = burst.size() * scale * (0.6f + 0.8f * rnd(i, 4)) * (1 - t * 0.5f);
        out[4] = 1 - t;
    }

    private static int mix(Effect effect, int i) {
        return lerp(effect.color(), effect.accent(), rnd(i, 5));
    }

    private static float ease(float t) {
        return 1 - (1 - t) * (1 - t);
    }

    private static float rnd(int i, int k) {
        int h = i * 0x9E3779B1 + k * 0x85EBCA77;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        h *= 0x297A2D39;
        h ^= h >>> 15;
        return (h >>> 8) / (float) (1 << 24);
    }

    private static int lerp(int a, int b, float t) {
        int r = Math.round((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t);
        int g = Math.round((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | r << 16 | g << 8 | bl;
    }
}
