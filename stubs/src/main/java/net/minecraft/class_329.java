// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The in-game HUD.
package net.minecraft;

public class class_329 {
    private final class_338 chatHud = new class_338();

    public class_338 method_1743() { return chatHud; }

    public void method_72738() { }

    public static class_2960 method_71644(class_6880<class_1291> effect) { return null; }

    /** A sidebar row. */
    public static class class_9016 {
    }
}
