// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_11256 extends class_11384 {
    int comp_4122();

    int comp_4123();

    int comp_4124();

    int comp_4125();

    static class_8030 method_71535(int x1, int y1, int x2, int y2, class_8030 scissor) {
        return null;
    }
}
