// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_9323 {
    public <T> T method_58694(class_9334<T> type) {
        return null;
    }

    public <T> T method_58695(class_9334<T> type, T fallback) {
        return fallback;
    }
}
