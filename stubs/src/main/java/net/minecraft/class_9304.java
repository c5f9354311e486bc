// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;

public class class_9304 {
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return Set.of();
    }
}
