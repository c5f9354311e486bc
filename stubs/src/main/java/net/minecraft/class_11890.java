// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/** A player-like entity: callers test class_1297 values against it and narrow it to class_1657. */
public class class_11890 extends class_1309 {
    public class_11890() {
    }

    public class_11890(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
