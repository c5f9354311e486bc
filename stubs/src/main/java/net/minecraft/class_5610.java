// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5610 {
    private final Map<String, class_5610> children = new HashMap<>();

    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610();
        children.put(name, child);
        return child;
    }
}
