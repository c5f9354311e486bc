// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A post-processing effect: running it is recorded for the host.
package net.minecraft;

public class class_279 {
    public void method_1258(class_276 framebuffer, class_9920 allocator) {
        host.Drawn.record("post effect on framebuffer " + framebuffer);
    }
}
