// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_897<T extends class_1297, S extends class_10017> {
    public S method_62425(T entity, float tickDelta) {
        return null;
    }
}
