// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2320 {
    public static final class_2769<class_2756> field_10929 = new class_2769<>();
}
