// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /**
     * Ignores the allocator, and each call returns a new recording provider.
     */
    static class_4598 method_22991(class_9799 allocator) {
        return new class_4598();
    }

    public static class class_4598 implements class_4597 {
        @Override
        public class_4588 method_73477(class_1921 layer) {
            return new class_4588() {
            };
        }

        public void method_22993() {
            host.Drawn.record("draw buffered vertices");
        }

        public void method_22994(class_1921 layer) {
            host.Drawn.record("draw buffered vertices of layer " + layer);
        }
    }
}
