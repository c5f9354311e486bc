// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_1269 {
    class_1269 field_5814 = new class_1269() {
    };

    default boolean method_23665() {
        return false;
    }

    record class_9860(class_9861 comp_2909) implements class_1269 {
    }

    enum class_9861 {
        field_52427
    }
}
