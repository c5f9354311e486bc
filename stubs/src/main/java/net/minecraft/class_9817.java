// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_9817 {
    default Object method_60952() {
        return null;
    }
}
