/*
 * Assigns players named gradient looks and recolors their names inside text components for the tab
 * list and chat. The looks map starts as the built-ins and is replaced whole by loadPalettes,
 * while roleByUuid keeps per-player roles that setRole accepts only if their look exists at call
 * time, so roles for palette-only looks are rejected until that palette is loaded. colorName and
 * colorMessage resolve a role, derive an animation step from wall-clock time, and call
 * applyGradient, which splits the component into styled segments and re-emits each in-range code
 * point with a color from sampleGradient. Results are memoized in a bounded LRU cache keyed by
 * component, name, role and step, which is emptied on palette reload or role clearing.
 */
package com.ralrorio.vexport.namecolor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;

/** Gradient username colors. Four built-in looks plus extras loaded from a palette object,
 *  used for player names in Tab/chat. */
public final class NameColors {
    private NameColors() {}

    /** {@code animated}: stops scroll across the name at {@code speed} full gradient cycles/second.
     *  Single-stop entries render solid {@code stops[0]}. */
    public record Look(String id, String label, int[] stops, boolean animated, double speed) {}

    /**
     * Entries only ever hold ids that were present in looks when set; an empty or unknown role
     * removes the player instead.
     */
    public static final Map<UUID, String> roleByUuid = new ConcurrentHashMap<>();
    /**
     * Always replaced by a newly built map rather than edited, so a reader sees either the old or
     * the new set of looks as a whole.
     */
    public static volatile Map<String, Look> looks = builtinLooks();
    public static volatile String ownRole = "";
    public static volatile boolean previewing;
    public static volatile boolean ownEnabled;

    public static volatile boolean showOthers = true;
    public static volatile boolean showInChat = true;
    public static volatile boolean showInTab = true;
    public static volatile boolean chatEnabled = true;

    /**
     * Returns a fresh mutable map on each call so loadPalettes can add to it; insertion order is
     * the iteration order. At speed 0.35 one full gradient cycle takes about 2.9 seconds.
     */
    public static Map<String, Look> builtinLooks() {
        Map<String, Look> m = new LinkedHashMap<>();
        m.put("owner", new Look("owner", "Owner",
                new int[]{0x8B6BFF, 0xB794FF, 0xE2C6FF, 0xB794FF}, true, 0.35));
        m.put("staff", new Look("staff", "Staff",
                new int[]{0xFF426B, 0xFF6B8B, 0xFFC7D3, 0xFF6B8B}, true, 0.35));
        m.put("discord_staff", new Look("discord_staff", "Discord Staff",
                new int[]{0x2BCEE3, 0x4FD6E8, 0xA0E9F3, 0x4FD6E8}, true, 0.35));
        m.put("plus", new Look("plus", "Crescent+",
                new int[]{0x90D81B, 0xA3E635, 0xC8F087, 0xA3E635}, true, 0.35));
        return m;
    }

    /** Applies live palettes on top of the built-ins; invalid entries skipped rather than failing wholesale. */
    public static void loadPalettes(JsonObject pal) {
        if (pal == null) return;
        // Palette entries are layered onto the built-ins, so a palette key equal to a built-in id
        // overrides it and built-ins survive any palette.
        Map<String, Look> m = builtinLooks();
        for (Map.Entry<String, JsonElement> e : pal.entrySet()) {
            try {
                if (!e.getValue().isJsonObject()) continue;
                JsonObject o = e.getValue().getAsJsonObject();
                // A missing or non-array colors field ends in a RuntimeException, which the catch
                // turns into skipping this entry only.
                JsonArray arr = o.getAsJsonArray("colors");
                int[] stops = new int[arr.size()];
                // Accepts 1 to 12 stops.
                if (stops.length == 0 || stops.length > 12) continue;
                for (int i = 0; i < stops.length; i++)
                    stops[i] = Integer.parseInt(arr.get(i).getAsString().replace("#", ""), 16) & 0xFFFFFF;
                boolean anim = o.has("animated") && o.get("animated").getAsBoolean();
                // Speed is clamped to [0, 3] and defaults to 0, and with speed 0 the computed step
                // is always 0, so an animated entry without a speed renders static.
                double spd = o.has("speed")
                        ? Math.max(0.0, Math.min(3.0, o.get("speed").getAsDouble())) : 0.0;
                String label = o.has("label") ? o.get("label").getAsString() : e.getKey();
                // A single-stop look is never animated, whatever the palette says.
                m.put(e.getKey(), new Look(e.getKey(), label, stops,
                        anim && stops.length > 1, spd));
            } catch (RuntimeException bad) {  }
        }
        looks = m; 
        // Cache keys carry the role id, not the look, so without clearing, texts rendered with the
        // old colors would keep being served.
        synchronized (textCache) { textCache.clear(); }
    }

    public static String sanitizeRole(String role) {
        return role != null && looks.containsKey(role) ? role : "";
    }

    public static void setRole(UUID uuid, String role) {
        String r = sanitizeRole(role);
        if (r.isEmpty()) roleByUuid.remove(uuid); else roleByUuid.put(uuid, r);
    }

    public static void clearRoles() { roleByUuid.clear(); synchronized (textCache) { textCache.clear(); } }

