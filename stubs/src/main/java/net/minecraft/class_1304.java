// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public enum class_1304 {
    field_6169("head"), field_6174("chest"), field_6172("legs"), field_6166("feet");

    public static final List<class_1304> field_54086 = List.of(values());
    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    public String method_5923() {
        return name;
    }
}
