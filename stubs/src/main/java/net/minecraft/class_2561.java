// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public interface class_2561 {
    class_7417 method_10851();

    class_2583 method_10866();

    List<class_2561> method_10855();

    default <T> Optional<T> method_27658(BiFunction<class_2583, String, Optional<T>> visitor, class_2583 style) {
        class_2583 own = method_10866() == null ? style : method_10866().method_27702(style);
        class_7417 content = method_10851();
        // Unlike the game, translatable content gives its fallback or key untranslated, with its
        // arguments ignored, and other content kinds give empty text.
        String text = content instanceof class_8828 literal ? literal.comp_737()
                : content instanceof class_2588 translatable
                        ? (translatable.method_48323() != null ? translatable.method_48323() : translatable.method_11022()) : "";
        Optional<T> result = visitor.apply(own, text);
        if (result.isPresent()) return result;
        for (class_2561 sibling : method_10855()) {
            result = sibling.method_27658(visitor, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, part) -> {
            out.append(part);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    default class_5250 method_27661() {
        class_5250 copy = class_5250.method_43477(method_10851()).method_10862(method_10866());
        for (class_2561 sibling : method_10855()) {
            copy.method_10852(sibling);
        }
        return copy;
    }

    default class_5481 method_30937() {
        // Sibling styles are dropped here, while the game keeps each part's own style.
        return class_5481.method_30747(getString(), method_10866());
    }

    static class_5250 method_43470(String text) {
        return class_5250.method_43477(new class_8828(text));
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_5250 method_43471(String key) {
        return class_5250.method_43477(new class_2588(key, null));
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    static class_5250 method_48322(String key, String fallback, Object... args) {
        return class_5250.method_43477(new class_2588(key, fallback, args));
    }
}
