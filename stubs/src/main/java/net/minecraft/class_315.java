// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The game options.
package net.minecraft;

public class class_315 {
    public class_304[] field_1839 = new class_304[0];
    public class_304[] field_1852 = new class_304[0];
    public class_304 field_1886;
    public class_304 field_1904;
    public boolean field_1842;
    private class_5498 perspective;
    private class_7172<Integer> fov;
    private class_7172<Double> gamma;
    private class_7172<Integer> weatherRadius;
    private final Changes changes = new Changes();

    public class_5498 method_31044() { return perspective; }

    public class_7172<Integer> method_41808() { return fov; }

    public class_7172<Double> method_42473() { return gamma; }

    public class_7172<Integer> method_75333() { return weatherRadius; }

    public Changes method_75329() { return changes; }

    /** The result type of method_75329(), which class_4667.method_75370 takes; no member is used. */
    public static class Changes {
    }
}
