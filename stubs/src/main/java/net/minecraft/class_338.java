// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The chat HUD: messages added to it are recorded for the host.
package net.minecraft;

public class class_338 {
    public void method_1812(class_2561 message) {
        host.Drawn.record("chat message " + message.getString());
    }
}
