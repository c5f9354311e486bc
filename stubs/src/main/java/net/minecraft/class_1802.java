// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Each field is a separate bare item with no registration or settings, unlike the game's
 * registered items, so only object identity tells them apart.
 */
public class class_1802 {
    public static final class_1792 field_22027 = new class_1792();
    public static final class_1792 field_22028 = new class_1792();
    public static final class_1792 field_22029 = new class_1792();
    public static final class_1792 field_22030 = new class_1792();
    public static final class_1792 field_23141 = new class_1792();
    public static final class_1792 field_49814 = new class_1792();
    public static final class_1792 field_8058 = new class_1792();
    public static final class_1792 field_8069 = new class_1792();
    public static final class_1792 field_8102 = new class_1792();
    public static final class_1792 field_8150 = new class_1792();
    public static final class_1792 field_8218 = new class_1792();
    public static final class_1792 field_8255 = new class_1792();
    public static final class_1792 field_8267 = new class_1792();
    public static final class_1792 field_8281 = new class_1792();
    public static final class_1792 field_8283 = new class_1792();
    public static final class_1792 field_8285 = new class_1792();
    public static final class_1792 field_8288 = new class_1792();
    public static final class_1792 field_8301 = new class_1792();
    public static final class_1792 field_8313 = new class_1792();
    public static final class_1792 field_8348 = new class_1792();
    public static final class_1792 field_8370 = new class_1792();
    public static final class_1792 field_8396 = new class_1792();
    public static final class_1792 field_8399 = new class_1792();
    public static final class_1792 field_8407 = new class_1792();
    public static final class_1792 field_8416 = new class_1792();
    public static final class_1792 field_8436 = new class_1792();
    public static final class_1792 field_8463 = new class_1792();
    public static final class_1792 field_8523 = new class_1792();
    public static final class_1792 field_8556 = new class_1792();
    public static final class_1792 field_8570 = new class_1792();
    public static final class_1792 field_8574 = new class_1792();
    public static final class_1792 field_8577 = new class_1792();
    public static final class_1792 field_8634 = new class_1792();
    public static final class_1792 field_8639 = new class_1792();
    public static final class_1792 field_8660 = new class_1792();
    public static final class_1792 field_8678 = new class_1792();
    public static final class_1792 field_8743 = new class_1792();
    public static final class_1792 field_8753 = new class_1792();
    public static final class_1792 field_8801 = new class_1792();
    public static final class_1792 field_8802 = new class_1792();
    public static final class_1792 field_8805 = new class_1792();
    public static final class_1792 field_8833 = new class_1792();
    public static final class_1792 field_8862 = new class_1792();
    public static final class_1792 field_8873 = new class_1792();
}
