// Stand-in for PlayerAnimationLib's PlayerAnimBone, written from the project's callers.
package com.zigythebird.playeranimcore.bones;

public class PlayerAnimBone {
    public final String name;
    public float bend;

    public PlayerAnimBone(String name) {
        this.name = name;
    }

    public float getBend() {
        return bend;
    }
}
