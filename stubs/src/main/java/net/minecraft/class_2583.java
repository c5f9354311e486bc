// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    private final class_5251 color;
    private final class_124 formatting;
    private final class_11719 font;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_5251 color, class_124 formatting, class_11719 font, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.formatting = formatting;
        this.font = font;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_5251 method_10973() {
        return color;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, formatting, font, clickEvent, hoverEvent);
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    /**
     * Stored as one separate value that replaces any earlier one; unlike the game, a colour
     * formatting does not set the colour method_10973 returns.
     */
    public class_2583 method_10977(class_124 formatting) {
        return new class_2583(color, formatting, font, clickEvent, hoverEvent);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, formatting, font, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, formatting, font, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, formatting, font, clickEvent, hoverEvent);
    }

    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, formatting != null ? formatting : parent.formatting,
                font != null ? font : parent.font, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
