// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public class class_9278 {
    public static final class_9278 field_49298 = new class_9278(List.of());

    private final List<class_1799> projectiles;

    private class_9278(List<class_1799> projectiles) {
        this.projectiles = projectiles;
    }

    public static class_9278 method_57441(List<class_1799> projectiles) {
        return new class_9278(projectiles);
    }

    public List<class_1799> method_57437() {
        return projectiles;
    }

    public boolean method_57442() {
        return projectiles.isEmpty();
    }
}
