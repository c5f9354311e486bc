// Stand-in for PlayerAnimationLib's Animation, written from the project's callers.
package com.zigythebird.playeranimcore.animation;

/** An animation clip: its length in ticks and how it loops. */
public record Animation(float length, LoopType loopType) {
    public enum LoopType {
        PLAY_ONCE
    }
}
