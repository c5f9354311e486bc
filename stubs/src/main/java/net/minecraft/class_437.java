// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A GUI screen: its size, title, client and children; input handlers answer "not handled".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public static final class_2960 field_49895 = null;

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();

    public class_437() {
        this(null);
    }

    protected class_437(class_2561 title) {
        this.field_22785 = title;
        this.field_22787 = class_310.method_1551();
    }

    public class_2561 method_25440() { return field_22785; }

    public List<? extends class_364> method_25396() { return children; }

    public void method_25410(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
    }

    public void method_25423(int width, int height) {
        this.field_22787 = class_310.method_1551();
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() { }

    public void method_25432() { }

    /**
     * Empty here, while Minecraft's close sets the client's screen to null.
     */
    public void method_25419() { }

    /**
     * Returns false here, while Minecraft's screen returns true by default.
     */
    public boolean method_25421() { return false; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { }

    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(class_11909 click, boolean doubled) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public void method_16014(double mouseX, double mouseY) { }

    public boolean method_25404(class_11908 input) { return false; }

    public boolean method_16803(class_11908 input) { return false; }

    public boolean method_25400(class_11905 input) { return false; }

    /**
     * Returns false here, where Minecraft's default of true lets Escape close the screen.
     */
    public boolean method_25422() { return false; }

    public void method_25393() { }
}
