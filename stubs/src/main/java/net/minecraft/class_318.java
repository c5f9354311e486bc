// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Takes screenshots: asking for one is recorded for the host.
package net.minecraft;

import java.io.File;
import java.util.function.Consumer;

public class class_318 {
    public static void method_1659(File gameDirectory, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        host.Drawn.record("screenshot into " + gameDirectory);
    }
}
