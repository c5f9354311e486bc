// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_744 {
    private final class_241 movement = new class_241();

    public class_241 method_3128() {
        return movement;
    }
}
