// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1735 {
    public class_1661 field_7871;
    public int field_7873, field_7872;
    private int index;
    private class_1799 stack = class_1799.field_8037;

    public int method_34266() {
        return index;
    }

    public class_1799 method_7677() {
        return stack;
    }
}
