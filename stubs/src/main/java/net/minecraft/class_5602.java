// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(null, null);
}
