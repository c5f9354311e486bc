// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5819 {
    private long seed;

    public static class_5819 method_43047() {
        return new class_5819();
    }

    public static class_5819 method_43053() {
        return new class_5819();
    }

    public static class_5819 method_43049(long seed) {
        class_5819 random = new class_5819();
        random.seed = seed;
        return random;
    }

    public void method_43052(long seed) {
        this.seed = seed;
    }

    /**
     * Always 0 here; Minecraft's generator gives seeded values below the bound.
     */
    public int method_43048(int bound) {
        return 0;
    }

    public float method_43057() {
        return 0.0F;
    }

    public double method_43058() {
        return 0.0;
    }
}
