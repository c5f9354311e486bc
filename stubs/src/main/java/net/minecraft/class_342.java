// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A text field widget: its text and cursor.
package net.minecraft;

public class class_342 {
    private String text = "";
    private int cursor;

    public String method_1882() { return text; }

    public void method_1852(String text) {
        this.text = text;
        this.cursor = text.length();
    }

    public int method_1881() { return cursor; }

    public void method_1883(int cursor, boolean shiftKeyPressed) { this.cursor = cursor; }
}
