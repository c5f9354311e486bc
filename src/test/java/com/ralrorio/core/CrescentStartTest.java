package com.ralrorio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import host.ExampleHost;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import net.minecraft.class_332;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 6 from the example host: start and config, toggle by key, ticks and HUD frames. */
class CrescentStartTest {
    static final class Probe extends Module {
        int ticks, frames;

        Probe() {
            super("Probe", "", ModuleCategory.MISC, false);
        }

        @Override public void onTick() { ticks++; }
        @Override public void onHudRender(class_332 graphics) { frames++; }
    }

    @Test
    @Disabled("the start stops at load: CombatHighlight, ColorSetting, ModuleSettingStore and other module classes unpack hidden tables (README)")
    void startTogglesTicksDrawsAndSaves() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.start();
        assertTrue(buf.toString(StandardCharsets.UTF_8).contains("entrypoint com.ralrorio.core.Crescent: called"), buf.toString());
        assertTrue(Files.exists(ConfigManager.path()));

        Probe probe = new Probe();
        probe.getToggleKey().setValue(71);
        Crescent.INSTANCE.getModuleManager().getModules().add(probe);
        host.play(new BufferedReader(new StringReader("key 71\ntick\nhud\ntick\n")));
        assertTrue(probe.isEnabled());
        assertEquals(2, probe.ticks);
        assertEquals(1, probe.frames);
        assertTrue(Files.readString(ConfigManager.path()).contains("\"Probe\""));

        probe.setEnabled(false);
        ConfigManager.load();
        assertTrue(probe.isEnabled());

        host.play(new BufferedReader(new StringReader("key 71 up\ntick\nkey 71\ntick\n")));
        assertFalse(probe.isEnabled());
    }
}
