// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2824 implements class_2596<Object> {
    public void method_34209(Object handler) {
    }
}
