// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The toast manager: keeps the toasts added to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private final List<class_368> toasts = new ArrayList<>();
    private double displayTime = 1.0;

    public void method_1999(class_368 toast) {
        toasts.add(toast);
    }

    public double method_48221() { return displayTime; }
}
