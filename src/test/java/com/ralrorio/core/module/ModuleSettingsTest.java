/*
 * Checks the setting rules a Module subclass builds on: clamping, step rounding, length cutting
 * and ignoring unknown enum names, plus toggle calling onEnable and onDisable in turn. Each test
 * builds a fresh Sample, so no setting values carry over from one test to the next.
 */
package com.ralrorio.core.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.StringSetting;
import org.junit.jupiter.api.Test;

/** Module settings keep their rules, and resetDefaults resets one tab, children with their parents. */
class ModuleSettingsTest {
    enum Side { Left, Right }

    static final class Sample extends Module {
        final BooleanSetting parent = new BooleanSetting("Parent", true);
        /**
         * Child spans 0 to 10 with default 5 and step 0.5, so 7.3 is stored as 7.5 and 99 as 10.
         */
        final DoubleSetting child = new DoubleSetting("Child", 0, 10, 5, 0.5);
        /**
         * Other defaults to "abc" and keeps at most 4 characters, so "abcdefgh" is stored as
         * "abcd".
         */
        final StringSetting other = new StringSetting("Other", "abc", 4);
        final EnumSetting<Side> side = new EnumSetting<>("Side", Side.Left);

        Sample() {
            super("Sample", "", ModuleCategory.MISC, false);
            // Child gets no tab call of its own, yet resetDefaults("A") still restores it to 5
            // because it is listed under Parent.
            parent.tab("A").children(child);
            other.tab("B");
            side.tab("B");
            addSettings(parent, child, other, side);
        }
    }

    @Test
    void resetDefaultsResetsOnlyTheTabAndChildrenWithParents() {
        Sample m = new Sample();
        m.parent.setValue(false);
        m.child.setValue(7);
        m.other.setValue("xy");
        m.side.setValue(Side.Right);
        // 65 is only a value different from the toggle key's default of -1, which the full reset
        // below restores.
        m.getToggleKey().setValue(65);

        // Other and Side sit in tab B, so they keep "xy" and Right after this reset.
        m.resetDefaults("A");
        assertTrue(m.parent.getValue());
        assertEquals(5, m.child.getValue());
        assertEquals("xy", m.other.getValue());
        assertEquals(Side.Right, m.side.getValue());

        // A null tab resets every setting, including the toggle key, which was given no tab here.
        m.resetDefaults(null);
        assertEquals("abc", m.other.getValue());
        assertEquals(Side.Left, m.side.getValue());
        assertEquals(-1, m.getToggleKey().getValue());
    }

    @Test
    void valuesAreClampedRoundedCutAndUnknownNamesIgnored() {
        Sample m = new Sample();
        m.child.setValue(7.3);
        assertEquals(7.5, m.child.getValue());
        m.child.setValue(99);
        assertEquals(10, m.child.getValue());
        m.other.setValue("abcdefgh");
        assertEquals("abcd", m.other.getValue());
        // Right names a constant and is taken; Nowhere matches none and leaves Right in place.
        m.side.setByName("Right");
        m.side.setByName("Nowhere");
        assertEquals(Side.Right, m.side.getValue());
    }

    @Test
    void toggleCallsEnableAndDisable() {
        StringBuilder calls = new StringBuilder();
        Module m = new Module("T", "", ModuleCategory.MISC, false) {
            @Override public void onEnable() { calls.append("on "); }
            @Override public void onDisable() { calls.append("off"); }
        };
        m.toggle();
        assertTrue(m.isEnabled());
        m.toggle();
        assertFalse(m.isEnabled());
        // The order in the builder shows onEnable ran on the first toggle and onDisable on the
        // second.
        assertEquals("on off", calls.toString());
    }
}
