/*
 * Counts consecutive hits through the cached text path of AbstractTextHud. The static setTarget
 * records a class_1309 and opens a four-tick window. While that window is open, onTick counts one
 * hit once the target's field_6235 reaches the required value, then clears the target. The combo
 * returns to zero when mc.field_1724 is null, when its field_6235 rises, when the timeout passes,
 * or when the module is disabled.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

/** Counts consecutive hits landed on the targeted entity and shows the running combo. */
public final class ComboCounterHud extends AbstractTextHud {

    /**
     * Read as seconds in onTick and multiplied by 1000, so a value of 3.0 allows 3000 ms between
     * counted hits.
     */
    private final DoubleSetting timeout = new DoubleSetting(StringDecoder.decode(""), 1.0, 10.0, 3.0, 0.5);
    private final BooleanSetting hideWhenZero = new BooleanSetting(StringDecoder.decode(""), false);

    /**
     * Static, so setTarget can set them without an instance.
     */
    private static class_1309 target;
    private static int targetTicks;
    private int comboHits;
    private long lastHitTime;
    private int lastHealth;

    public ComboCounterHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 228);
        addSettings(timeout, hideWhenZero);
    }

    /**
     * Entities that are not class_1309 are ignored. A new call replaces the earlier target and
     * restarts the four-tick window.
     */
    public static void setTarget(class_1297 entity) {
        if (entity instanceof class_1309) {
            target = (class_1309) entity;
            targetTicks = 4;
        }
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) {
            comboHits = 0;
            return;
        }

        int hp = mc.field_1724.field_6235;
        // Compared with the value from the previous tick, so any increase resets the combo.
        if (hp > lastHealth) comboHits = 0;
        lastHealth = hp;

        if (target != null) {
            // With field_6254 at 10, the check passes for field_6235 values of 8, 9 and 10.
            // Because the target is then cleared, one setTarget call adds at most one hit.
            if (target.field_6235 > 0 && target.field_6235 >= target.field_6254 - 2) {
                comboHits++;
                lastHitTime = System.currentTimeMillis();
                target = null;
            } else if (--targetTicks <= 0 || target.method_31481()) {
                target = null;
            }
        }

        // With the default of 3.0, a combo whose last hit was 3001 ms ago drops to zero.
        if (comboHits > 0 && System.currentTimeMillis() - lastHitTime > (long) (timeout.getValue() * 1000)) {
            comboHits = 0;
        }
    }

    @Override
    public void onDisable() {
        super.onDisable();
        comboHits = 0;
        target = null;
    }

    @Override
    protected long getUpdateInterval() {
        return 50;
    }

    @Override
    protected String refreshBounds() {
        // Returning null makes the base class clear its cached lines, so nothing is rendered.
        if (comboHits == 0 && hideWhenZero.getValue()) return null;
        return comboHits + "";
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
