/*
 * Checks that module states and settings survive a write to JSON and a read back. This covers a
 * child setting nested under its parent, the toggle key and the enable hook firing on load. It
 * also checks that a value of the wrong type is skipped while missing entries keep their defaults.
 */
package com.ralrorio.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.StringSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Module states and settings (children as "parent/child") are written and read back. */
class ConfigManagerTest {
    /**
     * A module with a boolean parent holding a double child, plus a free text setting; enables
     * counts onEnable calls so the test can see that loading turns the module on through its
     * normal path.
     */
    static final class Sample extends Module {
        final BooleanSetting parent = new BooleanSetting("Parent", true);
        final DoubleSetting child = new DoubleSetting("Size", 0, 10, 5, 1);
        final StringSetting text = new StringSetting("Text", "a");
        int enables;

        Sample() {
            super("Sample", "", ModuleCategory.MISC, false);
            // Nesting the child under the parent is what makes the writer key it as Parent/Size.
            parent.children(child);
            addSettings(parent, child, text);
        }

        @Override
        public void onEnable() {
            enables++;
        }
    }

    @Test
    void modulesRoundTrip() {
        Sample saved = new Sample();
        saved.setEnabled(true);
        saved.parent.setValue(false);
        saved.child.setValue(8);
        saved.getToggleKey().setValue(71);
        JsonObject json = ConfigManager.writeModules(List.of(saved));
        // The message shows the whole JSON when the nested key is missing.
        assertTrue(json.getAsJsonObject("Sample").getAsJsonObject("settings").has("Parent/Size"), json.toString());

        Sample loaded = new Sample();
        // The JSON is printed and parsed again, so the read sees only what survives serialisation.
        ConfigManager.readModules(List.of(loaded), JsonParser.parseString(json.toString()).getAsJsonObject());
        assertTrue(loaded.isEnabled());
        // Loading an enabled state fires onEnable exactly once.
        assertEquals(1, loaded.enables);
        assertFalse(loaded.parent.getValue());
        assertEquals(8, loaded.child.getValue());
        assertEquals(71, loaded.getToggleKey().getValue());
    }

    @Test
    void badValueIsSkippedAndMissingOnesKeepTheirs() {
        Sample loaded = new Sample();
        ConfigManager.readModules(List.of(loaded), JsonParser.parseString(
                "{\"Sample\":{\"settings\":{\"Parent/Size\":\"big\",\"Text\":\"b\"}}}").getAsJsonObject());
        assertEquals(5, loaded.child.getValue());
        assertEquals("b", loaded.text.getValue());
        // With no enabled entry the module keeps its default off state.
        assertFalse(loaded.isEnabled());
    }
}
