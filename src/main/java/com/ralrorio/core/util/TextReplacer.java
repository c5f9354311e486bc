/*
 * Rebuilds a text component tree with a search string replaced through WordReplacer.replaceWord,
 * leaving the input tree untouched. replaceText rebuilds each node's own content via
 * replaceInComponent, copies the node's style onto it, then recurses into its children.
 * Translatable arguments that are components recurse back into replaceText.
 */
package com.ralrorio.core.util;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_7417;
import net.minecraft.class_8828;

public final class TextReplacer {
    private TextReplacer() {
    }

    public static class_2561 replaceText(class_2561 text, String search, String replacement) {
        // A null or empty search returns the same object rather than a copy; an empty search is
        // refused because contains would match every string.
        if (text == null || search == null || search.isEmpty()) {
            return text;
        }

        // Copying the source node's style keeps its formatting on the rebuilt node.
        class_5250 result = replaceInComponent(text, search, replacement)
                .method_10862(text.method_10866());

        // Children are rebuilt recursively and appended in their original order.
        for (class_2561 child : text.method_10855()) {
            result.method_10852(replaceText(child, search, replacement));
        }
        return result;
    }

    private static class_5250 replaceInComponent(class_2561 text, String search, String replacement) {
        class_7417 content = text.method_10851();

        if (content instanceof class_8828) {
            String string = ((class_8828) content).comp_737();
            if (string.contains(search)) {
                return class_2561.method_43470(WordReplacer.replaceWord(string, search, replacement));
            }
            return class_5250.method_43477(content);
        }

        if (content instanceof class_2588) {
            class_2588 translatable = (class_2588) content;
            Object[] args = translatable.method_11023();
            boolean hasReplaced = false;
            Object[] replacedArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Component arguments always count as replaced, even when nothing in them matched,
                // so any such argument forces a new translatable to be built.
                if (arg instanceof class_2561 argText) {
                    replacedArgs[i] = replaceText(argText, search, replacement);
                    hasReplaced = true;
                } else if (arg instanceof String strArg) {
                    if (strArg.contains(search)) {
                        replacedArgs[i] = WordReplacer.replaceWord(strArg, search, replacement);
                        hasReplaced = true;
                    } else {
                        replacedArgs[i] = arg;
                    }
                } else {
                    replacedArgs[i] = arg;
                }
            }
            if (hasReplaced) {
                String fallback = translatable.method_48323();
                // The fallback is passed on only when present, and that choice picks which factory
                // is called.
                return fallback != null
                        ? class_2561.method_48322(translatable.method_11022(), fallback, replacedArgs)
                        : class_2561.method_43469(translatable.method_11022(), replacedArgs);
            }
            return class_5250.method_43477(content);
        }

        // Any other content kind is reused as-is; only its children can change.
        return class_5250.method_43477(content);
    }
}
