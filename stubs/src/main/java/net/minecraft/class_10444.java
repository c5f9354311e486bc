// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;
import java.util.ArrayList;
import java.util.List;

public class class_10444 {
    public final List<class_10446> layers = new ArrayList<>();

    public void method_65605() {
        layers.clear();
    }

    public boolean method_65606() {
        return layers.isEmpty();
    }

    /**
     * Only records a line; the game renders each layer instead.
     */
    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outlineColor) {
        Drawn.record("item state " + layers.size() + " layers light " + light + " overlay " + overlay
                + " outline " + Integer.toHexString(outlineColor));
    }

    public static class class_10445 {
    }

    public static class class_10446 {
    }
}
