// Stand-in for PlayerAnimationLib's PlayerAnimationAccess, written from the project's callers.
package com.zigythebird.playeranim.api;

import com.zigythebird.playeranim.animation.AvatarAnimManager;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_742;

public class PlayerAnimationAccess {
    private static final Map<class_742, AvatarAnimManager> MANAGERS = new WeakHashMap<>();

    /** One manager per player, made on first request. */
    public static synchronized AvatarAnimManager getPlayerAnimManager(class_742 player) {
        return MANAGERS.computeIfAbsent(player, p -> new AvatarAnimManager());
    }
}
