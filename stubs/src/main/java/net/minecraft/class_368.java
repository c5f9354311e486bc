// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A toast notification.
package net.minecraft;

public interface class_368 {
    class_369 method_61988();

    void method_61989(class_374 manager, long time);

    void method_1986(class_332 context, class_327 textRenderer, long time);

    default int method_29049() { return 0; }

    default int method_29050() { return 0; }

    /** Whether a toast is shown. */
    enum class_369 {
        field_2210, field_2209
    }
}
