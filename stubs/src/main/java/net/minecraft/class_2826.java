// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.function.Predicate;

public class class_2826 {
    public boolean method_38292() {
        return true;
    }

    public class_2680 method_12254(int x, int y, int z) {
        return null;
    }

    public boolean method_19523(Predicate<class_2680> predicate) {
        return false;
    }
}
