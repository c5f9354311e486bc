// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Each field is a bare block whose default state is null and blast resistance 0, unlike the game's
 * registered blocks with their own settings.
 */
public class class_2246 {
    public static final class_2248 field_10035 = new class_2248();
    public static final class_2248 field_10036 = new class_2248();
    public static final class_2248 field_10098 = new class_2248();
    public static final class_2248 field_10112 = new class_2248();
    public static final class_2248 field_10124 = new class_2248();
    public static final class_2248 field_10128 = new class_2248();
    public static final class_2248 field_10171 = new class_2248();
    public static final class_2248 field_10214 = new class_2248();
    public static final class_2248 field_10219 = new class_2248();
    public static final class_2248 field_10313 = new class_2248();
    public static final class_2248 field_10335 = new class_2248();
    public static final class_2248 field_10382 = new class_2248();
    public static final class_2248 field_10424 = new class_2248();
    public static final class_2248 field_10428 = new class_2248();
    public static final class_2248 field_10479 = new class_2248();
    public static final class_2248 field_10503 = new class_2248();
    public static final class_2248 field_10539 = new class_2248();
    public static final class_2248 field_10597 = new class_2248();
    public static final class_2248 field_22089 = new class_2248();
    public static final class_2248 field_23152 = new class_2248();
    public static final class_2248 field_28673 = new class_2248();
    public static final class_2248 field_28674 = new class_2248();
    public static final class_2248 field_37551 = new class_2248();
    public static final class_2248 field_42731 = new class_2248();
    public static final class_2248 field_42750 = new class_2248();
    public static final class_2248 field_54714 = new class_2248();
    public static final class_2248 field_56454 = new class_2248();
    public static final class_2248 field_56562 = new class_2248();
    public static final class_2248 field_56563 = new class_2248();
    public static final class_2248 field_9988 = new class_2248();
}
