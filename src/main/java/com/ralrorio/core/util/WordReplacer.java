/*
 * Scans text for each occurrence of the search string, replacing only those not bordered by a
 * letter, digit or underscore.
 */
package com.ralrorio.core.util;

/** Replaces whole-word occurrences of a name in a text (a name inside a longer name is left alone). */
public final class WordReplacer {

    private WordReplacer() {
    }

    public static String replaceWord(String text, String search, String replacement) {
        if (text == null || search == null || search.isEmpty()) return text;
        StringBuilder out = new StringBuilder(text.length());
        int from = 0;
        // Matches never overlap: scanning resumes after each match, whether or not it was
        // replaced.
        for (int at; (at = text.indexOf(search, from)) >= 0; ) {
            int end = at + search.length();
            // Replacing "abc" in "abc_1 abc." keeps the first, followed by '_', and replaces the
            // second, followed by '.'.
            boolean whole = (at == 0 || !isNameChar(text.charAt(at - 1)))
                    && (end == text.length() || !isNameChar(text.charAt(end)));
            out.append(text, from, at).append(whole ? replacement : search);
            from = end;
        }
        return out.append(text, from, text.length()).toString();
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
