// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// System toasts: showing one is recorded for the host.
package net.minecraft;

public class class_370 {
    public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        host.Drawn.record("toast " + title + ": " + description);
    }

    /** Kinds of system toasts. */
    public static class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
