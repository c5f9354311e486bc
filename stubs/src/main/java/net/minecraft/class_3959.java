// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shape;
    private final class_242 fluid;
    private final class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shape = shape;
        this.fluid = fluid;
        this.entity = entity;
    }

    /**
     * This stub declares one constant, while the matching enum in Minecraft declares several.
     */
    public enum class_242 {
        field_1348
    }

    public enum class_3960 {
        field_17558
    }
}
