// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Each field is a bare instance with no id, codec or registration, unlike the game's registered
 * component types.
 */
public class class_9334<T> {
    public static final class_9334<class_9307> field_49619 = new class_9334<>();
    public static final class_9334<class_1767> field_49620 = new class_9334<>();
    public static final class_9334<class_9288> field_49622 = new class_9334<>();
    public static final class_9334<class_9278> field_49649 = new class_9334<>();
    public static final class_9334<class_1844> field_49651 = new class_9334<>();
    public static final class_9334<?> field_54197 = new class_9334<>();
    public static final class_9334<class_2960> field_54199 = new class_9334<>();
    public static final class_9334<class_10712> field_56400 = new class_9334<>();
    public static final class_9334<class_10124> field_53964 = new class_9334<>();
}
