// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_269 {

    public final java.util.Map<class_8646, class_266> displayed = new java.util.EnumMap<>(class_8646.class);

    public class_266 method_1189(class_8646 slot) {
        return displayed.get(slot);
    }
}
