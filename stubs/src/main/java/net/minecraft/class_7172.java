// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7172<T> {
    private T field_37868;

    public T method_41753() {
        return field_37868;
    }

    public static class class_7175 {
        public void method_59868() {
        }

        public void method_75314() {
        }
    }
}
