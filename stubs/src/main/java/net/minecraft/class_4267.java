// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4267 {
    /**
     * Nothing fills this list or sets selected, the row bounds or the scroll amount, so they stay
     * empty, null and 0.
     */
    private final List<class_504> children = new ArrayList<>();
    private class_504 selected;
    private int y;
    private int rowLeft;
    private int rowWidth;
    private double scrollAmount;

    public List<class_504> method_25396() {
        return children;
    }

    public class_504 method_25334() {
        return selected;
    }

    public int method_46427() {
        return y;
    }

    public int method_25342() {
        return rowLeft;
    }

    public int method_25322() {
        return rowWidth;
    }

    public double method_44387() {
        return scrollAmount;
    }

    public static class class_504 {
        private int y;
        private int height;

        public int method_46427() {
            return y;
        }

        public void method_46419(int y) {
            this.y = y;
        }

        public void method_73383(int height) {
            this.height = height;
        }
    }

    public static class class_4270 extends class_504 {
        private class_642 server;

        public class_642 method_20133() {
            return server;
        }
    }
}
