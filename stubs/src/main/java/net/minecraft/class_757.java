// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Nothing assigns these fields, so each getter gives null or zero, unlike Minecraft's renderer,
 * which creates its own camera.
 */
public class class_757 {
    private class_4184 camera;
    private class_4608 overlayTexture;
    private class_308 diffuseLighting;
    private class_11684 featureDispatcher;
    private float viewDistance;

    public class_4184 method_19418() {
        return camera;
    }

    public class_4608 method_22975() {
        return overlayTexture;
    }

    public class_308 method_71114() {
        return diffuseLighting;
    }

    public class_11684 method_72911() {
        return featureDispatcher;
    }

    public float method_32796() {
        return viewDistance;
    }

    public void method_3169(int width, int height) {
    }
}
