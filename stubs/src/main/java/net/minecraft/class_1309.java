// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_1268, class_1799> hands = new HashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private class_1799 mainHandStack = class_1799.field_8037, offHandStack = class_1799.field_8037;
    private float health, maxHealth;
    private int armor;
    private boolean dead, blocking, climbing, fallFlying;
    private class_1268 activeHand;
    private class_1306 mainArm = class_1306.field_6183;
    private class_1799 activeItem;
    private boolean usingItem;
    private int itemUseTime;
    public int field_6235, field_6254, field_6213, field_6279;
    public float field_6283, field_6220, field_6241, field_6259, field_6251;
    public final class_8080 field_42108 = new class_8080();

    public class_1309() {
    }

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public static boolean method_63624(class_1799 stack, class_1304 slot) {
        return false;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    /**
     * These two fields are separate from the hands map method_5998 reads, so they can disagree; in
     * Minecraft they match.
     */
    public class_1799 method_6047() {
        return mainHandStack;
    }

    public class_1799 method_6079() {
        return offHandStack;
    }

    public class_1799 method_18808(class_1799 weapon) {
        return class_1799.field_8037;
    }

    public class_1799 method_6030() {
        return activeItem == null ? class_1799.field_8037 : activeItem;
    }

    public boolean method_6115() {
        return usingItem;
    }

    public int method_6048() {
        return itemUseTime;
    }

    public class_1268 method_6058() {
        return activeHand;
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public void method_6104(class_1268 hand) {
    }

    public void method_48922(class_1282 source) {
    }

    public double method_45325(class_6880<?> attribute) {
        return 0.0;
    }

    public int method_6096() {
        return armor;
    }

    public float method_6032() {
        return health;
    }

    /**
     * Stores any value; Minecraft clamps it between zero and method_6063.
     */
    public void method_6033(float health) {
        this.health = health;
    }

    public float method_6063() {
        return maxHealth;
    }

    /**
     * Reads a flag nothing sets, so it stays false even at zero health, where Minecraft's gives
     * true.
     */
    public boolean method_29504() {
        return dead;
    }

    public boolean method_6039() {
        return blocking;
    }

    /** Set by the host: whether the entity holds its shield up. */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean method_6101() {
        return climbing;
    }

    public boolean method_6128() {
        return fallFlying;
    }

    public float method_6003() {
        return 0.0F;
    }

    /**
     * Ignores tickDelta; Minecraft interpolates from the previous tick's value.
     */
    public float method_6024(float tickDelta) {
        return field_6251;
    }

    public Collection<class_1293> method_6026() {
        return new ArrayList<>(effects.values());
    }

    public Map<class_6880<class_1291>, class_1293> method_6088() {
        return effects;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }
}
