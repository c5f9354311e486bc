// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1041 {
    private long handle;
    private int framebufferWidth;
    private int framebufferHeight;
    private int scaledWidth;
    private int scaledHeight;
    private int scaleFactor = 1;
    private boolean fullscreen;

    public long method_4490() {
        return handle;
    }

    public int method_4489() {
        return framebufferWidth;
    }

    public int method_4506() {
        return framebufferHeight;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }

    public int method_4495() {
        return scaleFactor;
    }

    public boolean method_4498() {
        return fullscreen;
    }

    /** Applies the window's monitor and size (target of WindowRegionInvoker and WindowFullscreenMixin); the host has no real window. */
    private void method_4479() {
    }
}
