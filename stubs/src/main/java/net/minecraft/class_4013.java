// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

@FunctionalInterface
public interface class_4013 {
    void method_14491(class_3300 manager);
}
