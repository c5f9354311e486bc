package com.ralrorio.core.cosmetics.backend;

import com.google.gson.JsonObject;
import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.loading.PlayerAnimatorLoader;

/** Checks that a bundled document is an emote clip the animation library can read. */
public final class DocumentIngest {
    private DocumentIngest() {
    }

    /** @throws IllegalArgumentException when the document is not a clip with a length */
    public static void ingest(JsonObject doc) {
        Animation clip = PlayerAnimatorLoader.GSON.fromJson(doc, Animation.class);
        if (clip == null || clip.length() <= 0)
            throw new IllegalArgumentException("not an emote clip");
    }
}
