// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_10712 {
    public static final class_10712 field_56318 = new class_10712();

    public boolean method_67214(Object componentType) {
        return false;
    }
}
