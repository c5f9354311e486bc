// Stand-in for PlayerAnimationLib's IAvatarAnimationState, written from the project's callers.
package com.zigythebird.playeranim.accessors;

import com.zigythebird.playeranim.animation.AvatarAnimManager;

public interface IAvatarAnimationState {
    AvatarAnimManager playerAnimLib$getAnimManager();
}
