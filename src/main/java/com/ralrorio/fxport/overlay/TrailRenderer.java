/*
 * Draws a fading, speed-dependent ribbon behind each player whose cosmetic trail passes hasTrail.
 * Each frame, render advances a pause-aware tick clock and turns it into a clamped seconds delta.
 * It then feeds each listed player's interpolated position into updateTrail, which keeps a
 * per-UUID TrailState holding newest-first samples, a smoothed speed and a fade alpha. For
 * drawing, buildPath cuts that history to a length equal to the smoothed speed boost and
 * smoothPath densifies it. drawRibbon then emits three camera-facing ribbons, each as a glow pass
 * and a core pass of quads; states are wiped when the world object changes and pruned when a
 * player leaves the list.
 */
package com.ralrorio.fxport.overlay;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.strings.StringDecoder;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

public final class TrailRenderer {
    public static final int TRAIL_COLOR = -4745985;
    public static final String LABEL = "";

    private final class_310 client = class_310.method_1551();
    private final Map<UUID, TrailState> states = new HashMap<UUID, TrailState>();
    private class_638 lastWorld;
    private class_9799 buffer;

    /**
     * Static, so only the first failed lookup is logged instead of one warning per player per
     * frame.
     */
    private static volatile boolean loggedError;
    /**
     * Tick clock value returned by advanceTime; it is meaningful only while hasTime is set and
     * timeWorld matches the current world.
     */
    private double elapsed;
    private boolean hasTime;
    private class_638 timeWorld;
    private double lastFrameTime;
    private long lastNanos;
    private boolean active;

    public TrailRenderer() {
    }

    /**
     * One recorded position plus the tick clock value when it was taken.
     */
    private static final class Sample {

        final double sampleX;
        final double sampleY;
        final double sampleZ;
        final double sampleTime;

        Sample(double x, double y, double z, double time) {
            this.sampleX = x;
            this.sampleY = y;
            this.sampleZ = z;
            this.sampleTime = time;
        }
    }

    /**
     * Per-player trail data: samples run newest first, lastX/Y/Z is the position from the latest
     * update, and speed, smoothedSpeed and alpha are eased over time in updateTrail.
     */
    private static final class TrailState {
        final Deque<Sample> samples = new ArrayDeque<Sample>();
        double lastX;
        double lastY;
        double lastZ;
        boolean hasLast;
        double distanceAccum;
        double timeAccum;
        double speed;
        double smoothedSpeed;
        double alpha = 1.0;
        boolean visible;
    }

    public static boolean hasTrail(class_742 player) {
        // Any exception from the cosmetics lookup or decoding is caught below, so rendering goes
        // on and the player simply gets no trail.
        try {
            boolean self = player == class_310.method_1551().field_1724;
            String trail = Cosmetics.trailFor(player.method_5667(), self);
            if (trail == null || trail.isEmpty()) return false;
            // A trail counts only when its decoded id equals one fixed decoded id; any other trail
            // returns false.
            return StringDecoder.decode("")
                    .equals(CosmeticIds.decodeId(trail));
        } catch (Throwable t) {
            // Later failures return false silently, and a failure while logging is swallowed as
            // well.
            if (!loggedError) {
                loggedError = true;
                try {
                    LogUtils.getLogger()
                            .warn(StringDecoder.decode(""), String.valueOf(t));
                } catch (Throwable t2) {
                }
            }
            return false;
        }
    }

    private boolean isTrailVisible(class_742 player) {
        return hasTrail(player);
    }

    // Game time measured in ticks (50 ms each), frozen while paused.
    private double advanceTime(class_638 level, float partial) {
        // Nanoseconds divided by 5e7 give 50 ms units, so a 16.7 ms frame adds about 0.33.
        long nanoTime = System.nanoTime();
        if (this.hasTime && level == this.timeWorld) {
            double delta = (nanoTime - this.lastNanos) / 5.0E7D;
            this.lastNanos = nanoTime;
            if (delta < 0.0D || this.client.method_1493()) delta = 0.0D;
            // A gap of more than 10 units, half a second, is capped so a stall cannot jump the
            // animation forward.
            if (delta > 10.0D) delta = 10.0D;
            this.elapsed += delta;
            return this.elapsed;
        } else {
            // On the first call or in a new world the clock restarts from the absolute nano time,
            // not from zero.
            this.elapsed = nanoTime / 5.0E7D;
            this.hasTime = true;
            this.timeWorld = level;
            this.lastNanos = nanoTime;
            return this.elapsed;
        }
    }

