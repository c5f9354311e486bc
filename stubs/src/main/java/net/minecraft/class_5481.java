// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_5481 {
    boolean accept(Visitor visitor);

    static class_5481 method_30747(String text, class_2583 style) {
        return visitor -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!visitor.accept(i, style, text.codePointAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }

    static class_5481 method_30749(List<class_5481> parts) {
        return visitor -> {
            for (class_5481 part : parts) {
                if (!part.accept(visitor)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The visitor a caller passes to accept: index, style and code point of each character. */
    @FunctionalInterface
    interface Visitor {
        boolean accept(int index, class_2583 style, int codePoint);
    }
}
