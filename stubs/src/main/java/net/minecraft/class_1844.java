// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378, Optional<Integer> comp_2379) {
    public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty());

    public Iterable<class_1293> method_57397() {
        return List.of();
    }

    public int method_8064() {
        return comp_2379.orElse(0);
    }
}
