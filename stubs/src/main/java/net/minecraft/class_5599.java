// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5599 {
    public class_630 method_32072(class_5601 layer) {
        return null;
    }
}
