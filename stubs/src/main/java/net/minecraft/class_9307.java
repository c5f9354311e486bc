// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public record class_9307(List<class_9308> comp_2428) {
    public static final class_9307 field_49404 = new class_9307(List.of());

    public record class_9308(Object comp_2429, class_1767 comp_2430) {
    }
}
