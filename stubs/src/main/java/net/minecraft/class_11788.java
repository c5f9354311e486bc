// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_11788 {
    public class_11689.class_12050 labels;

    public class_11689.class_12050 method_74770() {
        return labels;
    }
}
