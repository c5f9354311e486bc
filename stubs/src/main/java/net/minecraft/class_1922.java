// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return null;
    }
}
