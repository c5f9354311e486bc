// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_734 extends class_703 {
    private int color;
    private float scale = 1.0F;
    private int maxAge;
    private double velocityX;
    private double velocityY;
    private double velocityZ;

    public void method_3093(int color) {
        this.color = color;
    }

    public void method_3087(float scale) {
        this.scale = scale;
    }

    public void method_3077(int maxAge) {
        this.maxAge = maxAge;
    }

    public int method_3082() {
        return maxAge;
    }

    /**
     * This only stores the velocity and nothing in this stub moves the particle, whereas a
     * Minecraft particle moves by its velocity each tick.
     */
    public void method_34753(double x, double y, double z) {
        velocityX = x;
        velocityY = y;
        velocityZ = z;
    }
}
