// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8080 {
    private float speed, position;

    public float method_48566() {
        return speed;
    }

    public void method_48567(float speed) {
        this.speed = speed;
    }

    public float method_48569() {
        return position;
    }
}
