// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_9108 = new class_5321<>();
}
