// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The pause menu.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean method_53558() { return showMenu; }
}
