// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2818 {
    private class_2826[] sections = new class_2826[0];

    public class_2826[] method_12006() {
        return sections;
    }
}
