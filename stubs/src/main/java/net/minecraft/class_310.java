// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The game client: the example host creates it, sets its player, world and screen, and runs it.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private class_634 networkHandler;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Host side: the connection of the world joined, or null after leaving. */
    public void setNetworkHandler(class_634 handler) {
        this.networkHandler = handler;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
    }
}
