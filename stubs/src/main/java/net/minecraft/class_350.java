// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A scrolling list of entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_350 implements class_364 {
    private final List<Object> children = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int height;
    private int rowLeft;
    private int rowRight;

    public List<?> method_25396() { return children; }
    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public int method_55443() { return y + height; }
    public int method_25342() { return rowLeft; }
    public int method_31383() { return rowRight; }
}