    public void render(WorldRenderContext ctx) {
        if (this.client.field_1687 == null || this.client.field_1724 == null) return;
        class_638 level = this.client.field_1687;
        // A different world object discards all trails, since the old positions belong to the
        // previous world.
        if (level != this.lastWorld) {
            this.states.clear();
            this.lastWorld = level;
        }

        class_243 camPos = this.client.field_1773.method_19418().method_71156();
        float partial = this.client.method_61966().method_60637(false);
        // reset must be read before advanceTime, which sets hasTime and timeWorld; it gives the
        // first frame after a restart a zero delta instead of the whole absolute time.
        int reset = (!this.hasTime || level != this.timeWorld) ? 1 : 0;
        double now = advanceTime(level, partial);
        if (reset != 0) this.lastFrameTime = now;
        double frameDelta = now - this.lastFrameTime;
        this.lastFrameTime = now;
        // Ticks divided by 20 give seconds, clamped to 0..0.25; for example, 0.33 ticks becomes
        // about 0.0167 s.
        double dtClamped = class_3532.method_15350(frameDelta / 20.0D, 0.0D, 0.25D);
        Set<UUID> present = new HashSet<UUID>();
        for (class_742 player : level.method_18456()) {
            present.add(player.method_5667());
            boolean visible = isTrailVisible(player) && !player.method_7325()
                    && (!player.method_5767() || player == this.client.field_1724);
            TrailState state = this.states.get(player.method_5667());
            // Only visible players get a new state, but an existing state keeps updating while
            // hidden so its alpha and length can fade out.
            if (state == null) {
                if (!visible) continue;
                state = new TrailState();
                this.states.put(player.method_5667(), state);
            }
            state.visible = visible;
            updateTrail(state, player, partial, now, dtClamped);
        }
        // Drops the states of players who are no longer in the list.
        this.states.keySet().retainAll(present);
        if (this.states.isEmpty()) return;
        Matrix4f pose = ctx.matrices().method_23760().method_23761();
        // The 1<<18 byte buffer is allocated once and reused every frame.
        if (this.buffer == null) this.buffer = new class_9799(1 << 18);
        class_4597.class_4598 bufferSource = class_4597.method_22991(this.buffer);
        class_4588 vc = bufferSource.method_73477(class_12249.method_76023());
        boolean drew = false;
        for (class_742 player : level.method_18456()) {
            TrailState state = this.states.get(player.method_5667());
            // smoothedSpeed is the trail length used by buildPath, so a near-zero value would draw
            // nothing useful.
            if (state == null || state.alpha <= 0.003D || state.smoothedSpeed < 0.02D) continue;
            List<double[]> path = buildPath(state);
            if (path.size() < 2) continue;
            List<double[]> smooth = smoothPath(path);
            boolean self = player == this.client.field_1724;
            // Layers 0..2 are spread side by side by drawRibbon.
            for (int layer = 0; layer < 3; ++layer)
                drew |= drawRibbon(vc, pose, smooth, camPos, now, layer, 3, self, state.alpha);
        }
        // The batch is drawn only when some quad was emitted; otherwise method_22993 is called
        // instead.
        if (drew) bufferSource.method_22994(class_12249.method_76023());
        else bufferSource.method_22993();
    }

    private static double computeSpeedBoost(double speed) {
        // For example, speed 4 gives 3.4 and speed 10 caps at 6; below 0.6 there is no trail at
        // all.
        if (speed < 0.6D) return 0.0D;
        return Math.min(6.0D, (speed - 0.6D) * 1.0D);
    }

    private static double approach(double cur, double target, double dt, double tau) {
        // Exponential easing: the fraction of the gap covered is 1 - exp(-dt/tau), so dt 0.06 with
        // tau 0.15 moves about a third of the way.
        if (dt <= 0.0D) return cur;
        return cur + (target - cur) * (1.0D - Math.exp(-dt / tau));
    }

