/*
 * Tests SoundConfig: loading overrides from JSON, reading the override for a played sound, and
 * saving back.
 */
package com.ralrorio.core.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

/** Sound overrides as SoundSystemMixin reads them and PlayerSounds saves and loads them. */
class SoundConfigTest {
    @Test
    void overridesAreLoadedReadForAPlayedSoundAndOnlyChangedOnesSaved() {
        // Only the cow sound has an override in this JSON, and it differs from the default in
        // volume and pitch.
        SoundConfig.readFrom(JsonParser.parseString(
                "{\"sounds\":{\"minecraft:entity.cow.ambient\":{\"volume\":0.5,\"pitch\":1.5,\"muted\":false}}}")
                .getAsJsonObject());
        class_2960 cow = class_2960.method_60654("minecraft:entity.cow.ambient");
        class_2960 pig = class_2960.method_60654("minecraft:entity.pig.ambient");

        // Both sounds get an entry, so the list size below is 2 even though the JSON named only
        // one.
        SoundConfig.ensureLoaded(cow);
        SoundConfig.ensureLoaded(pig);
        assertEquals(new SoundOverrides.Override(0.5F, 1.5F, false), SoundConfig.getOverride(cow));
        // A sound with no stored override reads as the default override.
        assertTrue(SoundConfig.getOverride(pig).isDefault());
        assertEquals(2, SoundConfig.getSounds().size());

        JsonObject saved = new JsonObject();
        SoundConfig.writeTo(saved);
        // Saving skips default entries, so the pig's entry is left out and only the cow's is
        // written.
        assertEquals(1, saved.getAsJsonObject("sounds").size());
        assertTrue(saved.getAsJsonObject("sounds").has("minecraft:entity.cow.ambient"));
    }
}