    /** True when this client should color your own name. */
    public static boolean hasOwnLook() {
        // Rechecks the role against looks because a palette reload can drop a look after ownRole
        // was set.
        return ownEnabled && !ownRole.isEmpty() && looks.containsKey(ownRole);
    }

    /** Resolved grad role for {@code uuid}, or "" when off/none. Own client resolves purely locally. */
    public static String roleFor(UUID uuid, boolean tabList) {
        // Chooses the tab or chat visibility switch by the caller's context; a null uuid gets no
        // look.
        if (uuid == null || !(tabList ? showInTab : showInChat)) return "";
        // The current session's own uuid is resolved from local settings only; roleByUuid is never
        // consulted for it.
        if (uuid.equals(class_310.method_1551().method_1548().method_44717()))
            return hasOwnLook() ? ownRole : "";
        return showOthers ? roleByUuid.getOrDefault(uuid, "") : "";
    }

    /**
     * Because the step is part of the key, an animated name occupies at most 48 cache entries, one
     * per step.
     */
    private record Key(class_2561 base, String name, String role, int step) {}

    private static final int animationSteps = 48;

    /**
     * The third constructor argument makes this access-ordered, so get also reorders entries; with
     * the eviction rule it acts as an LRU capped at 160, and even reads need the lock.
     */
    private static final Map<Key, class_2561> textCache = new LinkedHashMap<Key, class_2561>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, class_2561> e) { return size() > 160; }
    };

    /** Colors the matched name inside display-name component {@code base}; when the name is not found
     *  the whole text is colored. Players without a look stay untouched. */
    public static class_2561 colorName(class_2561 base, String name, UUID owner, boolean tabList) {
        if (base == null || name == null || name.isEmpty()) return base;
        String role = roleFor(owner, tabList);
        if (role.isEmpty()) return base;
        Look look = looks.get(role);
        if (look == null) return base;
        // Example: speed 0.35 at 10 s gives 10 × 0.35 × 48 = 168, and 168 mod 48 = 24, a phase of
        // half a cycle.
        int step = look.animated()
                ? (int) ((System.currentTimeMillis() / 1000.0 * look.speed() * animationSteps) % animationSteps)
                : 0;
        Key key = new Key(base, name, role, step);
        // Lookup and insert take the lock separately, so two threads can both miss and compute the
        // same text; the later put simply replaces the earlier.
        synchronized (textCache) {
            class_2561 hit = textCache.get(key);
            if (hit != null) return hit;
        }
        class_2561 colored = colorNameAt(base, name, look, step);
        synchronized (textCache) { textCache.put(key, colored); }
        return colored;
    }

    private record Seg(class_2583 style, String text) {}

    static class_2561 colorNameAt(class_2561 base, String name, Look look, int animationStep) {
        String flat = base.getString();
        int start = flat.indexOf(name);
        int end;
        // When the name is absent from the flattened text, the whole text gets the gradient.
        if (start < 0) {
            start = 0;
            end = flat.length();
        } else {
            end = start + name.length();
        }
        return applyGradient(base, start, end, look, animationStep);
    }

    /** Color stops spread evenly across flattened-string characters [{@code from}, {@code to}) of
     *  {@code base}, smoothstep interpolation between stops (the gradient loops back to the first stop).
     *  Styling outside the range is kept exactly. */
    static class_2561 applyGradient(class_2561 base, int from, int to, Look look, int animationStep) {
        List<Seg> segs = new ArrayList<>();
        // Collects every styled part in order; returning empty lets the visit continue to the end.
        base.method_27658((style, part) -> { segs.add(new Seg(style, part)); return Optional.empty(); },
                class_2583.field_24360);
        StringBuilder sb = new StringBuilder();
        for (Seg s : segs) sb.append(s.text());
        String flat = sb.toString();
        // A range outside the text or an empty range returns the component unchanged.
        if (from < 0 || to > flat.length() || from >= to) return base;

        // Counting code points gives a surrogate pair one color; for "Abc", cps is 3 and t takes
        // 0, 1/3 and 2/3 plus the phase.
        int cps = flat.codePointCount(from, to);
        class_5250 out = class_2561.method_43473();
        int index = 0;
        int rangeIndex = 0;
        double phase = look.animated() ? animationStep / (double) animationSteps : 0;
        for (Seg seg : segs) {
            String s = seg.text();
            int lo = 0;
            while (lo < s.length()) {
                int absolute = index + lo;
                // Text before the range is copied with its own style, cut exactly at from.
                if (absolute < from) {
                    int hi = Math.min(s.length(), from - index);
                    out.method_10852(class_2561.method_43470(s.substring(lo, hi)).method_27696(seg.style()));
                    lo = hi;
                } else if (absolute >= to) {
                    out.method_10852(class_2561.method_43470(s.substring(lo)).method_27696(seg.style()));
                    lo = s.length();
                } else {
                    int hi = Math.min(s.length(), to - index);
                    // Single-stop looks color the whole in-range slice with one solid stop.
                    if (look.stops().length == 1) {
                        out.method_10852(class_2561.method_43470(s.substring(lo, hi))
                                .method_27696(seg.style().method_36139(look.stops()[0])));
                        lo = hi;
                        continue;
                    }
                    while (lo < hi) {
                        int cp = s.codePointAt(lo);
                        int cpLen = Character.charCount(cp);
                        // With cps of 0 or 1 the position term is 0, so only the animation phase
                        // moves the color.
                        double t = (cps <= 1 ? 0 : rangeIndex / (double) cps) + phase;
                        out.method_10852(class_2561.method_43470(s.substring(lo, lo + cpLen))
                                .method_27696(seg.style().method_36139(sampleGradient(look.stops(), t))));
                        lo += cpLen;
                        rangeIndex++;
                    }
                }
            }
            // index is the char offset of the next segment's start within flat.
            index += s.length();
        }
        return out;
    }

    /** Smoothstep sample of the looping gradient at {@code x} (0 = first stop, 1 = next cycle). */
    static int sampleGradient(int[] stops, double x) {
        // The fractional part of x wraps any value, including negatives, into one cycle. Example
        // with 4 stops and x = 1.3: pos = 1.2, a = 1, b = 2, f = 0.2, w = 0.04 × 2.6 = 0.104.
        double pos = (x - Math.floor(x)) * stops.length;
        // Past the last stop, b wraps to 0, so the gradient blends back into the first stop.
        int a = (int) pos % stops.length, b = (a + 1) % stops.length;
        double f = pos - Math.floor(pos);
        double w = f * f * (3 - 2 * f); 
        int c1 = stops[a], c2 = stops[b];
        int r = (int) Math.round(((c1 >> 16) & 0xFF) * (1 - w) + ((c2 >> 16) & 0xFF) * w);
        int g = (int) Math.round(((c1 >> 8) & 0xFF) * (1 - w) + ((c2 >> 8) & 0xFF) * w);
        int b2 = (int) Math.round((c1 & 0xFF) * (1 - w) + (c2 & 0xFF) * w);
        return (r << 16) | (g << 8) | b2;
    }

    /** Recolor a chat line: finds the online player whose name appears first (word-boundary, within the
     *  first {@code matchWindow} characters) and rewraps that span with their gradient. Returns the line
     *  untouched when nothing matches. */
    public static class_2561 colorMessage(class_2561 msg) {
        // Chat coloring depends on chatEnabled only; showInChat and showInTab are not consulted
        // here.
        if (msg == null || !chatEnabled) return msg;
        try {
            class_310 mc = class_310.method_1551();
            if (mc.method_1562() == null) return msg;
            Map<String, String> byName = new LinkedHashMap<>();
            java.util.UUID self = mc.method_1548().method_44717();
            // Builds a name-to-role map from the online player list, applying the same
            // own-versus-others rules as roleFor.
            for (class_640 pe : mc.method_1562().method_2880()) { 
                java.util.UUID u = pe.method_2966().id();
                String n = pe.method_2966().name();
                if (u == null || n == null || n.isEmpty()) continue;
                String role = u.equals(self)
                        ? (hasOwnLook() ? ownRole : "")
                        : (showOthers ? roleByUuid.getOrDefault(u, "") : "");
                if (!role.isEmpty() && looks.containsKey(role)) byName.put(n, role);
            }
            if (byName.isEmpty()) return msg;
            String flat = msg.getString();
            int bestAt = -1;
            String bestName = null;
            for (Map.Entry<String, String> en : byName.entrySet()) {
                String nm = en.getKey();
                int idx = findNameIndex(flat, nm);
                // Keeps the earliest match starting within the first 48 chars; on equal positions
                // the name inserted first wins. In "[VIP] Alex: hi Bob", Alex at 6 wins over Bob.
                if (idx >= 0 && idx <= matchWindow && (bestAt < 0 || idx < bestAt)) {
                    bestAt = idx;
                    bestName = nm;
                }
            }
            if (bestName == null) return msg;
            Look look = looks.get(byName.get(bestName));
            int step = look.animated()
                    ? (int) ((System.currentTimeMillis() / 1000.0 * look.speed() * animationSteps) % animationSteps)
                    : 0;
            // bestAt indexes getString's output, which applyGradient rebuilds itself from the same
            // segments.
            return applyGradient(msg, bestAt, bestAt + bestName.length(), look, step);
        } catch (RuntimeException ignored) { return msg; }
    }

    private static final int matchWindow = 48;

    /** First {@code name} occurrence in {@code flat} not embedded inside a longer run of ASCII letters,
     *  digits or underscores. */
    static int findNameIndex(String flat, String name) {
        int i = 0;
        while (true) {
            int at = flat.indexOf(name, i);
            if (at < 0) return -1;
            int end = at + name.length();
            // For the name "Al", "Alex" is rejected because 'e' follows, while "[Al]" matches.
            boolean left = at == 0 || !isWordChar(flat.charAt(at - 1));
            boolean right = end >= flat.length() || !isWordChar(flat.charAt(end));
            if (left && right) return at;
            // Advancing by one rather than past the match also finds occurrences that overlap a
            // rejected one.
            i = at + 1;
        }
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
    }
}
