// Stand-in for PlayerAnimationLib's PlayerAnimationController, written from the project's callers.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.enums.PlayState;
import net.minecraft.class_742;

/** One animation layer of a player; remembers the clip it was asked to play. */
public class PlayerAnimationController {
    public final class_742 player;
    public final StateHandler handler;
    public Animation current;
    public boolean finished;

    public PlayerAnimationController(class_742 player, StateHandler handler) {
        this.player = player;
        this.handler = handler;
    }

    public void triggerAnimation(Animation animation) {
        current = animation;
        finished = false;
    }

    public void stop() {
        current = null;
    }

    public boolean isActive() {
        return current != null;
    }

    public boolean hasAnimationFinished() {
        return finished;
    }

    /** Decides each tick whether the layer keeps playing. */
    @FunctionalInterface
    public interface StateHandler {
        PlayState handle(PlayerAnimationController controller, Object state, Object setter);
    }
}
