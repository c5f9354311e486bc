// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A clickable widget: position, size, message, active and hovered state; input handlers answer "not handled".
package net.minecraft;

public class class_339 implements class_364 {
    private int x;
    private int y;
    private int width;
    private int height;
    private class_2561 message;
    private boolean hovered;
    private float alpha = 1.0f;
    public boolean field_22763 = true;

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public boolean method_25367() { return hovered; }
    public float method_75798() { return alpha; }

    public void method_55444(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public void method_25348(class_11909 click, boolean doubled) { }

    /**
     * Always reports the click as unhandled. The game checks that the widget is active, visible
     * and under the cursor, and then runs its click handling.
     */
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public void method_25357(class_11909 click) { }

    /**
     * Records instead of rendering. Unlike the game, it never updates hovered, so method_25367
     * stays false.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        host.Drawn.record("widget " + (method_25369() == null ? "" : method_25369().getString()) + " at " + x + "," + y);
    }
}
