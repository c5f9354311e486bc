package com.ralrorio.core.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import host.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/** Job 1: own choices and the wheel slots are kept in the config and read back on load. */
class OwnCosmeticsSavedTest {
    @Test
    void ownChoicesSurviveSaveAndLoad() {
        new ExampleHost(new PrintStream(new ByteArrayOutputStream())).start();
        Cosmetics.setOwnTrail("comet#red");
        Cosmetics.setOwnWings("angel");
        Cosmetics.setOwnKillEffect("burst");
        Cosmetics.setWheelSlot(3, "wave");
        ConfigManager.save();

        Cosmetics.setOwnTrail("");
        Cosmetics.setOwnWings("");
        Cosmetics.setOwnKillEffect("");
        Cosmetics.setWheelSlot(3, "");
        ConfigManager.load();

        assertEquals("comet#red", Cosmetics.getOwnTrail());
        assertEquals("angel", Cosmetics.getOwnWings());
        assertEquals("burst", Cosmetics.getOwnKillEffect());
        assertEquals("wave", Cosmetics.wheelSlot(3));
    }
}
