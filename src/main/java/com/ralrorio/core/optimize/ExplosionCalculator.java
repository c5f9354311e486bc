/*
 * Predicts on the client which blocks an explosion would destroy, and applies that to the client
 * world. Rays leave the origin along directions taken from the surface of a 16-cell grid. Each ray
 * loses strength with every step and with every resistant cell, and each cell reached with
 * strength left is collected once. collectBlockStates records the states of those cells first and
 * clears them afterwards, so the returned map holds the blocks as they were before the explosion.
 */
package com.ralrorio.core.optimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_638;

public final class ExplosionCalculator {
    private final class_638 world;
    private final class_243 origin;
    private final float power;
    private final class_2338 center;
    private final boolean fire;
    private final List<class_2248> clearedBlocks;

    public ExplosionCalculator(class_638 world, class_243 origin, float power, class_2338 center, boolean fire, List<class_2248> clearedBlocks) {
        this.world = world;
        this.origin = origin;
        this.power = power;
        this.center = center;
        this.fire = fire;
        this.clearedBlocks = clearedBlocks;
    }

    public Map<class_2338, class_2680> collectBlockStates() {
        List<class_2338> positions = this.computeAffectedPositions();
        // This map is filled before clearBlocks runs. In the other order, every recorded state
        // would be the cleared one.
        HashMap states = new HashMap();

        for (class_2338 pos : positions) {
            states.put(pos, this.world.method_8320(pos));
        }

        this.clearBlocks(positions);
        return states;
    }

    private void clearBlocks(List<class_2338> positions) {
        class_156.method_43028(positions, this.world.field_9229);

        // A null list clears every position; otherwise only blocks contained in it are cleared
        for (class_2338 pos : positions) {
            class_2248 block = this.world.method_8320(pos).method_26204();
            if (this.clearedBlocks == null || this.clearedBlocks.contains(block)) {
                this.world.method_8501(pos, class_2246.field_10124.method_9564());
            }
        }
    }

    private List<class_2338> computeAffectedPositions() {
        // A set is used because neighbouring rays often pass through the same cell, and each cell
        // must be kept only once.
        HashSet positions = new HashSet();

        for (int gridX = 0; gridX < 16; gridX++) {
            for (int gridY = 0; gridY < 16; gridY++) {
                for (int gridZ = 0; gridZ < 16; gridZ++) {
                    // Rays are cast only from the surface of the 16x16x16 grid
                    if (gridX == 0 || gridX == 15 || gridY == 0 || gridY == 15 || gridZ == 0 || gridZ == 15) {
                        // Maps a grid index 0..15 to -1..1: 0 gives -1, 15 gives 1 and 7 gives
                        // about -0.067. The vector is then scaled to unit length, so every ray
                        // moves 0.3 blocks per step.
                        double dirX = gridX / 15.0F * 2.0F - 1.0F;
                        double dirY = gridY / 15.0F * 2.0F - 1.0F;
                        double dirZ = gridZ / 15.0F * 2.0F - 1.0F;
                        double length = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
                        dirX /= length;
                        dirY /= length;
                        dirZ /= length;
                        // Each ray gets its own strength, power times (0.7 + 0.6 * r) with r from
                        // the world's random source. With power 4 and r = 0, the strength is 2.8.
                        float strength = this.power * (0.7F + this.world.field_9229.method_43057() * 0.6F);
                        double x = this.origin.field_1352;
                        double y = this.origin.field_1351;
                        double z = this.origin.field_1350;

                        while (strength > 0.0F) {
                            class_2338 pos = class_2338.method_49637(x, y, z);
                            class_2680 state = this.world.method_8320(pos);
                            class_3610 fluid = this.world.method_8316(pos);
                            // The ray stops at a position the world rejects, even if it still has
                            // strength left.
                            if (!this.world.method_24794(pos)) {
                                break;
                            }

                            Optional resistance = this.getExplosionResistance(pos, state, fluid);
                            if (resistance.isPresent()) {
                                // A resistance r costs (r + 0.3) * 0.3; for example, r = 6 costs
                                // 1.89. A strong block can therefore stop a ray on its own cell
                                // before that cell is collected.
                                strength -= ((Float) resistance.get() + 0.3F) * 0.3F;
                            }

                            if (strength > 0.0F) {
                                positions.add(pos);
                            }

                            x += dirX * 0.30000001192092896;
                            y += dirY * 0.30000001192092896;
                            z += dirZ * 0.30000001192092896;
                            // Each 0.3-block step costs 0.225. In open air, a ray of strength 2.8
                            // samples 13 cells, the last one 3.6 blocks out, and a ray of 5.2
                            // samples 24 cells, reaching 6.9 blocks.
                            strength -= 0.22500001F;
                        }
                    }
                }
            }
        }

        return new ArrayList<>(positions);
    }

    /**
     * An empty result means the cell costs only the step. When fire is set, the center cell uses
     * the resistance of class_2246.field_10382 in place of its contents. Otherwise the larger of
     * the block and fluid resistance applies.
     */
    private Optional<Float> getExplosionResistance(class_2338 pos, class_2680 state, class_3610 fluid) {
        if (pos.equals(this.center) && this.fire) {
            return Optional.of(class_2246.field_10382.method_9520());
        }

        if (state.method_26215() && fluid.method_15769()) {
            return Optional.empty();
        }
        
        return Optional.of(Math.max(state.method_26204().method_9520(), fluid.method_15760()));
    }
}
