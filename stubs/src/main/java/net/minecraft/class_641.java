// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_641 {
    private final java.util.List<class_642> field_3749 = new java.util.ArrayList<>();

    public class_642 method_2982(int index) {
        return field_3749.get(index);
    }

    public int method_2984() {
        return field_3749.size();
    }

    /** Set by the host: a server entry at the end of the list. */
    public void add(class_642 server) {
        field_3749.add(server);
    }
}
