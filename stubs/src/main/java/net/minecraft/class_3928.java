// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3928 extends class_437 {
    public class_3928(class_2561 title) {
        super(title);
    }
}
