// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 {
    private static final Map<class_1792, class_2248> BY_ITEM = new HashMap<>();
    private class_2680 defaultState;
    private float blastResistance;

    public static class_2248 method_9503(class_1792 item) {
        return BY_ITEM.get(item);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public float method_9520() {
        return blastResistance;
    }
}
