// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int comp_4800) {
    public int method_74245() {
        return comp_4800;
    }
}
