// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1058 {
    private class_7764 contents;
    private class_2960 atlasId;
    private int x;
    private int y;

    public class_7764 method_45851() {
        return contents;
    }

    public class_2960 method_45852() {
        return atlasId;
    }

    public int method_35806() {
        return x;
    }

    public int method_35807() {
        return y;
    }
}