    private void updateTrail(TrailState state, class_742 player, float partial, double gameNow,
            double dt) {
        // Interpolating by partial between the previous and current coordinates keeps the trail
        // head on the rendered player.
        double x = class_3532.method_16436(partial, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(partial, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(partial, player.field_5969, player.method_23321());
        double moved = 0.0D;
        if (state.hasLast) {
            double dx = x - state.lastX, dy = y - state.lastY, dz = z - state.lastZ;
            // Teleport: drop the old trail.
            if (dx * dx + dy * dy + dz * dz > 64.0D) {
                state.samples.clear();
                state.smoothedSpeed = 0.0D;
            } else {
                // Only horizontal movement counts toward speed, so jumping or falling alone does
                // not grow the trail.
                moved = Math.sqrt(dx * dx + dz * dz);
            }
        }
        state.lastX = x;
        state.lastY = y;
        state.lastZ = z;
        state.hasLast = true;
        state.distanceAccum += moved;
        state.timeAccum += dt;
        // Speed is measured over windows of at least 0.06 s in blocks per second, capped at 30,
        // then eased with tau 0.15 to even out uneven frame times.
        if (state.timeAccum >= 0.06D) {
            double rate = state.distanceAccum / state.timeAccum;
            if (rate > 30.0D) rate = 30.0D;
            state.speed = approach(state.speed, rate, state.timeAccum, 0.15D);
            state.distanceAccum = 0.0D;
            state.timeAccum = 0.0D;
        }
        double target = state.visible ? computeSpeedBoost(state.speed) : 0.0D;
        // Length grows with tau 0.25 and shrinks more slowly with tau 0.45; hidden players target
        // zero.
        double smoothRate = target > state.smoothedSpeed ? 0.25D : 0.45D;
        state.smoothedSpeed = approach(state.smoothedSpeed, target, dt, smoothRate);
        double alphaTarget = state.visible && state.speed >= 0.6D ? 1.0D : 0.0D;
        // Alpha moves linearly toward 1 or 0 over 0.75 s, so a 0.0167 s frame changes it by about
        // 0.022.
        double alphaStep = dt / 0.75D;
        if (state.alpha < alphaTarget) state.alpha = Math.min(alphaTarget, state.alpha + alphaStep);
        else if (state.alpha > alphaTarget)
            state.alpha = Math.max(alphaTarget, state.alpha - alphaStep);

        Sample first = state.samples.peekFirst();
        if (first == null) {
            // The first sample only seeds the history, so pruning is skipped.
            state.samples.addFirst(new Sample(x, y, z, gameNow));
            return;
        } else {
            double dx = x - first.sampleX;
            double dy = y - first.sampleY;
            double dz = z - first.sampleZ;
            // A new sample is added only once the player is more than about 0.05 from the newest
            // sample, which keeps slow movement from flooding the deque.
            if (dx * dx + dy * dy + dz * dz >= 0.0025000000000000005D)
                state.samples.addFirst(new Sample(x, y, z, gameNow));
        }

        double maxDistance = 8.0D;
        // Sums the 3D path length from the current position back through the samples.
        double total = 0.0D, px = state.lastX, py = state.lastY, pz = state.lastZ;
        int i = 0, cut = -1;
        for (Sample s : state.samples) {
            total += Math.sqrt((s.sampleX - px) * (s.sampleX - px)
                    + (s.sampleY - py) * (s.sampleY - py) + (s.sampleZ - pz) * (s.sampleZ - pz));
            px = s.sampleX;
            py = s.sampleY;
            pz = s.sampleZ;
            // The cut needs both more than 8 blocks and an index above 2, so the newest few
            // samples always survive; everything after index cut is removed.
            if (total > maxDistance && i > 2) {
                cut = i;
                break;
            }
            i++;
        }
        if (cut >= 0) while (state.samples.size() > cut + 1) state.samples.removeLast();
        while (state.samples.size() > 3000) state.samples.removeLast();
    }

    // Entries are {x, y, z, time, age01}, cut to the current trail length.
    private List<double[]> buildPath(TrailState state) {
        List<double[]> list = new ArrayList<double[]>(state.samples.size() + 2);
        // The smoothed speed boost doubles as the trail length, so speed 4 (boost 3.4) draws 3.4
        // blocks of history.
        double length = state.smoothedSpeed;
        double startTime = state.samples.isEmpty() ? 0.0D : state.samples.peekFirst().sampleTime;
        // The head is the live position with age 0, carrying the newest sample's time.
        list.add(new double[]{state.lastX, state.lastY, state.lastZ, startTime, 0.0D});
        double prevTime = startTime;
        double walked = 0.0D;
        double px = state.lastX, py = state.lastY, pz = state.lastZ;

        for (Sample s : state.samples) {
            double seg = Math.sqrt((s.sampleX - px) * (s.sampleX - px)
                    + (s.sampleY - py) * (s.sampleY - py) + (s.sampleZ - pz) * (s.sampleZ - pz));
            // When this segment reaches the length, the end point is interpolated; for example,
            // walked 1.5, length 2 and seg 1 give f 0.5, a point halfway along with age 1.
            if (walked + seg >= length) {
                if (seg > 1.0E-9D) {
                    double f = (length - walked) / seg;
                    double t = prevTime + (s.sampleTime - prevTime) * f;
                    list.add(new double[]{px + (s.sampleX - px) * f, py + (s.sampleY - py) * f,
                            pz + (s.sampleZ - pz) * f, t, 1.0D});
                }
                return list;
            }
            walked += seg;
            // Near-zero segments add no point, which avoids duplicates with zero tangents later;
            // their length still counts toward walked.
            if (seg > 1.0E-4D) {
                double age = length > 1.0E-6D ? walked / length : 1.0D;
                list.add(new double[]{s.sampleX, s.sampleY, s.sampleZ, s.sampleTime, age});
            }
            px = s.sampleX;
            py = s.sampleY;
            pz = s.sampleZ;
            prevTime = s.sampleTime;
        }
        // If the history runs out before the length, the last point becomes the tail with age 1.
        if (list.size() >= 2) list.get(list.size() - 1)[4] = 1.0D;
        return list;
    }

    // Catmull-Rom subdivision, two points per segment.
    private List<double[]> smoothPath(List<double[]> in) {
        List<double[]> list = new ArrayList<double[]>(in.size() * 2);
        int size = in.size();
        // Endpoints are handled by reusing the first or last point as p0 or p3.
        for (int i = 0; i < size - 1; i++) {
            double[] p0 = in.get(Math.max(0, i - 1));
            double[] p1 = in.get(i);
            double[] p2 = in.get(i + 1);
            double[] p3 = in.get(Math.min(size - 1, i + 2));
            for (int sub = 0; sub < 2; sub++) {
                // At t = 0 the formula returns p1 exactly, so every input point but the last is
                // kept and one midpoint is added after it; for example, 3 input points give 5.
                double t = sub / 2.0D;
                double t2 = t * t, t3 = t2 * t;
                double[] out = new double[5];
                // All five components, time and age included, are interpolated the same way.
                for (int c = 0; c < 5; c++) out[c] = 0.5D * (2.0D * p1[c]
                        + (-p0[c] + p2[c]) * t + (2.0D * p0[c] - 5.0D * p1[c] + 4.0D * p2[c] - p3[c])
                                * t2
                        + (-p0[c] + 3.0D * p1[c] - 3.0D * p2[c] + p3[c]) * t3);
                list.add(out);
            }
        }
        // The loop never reaches t = 1, so the last point is appended as a copy.
        list.add(in.get(size - 1).clone());
        return list;
    }

    private int packColor(double age01, double alpha) {
        // Alpha is clamped, scaled to 0..255 and rounded into the top byte over a fixed RGB; for
        // example, 0.5 gives 128.
        int a = (int) Math.round(class_3532.method_15350(alpha, 0.0D, 1.0D) * 255.0D);
        return a << 24 | 0xB794FF;
    }

    private boolean drawRibbon(class_4588 vertexConsumer, Matrix4f pose, List<double[]> path,
            class_243 cam, double gameNow, int index, int count, boolean self, double globalAlpha) {
        int size = path.size();
        double[][] offsets = new double[size][3];
        double[] ages = new double[size];
        // With three layers half is 1, so (index - half) is -1, 0 or 1 and the middle layer
        // follows the path.
        double half = (count - 1) / 2.0D;
        double speedScale = 0.25D, unit = 1.0D, heightOff = 1.1D;
        double prevNx = 0.0D, prevNz = 0.0D;
        boolean hasPrev = false;

        for (int i = 0; i < size; i++) {
            double[] sample = path.get(i);
            double t01 = class_3532.method_15350(sample[4], 0.0D, 1.0D);
            ages[i] = t01;
            double[] before = path.get(Math.max(0, i - 1));
            double[] after = path.get(Math.min(size - 1, i + 1));
            // The horizontal direction comes from neighbouring points; its perpendicular (-dz, dx)
            // is the side used to fan the layers apart.
            double dx = after[0] - before[0], dz = after[2] - before[2];
            double len = Math.sqrt(dx * dx + dz * dz);
            double nx = 0.0D, nz = 0.0D;
            if (len > 1.0E-6D) {
                nx = -dz / len;
                nz = dx / len;
                // The normal flips to the previous normal's side, so layers do not cross at sharp
                // turns.
                if (hasPrev && nx * prevNx + nz * prevNz < 0.0D) {
                    nx = -nx;
                    nz = -nz;
                }
                prevNx = nx;
                prevNz = nz;
                hasPrev = true;
            } else if (hasPrev) {
                nx = prevNx;
                nz = prevNz;
            }
            // Spread widens toward the tail: layer 0 sits at -0.0625 at age 0 and at -0.3375 at
            // age 1.
            double spread = speedScale * (index - half) * (0.25D + heightOff * t01);
            // Seconds since the sample was taken drive the sine lift and cosine wobble, whose
            // amplitudes scale with age so the head stays steady.
            double ageT = (gameNow - sample[3]) / 20.0D;
            double lift = (index - half) * 0.05D + Math.sin(ageT * 7.0D + index * 1.9D + sample[0] * 0.5D)
                    * 0.09D * t01 * unit;
            double wobble = Math.cos(ageT * 5.0D + index * 2.3D) * 0.06D * t01 * unit;
            // Points are raised 1.1 and made camera-relative, which the billboard step below
            // relies on.
            offsets[i][0] = sample[0] + nx * (spread + wobble) - cam.field_1352;
            offsets[i][1] = sample[1] + heightOff + lift - cam.field_1351;
            offsets[i][2] = sample[2] + nz * (spread + wobble) - cam.field_1350;
        }

        double width = 0.0175D * unit, alphaK = 0.9D;
        boolean drew = false;
        double pnx = 0.0D, pny = 0.0D, pnz = 0.0D;
        boolean hasNormal = false;

        // First pass draws a wide faint glow, second the core ribbon.
        for (int pass = 0; pass < 2; pass++) {
            double passWidth = (pass == 0 ? 3.2D : 1.0D) * unit;
            double passAlpha = pass == 0 ? 0.22D : 1.0D;
            double[] left = null, right = null;
            int strip = 0;
            boolean stripHasNormal = false;

            for (int i = 0; i < size; i++) {
                double age = ages[i];
                // The tangent comes from neighbouring offsets; a zero tangent falls back to +z.
                double[] prevOff = offsets[Math.max(0, i - 1)];
                double[] nextOff = offsets[Math.min(size - 1, i + 1)];
                double tx = nextOff[0] - prevOff[0];
                double ty = nextOff[1] - prevOff[1];
                double tz = nextOff[2] - prevOff[2];
                double ox = offsets[i][0], oy = offsets[i][1], oz = offsets[i][2];

                double tlen = Math.sqrt(tx * tx + ty * ty + tz * tz);
                double ux, uy, uz;
                if (tlen > 1.0E-9D) {
                    ux = tx / tlen;
                    uy = ty / tlen;
                    uz = tz / tlen;
                } else {
                    ux = 0.0D;
                    uy = 0.0D;
                    uz = 1.0D;
                }

                // Billboard the ribbon: side vector is perpendicular to both tangent and view direction.
                double vx = ox, vy = oy, vz = oz;
                // Offsets are camera-relative, so the normalized offset is the direction from the
                // camera to the point.
                double vlen = Math.sqrt(vx * vx + vy * vy + vz * vz);
                if (vlen > 1.0E-9D) {
                    vx /= vlen;
                    vy /= vlen;
                    vz /= vlen;
                }
                double dot = vx * ux + vy * uy + vz * uz;
                double px = vx - dot * ux, py = vy - dot * uy, pz = vz - dot * uz;

                double sx = uy * pz - uz * py, sy = uz * px - ux * pz, sz = ux * py - uy * px;
                double slen = Math.sqrt(sx * sx + sy * sy + sz * sz);
                // When the tangent points almost along the view, the side falls back to the
                // previous normal projected off the tangent, else a horizontal perpendicular, else
                // +x.
                if (slen < 1.0E-4D) {
                    if (stripHasNormal) {
                        double back = pnx * ux + pny * uy + pnz * uz;
                        sx = pnx - back * ux;
                        sy = pny - back * uy;
                        sz = pnz - back * uz;
                    } else {
                        sx = -uz;
                        sy = 0.0D;
                        sz = ux;
                        if (sx * sx + sz * sz < 1.0E-8D) {
                            sx = 1.0D;
                            sz = 0.0D;
                        }
                    }
                    slen = Math.sqrt(sx * sx + sy * sy + sz * sz);
                    if (slen < 1.0E-9D) {
                        sx = 1.0D;
                        sy = 0.0D;
                        sz = 0.0D;
                        slen = 1.0D;
                    }
                }

                double nxs = sx / slen, nys = sy / slen, nzs = sz / slen;
                // Matching the previous side keeps the strip from twisting between quads.
                if (stripHasNormal && nxs * pnx + nys * pny + nzs * pnz < 0.0D) {
                    nxs = -nxs;
                    nys = -nys;
                    nzs = -nzs;
                }
                pnx = nxs;
                pny = nys;
                pnz = nzs;
                stripHasNormal = true;

                // Half width narrows to a quarter at the tail: the core goes from 0.0175 at the
                // head to 0.004375 at the tail, and the glow is 3.2 times that.
                double halfWidth = width * passWidth * (1.0D - 0.75D * age) / unit;
                double speedLen = Math.sqrt(ox * ox + oy * oy + oz * oz);
                // For self, when method_31044().method_31034() is true, alpha scales with camera
                // distance: 0 within 0.6 blocks, 0.5 at 1.4 and full beyond 2.2.
                double fade = self && this.client.field_1690.method_31044().method_31034()
                        ? class_3532.method_15350((speedLen - 0.6D) / 1.6D, 0.0D, 1.0D)
                        : 1.0D;

                double inv = 1.0D - age;
                // Smoothstep of 1 - age gives 1 at the head, 0.5 at the midpoint and 0 at the
                // tail.
                double fade2 = inv * inv * (3.0D - 2.0D * inv);
                int color = packColor(age,
                        alphaK * passAlpha * fade2 * fade * globalAlpha);
                float lx = (float) (ox - nxs * halfWidth), ly = (float) (oy - nys * halfWidth);
                float lz = (float) (oz - nzs * halfWidth);
                float rx = (float) (ox + nxs * halfWidth), ry = (float) (oy + nys * halfWidth);
                float rz = (float) (oz + nzs * halfWidth);

                // Each point after the first closes a quad with the previous pair: the back edge
                // takes the previous colour and the front edge this point's colour, which gives a
                // gradient.
                if (strip > 0) {
                    int colorA = color >>> 24, colorR = color >> 16 & 255, colorG = color >> 8 & 255,
                            colorB = color & 255;
                    // The previous colour is kept as a double in slot 3; any int is exact in a
                    // double, so the cast back restores its bits.
                    int tailA = (int) left[3] >>> 24, tailR = (int) left[3] >> 16 & 255,
                            tailG = (int) left[3] >> 8 & 255, tailB = (int) left[3] & 255;
                    vertexConsumer.method_22918(pose, (float) left[0], (float) left[1],
                            (float) left[2]).method_1336(tailR, tailG, tailB, tailA);
                    vertexConsumer.method_22918(pose, (float) right[0], (float) right[1],
                            (float) right[2]).method_1336(tailR, tailG, tailB, tailA);
                    vertexConsumer.method_22918(pose, rx, ry, rz)
                            .method_1336(colorR, colorG, colorB, colorA);
                    vertexConsumer.method_22918(pose, lx, ly, lz)
                            .method_1336(colorR, colorG, colorB, colorA);
                    drew = true;
                }
                left = new double[]{lx, ly, lz, color};
                right = new double[]{rx, ry, rz, color};
                strip++;
            }
        }
        return drew;
    }
}
