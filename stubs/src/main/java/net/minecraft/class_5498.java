// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5498 {
    public static final class_5498 field_26664 = new class_5498();

    public boolean method_31034() {
        return false;
    }
}
