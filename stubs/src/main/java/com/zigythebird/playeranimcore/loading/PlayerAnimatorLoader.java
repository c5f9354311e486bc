// Stand-in for PlayerAnimationLib's PlayerAnimatorLoader, written from the project's callers.
package com.zigythebird.playeranimcore.loading;

import com.google.gson.Gson;

public class PlayerAnimatorLoader {
    public static final Gson GSON = new Gson();
}
