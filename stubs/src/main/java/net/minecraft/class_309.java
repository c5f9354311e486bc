// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The keyboard: keeps the clipboard text.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public String method_1460() { return clipboard; }

    public void method_1455(String text) { this.clipboard = text; }
}
