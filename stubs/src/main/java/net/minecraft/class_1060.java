// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        class_1044 removed = textures.remove(id);
        if (removed != null) {
            removed.close();
        }
    }
}
