// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;

public class class_11684 {
    public class_11659 queue;

    public class_11659 method_73003() {
        return queue;
    }

    public void method_73002() {
        Drawn.record("render queued commands");
    }
}
