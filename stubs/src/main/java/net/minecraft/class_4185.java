// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 extends class_4264 {
    private final class_2561 message;
    private final Consumer<class_4185> onPress;
    private int width;

    private class_4185(class_2561 message, Consumer<class_4185> onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    /**
     * Unlike Minecraft, there is no separate builder: this returns the button, and method_46431
     * returns it unchanged.
     */
    public static class_4185 method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new class_4185(message, onPress);
    }

    @Override
    public class_2561 method_25369() {
        return message;
    }

    public class_4185 method_46432(int width) {
        this.width = width;
        return this;
    }

    public class_4185 method_46431() {
        return this;
    }

    @Override
    public void method_25306(class_11909 input) {
        onPress.accept(this);
    }
}
