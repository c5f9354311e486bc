// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The server's update of an entity's tracked data: the entity id and the changed entries.
package net.minecraft;

import java.util.List;

public class class_2739 {
    private final int id;
    private final List<class_2945.class_7834<?>> entries;

    public class_2739(int id, List<class_2945.class_7834<?>> entries) {
        this.id = id;
        this.entries = entries;
    }

    public int method_11807() {
        return id;
    }

    public List<class_2945.class_7834<?>> comp_1128() {
        return entries;
    }
}
