// Stand-in for PlayerAnimationLib's AvatarAnimManager, written from the project's callers.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import java.util.Map;
import java.util.TreeMap;

/** Holds a player's animation layers by priority. */
public class AvatarAnimManager {
    public final Map<Integer, PlayerAnimationController> layers = new TreeMap<>();
    public float tickDelta;

    public void addAnimLayer(int priority, PlayerAnimationController layer) {
        layers.put(priority, layer);
    }

    public boolean isActive() {
        return layers.values().stream().anyMatch(PlayerAnimationController::isActive);
    }

    public void handleAnimations(float tickDelta, boolean tick, boolean fullTick) {
    }

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** The bone's transform; the stand-in returns the bone as given. */
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        return bone;
    }
}
