// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1280 {
    public static float method_5496(class_1309 entity, float damage, class_1282 source, float armor, float armorToughness) {
        return 0.0F;
    }
}
