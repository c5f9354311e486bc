// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) {
        return null;
    }
}
