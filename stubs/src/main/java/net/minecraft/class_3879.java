// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.function.Function;

public class class_3879<T> {
    private class_630 root;
    private Function<class_2960, class_1921> layerFactory;

    protected class_3879() {
    }

    public class_3879(class_630 root, Function<class_2960, class_1921> layerFactory) {
        this.root = root;
        this.layerFactory = layerFactory;
    }

    public class_630 method_63512() {
        return root;
    }

    public void method_2819(T state) {
    }

    public void method_63514() {
    }
}
