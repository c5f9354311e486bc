/*
 * Turns internal label strings into display text for a click GUI. At class load, the decoded pair
 * tables fill two lookup maps: a global label map and a map keyed by module plus label.
 * translate() checks a shared result cache first, then the module-specific map, and finally falls
 * back to humanize(). humanize() tries an exact global match, then rewrites the text with an
 * ordered list of replacements and trims and capitalizes a known prefix. Every computed result is
 * stored in the cache and reused for later calls with the same key.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.text.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static state and static methods; every lookup goes through the maps built once when
 * the class is initialized.
 */
public final class Translator {

    /**
     * The private constructor means no instance can be created, so the class is used only through
     * its static methods.
     */
    private Translator() {
    }

    /**
     * Pairs of internal label (index 0) and display text (index 1), decoded once during class
     * initialization. The static block reads both indexes of each row, so a row with fewer than
     * two elements would throw during initialization and make the whole class unusable.
     */
    private static final String[][] entries = {
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}
    };

    /**
     * Pairs whose first element must be built exactly as translate() builds its lookup key: the
     * module key, then PLACEHOLDER, then the internal label. A row keyed only by the bare label is
     * never found here.
     */
    private static final String[][] moduleEntries = {
            {StringDecoder.decode(""), StringDecoder.decode("")},
    };

    /**
     * Ordered pairs of search text (index 0) and replacement (index 1) for humanize(). They run
     * top to bottom, each on the output of the one before, so a later row can match text produced
     * by an earlier one, and reordering rows can change the results.
     */
    private static final String[][] replacements = {
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")}, {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")},
            {StringDecoder.decode(""), StringDecoder.decode("")},
    };

    /**
     * Global exact-match table taken from entries. humanize() consults it before any replacement
     * runs. It is written only in the static block below and is read-only afterwards.
     */
    private static final Map<String, String> labels = new HashMap<>();
    /**
     * Module-specific table taken from moduleEntries. Only translate() reads it, and only when a
     * non-null module key is passed in.
     */
    private static final Map<String, String> moduleLabels = new HashMap<>();
    /**
     * Memo of finished translations keyed by cacheKey, shared across threads through
     * ConcurrentHashMap. Nothing in this class removes entries, so it keeps one entry per distinct
     * key it has seen. Because ConcurrentHashMap rejects null values, every value stored here must
     * be non-null.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    static {
        // HashMap.put overwrites existing keys, so when two rows share the same internal label,
        // the row that appears later in the array wins.
        for (String[] e : entries) labels.put(e[0], e[1]);
        // The same last-row-wins rule applies to duplicate keys in moduleEntries.
        for (String[] e : moduleEntries) moduleLabels.put(e[0], e[1]);
    }

    /**
     * Resolves a label in this order: cache, module table, then humanize(). Lookups with a module
     * key and without one use different cache keys, so the same label can resolve differently per
     * module. When two threads miss the cache at the same moment, both compute the result from the
     * same fixed tables and the second put simply stores an equal value.
     */
    public static String translate(String moduleKey, String labelInternal) {
        if (labelInternal == null || labelInternal.isEmpty()) {
            // A null label returns PLACEHOLDER and an empty label is returned as it is. Neither
            // case touches the tables or the cache, so these inputs never add cache entries.
            return labelInternal == null ? PLACEHOLDER : labelInternal;
        }

        // With a module key, the cache key has the same form as the moduleLabels key below.
        // Without one, the label alone is the key, which is also what translate(String) produces.
        String cacheKey = moduleKey == null ? labelInternal : moduleKey + PLACEHOLDER + labelInternal;

        // Checking the cache first means later changes in how results are computed do not affect
        // keys that are already cached.
        String cached = cache.get(cacheKey);
        // A hit returns the stored string directly. Since the cache never holds null values, a
        // null here always means a miss.
        if (cached != null) {
            return cached;
        }

        String result;
        // The module table is tried only when a module key is given. The key is rebuilt here
        // rather than reusing cacheKey, but for a non-null module it is the same string.
        if (moduleKey != null && moduleLabels.containsKey(moduleKey + PLACEHOLDER + labelInternal)) {
            // containsKey has just confirmed the key exists, so this get returns the stored
            // display text for that module and label.
            result = moduleLabels.get(moduleKey + PLACEHOLDER + labelInternal);
        } else {
            // With no module key, or with no module-specific row, the label goes through the
            // global rules. A module key can therefore still fall back to a global translation.
            result = humanize(labelInternal);
        }

        // The result is stored under cacheKey rather than the moduleLabels key, so the next call
        // with the same module and label returns at the cache check without running either table
        // lookup.
        cache.put(cacheKey, result);
        return result;
    }

    /**
     * Shorthand for a lookup with no module. It skips the module table and caches under the bare
     * label.
     */
    public static String translate(String labelInternal) {
        return translate(null, labelInternal);
    }

    /**
     * Builds display text in three stages: exact lookup, ordered replacements, then prefix
     * trimming. It relies only on the static tables, so the same label always gives the same
     * output, which is what makes caching its results correct.
     */
    private static String humanize(String label) {
        String direct = labels.get(label);
        // An exact match returns immediately, so replacements and prefix trimming never apply to
        // labels listed in entries.
        if (direct != null) return direct;

        // Starts from the raw label so that a label matching no rule comes back unchanged.
        String result = label;
        for (String[] r : replacements) {
            // String.replace swaps every non-overlapping occurrence, scanning left to right, and
            // returns a new string. Each pass feeds the next, so the final text depends on the row
            // order in replacements.
            result = result.replace(r[0], r[1]);
        }

        // Drop the five-character prefix and capitalize the character after it
        if (result.startsWith(StringDecoder.decode("")) && result.length() > 5) {
            // The length check guarantees that index 5 exists. For example, an eight-character
            // result keeps charAt(5), upper-cased, followed by substring(6), giving three
            // characters. A result exactly six characters long gives one upper-cased character,
            // because substring(6) is empty. Character.toUpperCase leaves characters that have no
            // upper-case form unchanged.
            result = Character.toUpperCase(result.charAt(5)) + result.substring(6);
        }

        // The returned text is what translate() caches for this key.
        return result;
    }

    /**
     * These are compile-time constants, so they already hold their values while the static tables
     * and the static block run, even though they are declared last. Compilers also copy them into
     * the classes that use them, so changing one requires recompiling those callers. translate()
     * uses PLACEHOLDER both as the result for a null label and as the separator in module and
     * cache keys.
     */
    public static final String PLACEHOLDER = "";
    public static final String PLACEHOLDER_TEXT = "";
    public static final String BLANK = "";

}
