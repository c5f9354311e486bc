// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_600 {
    private class_630 plate;
    private class_630 handle;

    public class_630 method_23774() {
        return plate;
    }

    public class_630 method_23775() {
        return handle;
    }
}
