/*
 * On each HUD frame the module reads the media session's current track, draws the title and artist
 * panel with a progress bar driven by lyricClock, and, unless the World layout is chosen, goes on
 * to drawLyrics. drawLyrics either stacks lines below the panel or scrolls a Strip of word tokens
 * inside the separately movable LyricsBar. The World layout is drawn instead from the world-render
 * callback registered in the constructor. The panel and bar positions go through writeExtra and
 * readExtra, and getLastBounds reports the box from the latest render.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.HudProvider;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.NowPlaying;
import com.ralrorio.core.music.SmtcClient;
import com.ralrorio.core.render.LyricFloaterRenderer;
import com.ralrorio.core.render.TextRenderer;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The music player: a HUD panel with the track the OS media session reports (title, artist, progress)
 * and its lyrics, either as lines under the panel, as a ticker strip in the movable lyrics bar, or
 * floating in the world. With nothing playing it draws nothing (outside the HUD editor). The lyricstyle
 * layer reads the private fields below by name and may replace drawLyrics.
 */
public final class MusicPlayerModule extends Module implements com.ralrorio.core.module.HudElement, HudProvider {
    /** where the lyrics go; lyricstyle reads the names */
    enum Layout {
        Lines, World, Ticker
    }

    /**
     * Assigned by the constructor; the static world callback returns early while it is null.
     */
    private static MusicPlayerModule instance;
    /** preview lyrics for the HUD editor, shown at PREVIEW_POS */
    private static final List<Lyrics.Line> PREVIEW = List.of(
            previewLine(0L, "Lyrics show here"),
            previewLine(2000L, "while a song plays"));
    /**
     * Falls between the preview lines' starts at 0 and 2000, so all three words of the first line
     * (starting at 0, 400 and 800) count as sung.
     */
    private static final long PREVIEW_POS = 1000L;

    private int hudX = 4;
    private int hudY = 140;
    /**
     * x, y, width and height of the last drawn panel; width and height are 0 when nothing was
     * drawn.
     */
    private int[] bounds = {4, 140, 0, 0};
    /** created on first use: its static init unpacks the bar's hidden key */
    private LyricsBar lyricsBar;
    private SmtcClient.Art art;

    private final BooleanSetting showLyrics = new BooleanSetting("Lyrics", true);
    private final EnumSetting<Layout> layout = new EnumSetting<>("Layout", Layout.Lines);
    /**
     * One to three whole lines, used by the Lines layout only.
     */
    private final DoubleSetting linesShown = new DoubleSetting("Lines shown", 1, 3, 1, 1);
    private final ColorSetting lyricsAccent = new ColorSetting("Highlight", 0xFFFFFFFF, false);
    private final BooleanSetting dynamicHighlight = new BooleanSetting("Highlight from art", false);
    private final ColorSetting lyricsBgColor = new ColorSetting("Background", 0x80000000, true);
    /**
     * Multiplied by 4.5 to get the font size, so the default 2 gives 9.
     */
    private final DoubleSetting wordSize = new DoubleSetting("Word size", 1, 4, 2, 0.25);
    private final ColorSetting wordColor = new ColorSetting("Word color", 0xFFAAAAAA, false);
    private final BooleanSetting glow = new BooleanSetting("Glow", false);
    private final DoubleSetting glowStrength = new DoubleSetting("Glow strength", 1, 8, 4, 0.5);

    public MusicPlayerModule() {
        super("Music", StringDecoder.decode(""), ModuleCategory.HUD, false);
        showLyrics.children(layout, linesShown, lyricsAccent, dynamicHighlight, lyricsBgColor, wordSize, wordColor,
                glow, glowStrength);
        glowStrength.visibleWhen(glow::getValue);
        addSettings(showLyrics, layout, linesShown, lyricsAccent, dynamicHighlight, lyricsBgColor, wordSize,
                wordColor, glow, glowStrength);
        instance = this;
        // Registered at construction; the callback checks the instance and the settings again on
        // every call.
        WorldRenderEvents.BEFORE_ENTITIES.register(MusicPlayerModule::onWorldRender);
    }

    /**
     * Splits on single spaces and gives each word 400 ms back to back, so "while a song plays"
     * starting at 2000 gets words at 2000, 2400, 2800 and 3200.
     */
    private static Lyrics.Line previewLine(long start, String text) {
        List<Lyrics.Word> words = new ArrayList<>();
        long t = start;
        for (String w : text.split(" ")) {
            words.add(new Lyrics.Word(w, t, t + 400));
            t += 400;
        }
        return new Lyrics.Line(start, text, words);
    }

    /**
     * Every use of the bar goes through here except writeExtra, which skips saving the bar while
     * it is still null.
     */
    private LyricsBar bar() {
        if (lyricsBar == null) {
            lyricsBar = new LyricsBar();
        }
        return lyricsBar;
    }

    @Override
    public void onHudRender(class_332 ctx) {
        NowPlaying np = SmtcClient.current();
        boolean editing = ModuleManager.editing();
        // With no track and the editor closed, the bounds shrink to zero size at the panel corner,
        // so a box left over from an earlier track is not reported.
        if (np == null && !editing) {
            bounds = new int[] {hudX, hudY, 0, 0};
            return;
        }
        // Fetched only while a track is playing; highlightRgb reads this field later in the same
        // frame.
        art = np == null ? null : SmtcClient.art();
        class_327 tr = class_310.method_1551().field_1772;
        String title = np == null ? getName() : np.title();
        String artist = np == null ? "" : np.artist();
        // Width is the wider of title and artist plus 4 px on each side, with a minimum of 100.
        int w = Math.max(100, Math.max(tr.method_1727(title), tr.method_1727(artist)) + 8);
        int h = 30;
        ctx.method_25294(hudX, hudY, hudX + w, hudY + h, lyricsBgColor.getPacked());
        ctx.method_51433(tr, title, hudX + 4, hudY + 4, 0xFFFFFFFF, true);
        // Forces full alpha so the artist line is never translucent.
        ctx.method_51433(tr, artist, hudX + 4, hudY + 14, wordColor.getPacked() | 0xFF000000, true);
        if (np != null && np.durationMs() > 0) {
            // Fraction played, clamped to the range 0 to 1: 90 s into a 180 s track fills half of
            // the w - 8 px bar.
            float f = Math.min(1f, Math.max(0f, lyricClock(np) / (float) np.durationMs()));
            ctx.method_25294(hudX + 4, hudY + h - 4, hudX + w - 4, hudY + h - 3, 0x40FFFFFF);
            ctx.method_25294(hudX + 4, hudY + h - 4, hudX + 4 + Math.round((w - 8) * f), hudY + h - 3,
                    highlightRgb() | 0xFF000000);
        }
        // Must be set before drawLyrics, which places the Lines layout below bounds[3].
        bounds = new int[] {hudX, hudY, w, h};
        if (showLyrics.getValue() && layout.getValue() != Layout.World) {
            bar(); // lyricstyle reads the bar before drawLyrics runs
            drawLyrics(ctx, tr, np);
        }
    }

    /** the classic lyrics: Lines under the panel, Ticker as one strip in the lyrics bar */
    void drawLyrics(class_332 ctx, class_327 tr, NowPlaying now) {
        LyricsBar lb = bar();
        List<Lyrics.Line> lines;
        boolean synced;
        long pos;
        // In the editor with nothing playing, the preview lines are drawn as synced at
        // PREVIEW_POS.
        if (now == null) {
            lines = PREVIEW;
            synced = true;
            pos = PREVIEW_POS;
        } else {
            Lyrics.Song song = LyricsFetcher.getLyrics(now);
            lines = song.lines();
            synced = song.synced();
            pos = lyricClock(now);
        }
        // With no lyrics the bar reports a zero-size box at its position and nothing is drawn.
        if (lines.isEmpty()) {
            lb.bounds = new int[] {lb.getHudX(), lb.getHudY(), 0, 0};
            return;
        }
        Font face = new Font(TextRenderer.regularFont, wordSize.getFloatValue() * 4.5f);
        Draw d = new Draw(ctx, tr, face, pos, glow.getValue(), synced, highlightRgb() | 0xFF000000);
        // The line height is the rounded font size plus 2, so size 9 gives 11 px lines.
        int lineH = Math.round(face.size()) + 2;
        if (layout.getValue() == Layout.Ticker) {
            Strip strip = new Strip(tr, lines, face);
            // The visible strip is as wide as the widest single line, capped at 300 px and centred
            // on the bar's x.
            int w = Math.min(strip.widest, 300);
            int x = lb.getHudX() - w / 2;
            int y = lb.getHudY();
            // Scales around the bar's anchor (centre x, top y), so changing the scale leaves that
            // point in place.
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(lb.getHudX(), y);
            ctx.method_51448().scale(lb.getHudScale(), lb.getHudScale());
            ctx.method_51448().translate(-lb.getHudX(), -y);
            ctx.method_25294(x - 4, y - 2, x + w + 4, y + lineH + 2, lyricsBgColor.getPacked());
            ctx.method_44379(x, y - 2, x + w, y + lineH + 2);
            // Places the smoothed cursor at the strip's centre: with x 100, w 200 and the cursor
            // at 350, shift is -150, so the token at 350 is drawn at 200.
            float shift = x + w / 2f - strip.at(pos);
            for (Tok t : strip.toks) {
                drawWord(d, t.word(), Math.round(shift + t.x()), y);
            }
            ctx.method_44380();
            ctx.method_51448().popMatrix();
            // Covers the background, including its 4 px side and 2 px top and bottom padding,
            // without the bar's scale applied.
            lb.bounds = new int[] {x - 4, y - 2, w + 8, lineH + 4};
            return;
        }
        // A negative index is clamped to the first line.
        int first = Math.max(0, LyricsFetcher.findLineIndex(lines, pos));
        // Never reads past the end: if 3 lines are wanted but only 2 remain from first, 2 are
        // shown.
        int shown = Math.min(linesShown.getIntValue(), lines.size() - first);
        // Starts 2 px below the panel, using the height stored in bounds just before this call.
        int y = hudY + bounds[3] + 2;
        int w = 0;
        for (int i = 0; i < shown; i++) {
            w = Math.max(w, (int) Math.ceil(lineWidth(tr, lines.get(first + i), face)));
        }
        ctx.method_25294(hudX, y, hudX + w + 8, y + shown * lineH + 4, lyricsBgColor.getPacked());
        for (int i = 0; i < shown; i++) {
            float x = hudX + 4;
            // Each word advances by its width plus one space, the same spacing lineWidth measures.
            float space = width(tr, " ", face);
            for (Lyrics.Word word : lines.get(first + i).words()) {
                drawWord(d, word, Math.round(x), y + 2 + i * lineH);
                x += width(tr, word.text(), face) + space;
            }
        }
    }

    /** a word in the highlight colour once sung (always, for unsynced lyrics), else the word colour */
    private void drawWord(Draw d, Lyrics.Word word, int x, int y) {
        // Unsynced lyrics light every word; synced ones light a word once the clock reaches its
        // start.
        boolean sung = !d.synced() || d.pos() >= word.start();
        int color = sung ? d.lit() : wordColor.getPacked() | 0xFF000000;
        // Draws with the SDF face when the Font carries one, otherwise with the vanilla renderer.
        if (d.face().face() != null) {
            TextRenderer.drawText(d.ctx(), d.face().face(), word.text(), x, y, d.face().size(), color, d.shadow());
        } else {
            d.ctx().method_51433(d.tr(), word.text(), x, y, color, d.shadow());
        }
    }

    static float width(class_327 tr, String text, Font face) {
        if (face.face() != null) {
            return TextRenderer.measureWidth(face.face(), text, face.size());
        }
        // Scales the vanilla width by size / field_2000, so a size equal to that field keeps the
        // vanilla width.
        return tr.method_1727(text) * face.size() / tr.field_2000;
    }

    static float lineWidth(class_327 tr, Lyrics.Line line, Font face) {
        if (line.words().isEmpty()) {
            // Lines without word timing are measured as their whole text.
            return width(tr, line.text(), face);
        }
        float space = width(tr, " ", face);
        // Starting at minus one space cancels the space added after the last word: words of 10 and
        // 20 px with a 3 px space give -3 + 13 + 23 = 30.
        float w = -space;
        for (Lyrics.Word word : line.words()) {
            w += width(tr, word.text(), face) + space;
        }
        return w;
    }

    /** the track position now: the reported one, advanced by the time since it was read while playing */
    private long lyricClock(NowPlaying np) {
        long pos = np.positionMs();
        if (np.playing()) {
            // Adds the wall-clock time since the position was read, so the lyrics keep moving
            // between session updates; a paused track stays where it is.
            pos += System.currentTimeMillis() - np.updatedAt();
        }
        // Capped at the duration when one is known, so a late update cannot run past the end.
        return np.durationMs() > 0 ? Math.min(pos, np.durationMs()) : pos;
    }

    /** the highlight colour: the album art's average colour with "from art" on, else the setting */
    private int highlightRgb() {
        SmtcClient.Art a = art;
        if (dynamicHighlight.getValue() && a != null && a.argb().length > 0) {
            // Each channel is summed in a long so large images cannot overflow, then divided for
            // the integer mean; alpha is ignored.
            long r = 0, g = 0, b = 0;
            for (int p : a.argb()) {
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            int n = a.argb().length;
            // Returns RGB only; every caller ORs in 0xFF000000 itself.
            return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        }
        return lyricsAccent.getArgb() & 0xFFFFFF;
    }

    /** the World layout: floating lyrics around the player */
    public static void onWorldRender(WorldRenderContext context) {
        MusicPlayerModule m = instance;
        if (m == null || !m.isEnabled() || !m.showLyrics.getValue() || m.layout.getValue() != Layout.World) {
            return;
        }
        NowPlaying np = SmtcClient.current();
        if (np == null) {
            return;
        }
        List<Lyrics.Line> lines = LyricsFetcher.getLyrics(np).lines();
        long pos = m.lyricClock(np);
        int index = LyricsFetcher.findLineIndex(lines, pos);
        // A negative index means there is no current line, so nothing is drawn.
        if (index < 0) {
            return;
        }
        // Glow strength is passed in whole steps, or 0 while glow is off.
        LyricFloaterRenderer.render(context, lines, pos, lines.get(index).text(), 1f, 1f, 3f,
                m.highlightRgb() | 0xFF000000, m.glow.getValue() ? m.glowStrength.getIntValue() : 0);
    }

    @Override
    public List<com.ralrorio.core.module.HudElement> extraHuds() {
        // Offers the bar to the HUD editor only in the Ticker layout; asking for it creates the
        // bar.
        return showLyrics.getValue() && layout.getValue() == Layout.Ticker ? List.of(bar()) : List.of();
    }

    @Override
    public void writeExtra(JsonObject obj) {
        obj.addProperty("x", hudX);
        obj.addProperty("y", hudY);
        // Saved only once the bar exists; barX is the offset from the screen centre, not an
        // absolute x.
        if (lyricsBar != null) {
            obj.addProperty("barX", lyricsBar.dx);
            obj.addProperty("barY", lyricsBar.y);
        }
    }

    @Override
    public void readExtra(JsonObject obj) {
        if (obj.has("x")) hudX = obj.get("x").getAsInt();
        if (obj.has("y")) hudY = obj.get("y").getAsInt();
        // Both keys must be present; restoring them creates the bar.
        if (obj.has("barX") && obj.has("barY")) {
            bar().dx = obj.get("barX").getAsInt();
            bar().y = obj.get("barY").getAsInt();
        }
    }

    @Override
    public int getHudX() {
        return hudX;
    }

    @Override
    public int getHudY() {
        return hudY;
    }

    @Override
    public void setHudPos(int x, int y) {
        hudX = x;
        hudY = y;
    }

    @Override
    public int[] getLastBounds() {
        return bounds;
    }

    record Draw(class_332 ctx, class_327 tr, Font face, long pos,
                            boolean shadow, boolean synced, int lit) {
    }

    /** one lyric font: a HUD font face at a size */
    record Font(com.ralrorio.core.render.SdfFont face, float size) {
    }

    static final class LyricsBar implements com.ralrorio.core.module.HudElement {
        /**
         * dx is the offset from the horizontal centre of the HUD, so the bar stays centred across
         * window sizes.
         */
        int dx, y = decodeInt(11410, 8639259134658443348L);
        int[] bounds = {};
        private static final String HUD_KEY;
        private static final long[] ENCODED_INTS;
        private static final Integer[] DECODED_INTS;

        // decodes the HUD key and the packed int constants
        static {
            try {
                char[] chars = "".toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 25;
                            break;
                        case 1:
                            key = 107;
                            break;
                        case 2:
                            key = 29;
                            break;
                        case 3:
                            key = 52;
                            break;
                        case 4:
                            key = 117;
                            break;
                        case 5:
                            key = 35;
                            break;
                        default:
                            key = 25;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                HUD_KEY = new String(chars).intern();
                // Each 8-char chunk of packed becomes a big-endian long XORed with mask and is
                // stored in order in values.
                long mask = 5763101185601315390L;
                long[] values = new long[2];
                int count = 0;
                String packed = "";
                int packedLength = packed.length();
                int end = 0;
                do {
                    int start = end;
                    end += 8;
                    byte[] bytes = packed.substring(start, end).getBytes("");
                    values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
                } while (end < packedLength);
                ENCODED_INTS = values;
                DECODED_INTS = new Integer[2];
            } catch (Throwable thrown) {
                // The erased generic cast lets any failure, checked or not, escape the static
                // initializer unchanged.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public int getHudX() {
            // Centre plus dx; setHudPos below performs the inverse.
            return com.ralrorio.core.gui.HudScale.width() / 2 + dx;
        }

        @Override
        public int getHudY() {
            return y;
        }

        @Override
        public void setHudPos(int x, int y) {
            // Example: with a 400 px wide HUD, moving the bar to x 250 stores dx 50.
            dx = x - com.ralrorio.core.gui.HudScale.width() / 2;
            this.y = y;
        }

        @Override
        public int[] getLastBounds() {
            return bounds;
        }

        @Override
        public String hudKey() {
            return HUD_KEY;
        }

        @Override
        public void resetHudPos() {
            dx = 0;
            y = decodeInt(2249, 5728653311627811854L);
            setHudScale(1.0F);
            setHudEnabled(false);
        }

        // resolves an encoded int constant, caching the result
        private static int decodeInt(int key, long salt) {
            // Each index is resolved once and then served from DECODED_INTS.
            int index = key ^ (int) (salt & 0x7fffL) ^ 0x54c7;
            if (DECODED_INTS[index] == null) {
                DECODED_INTS[index] = (int) (ENCODED_INTS[index] ^ salt);
            }
            return DECODED_INTS[index];
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** lyric lines laid out as one horizontal strip of word tokens */
    static final class Strip {
        final List<Lyrics.Line> src;
        final Font face;
        final List<Tok> toks = new ArrayList<>();
        int widest;

        Strip(class_327 tr, List<Lyrics.Line> src, Font face) {
            this.src = src;
            this.face = face;
            float space = MusicPlayerModule.width(tr, " ", face);
            float x = 0;
            for (int i = 0; i < src.size(); i++) {
                Lyrics.Line ln = src.get(i);
                // widest counts every line, including lines without words, and drawLyrics uses it
                // for the visible width.
                int wd = (int) Math.ceil(MusicPlayerModule.lineWidth(tr, ln, face));
                widest = Math.max(widest, wd);
                List<Lyrics.Word> ws = ln.words();
                // Lines without word timing add no tokens and no gap.
                if (ws.isEmpty()) {
                    continue;
                }
                // consecutive lines sit four spaces apart on the strip
                if (!toks.isEmpty()) {
                    x += space * 4.0F;
                }
                for (Lyrics.Word w : ws) {
                    float wdt = MusicPlayerModule.width(tr, w.text(), face);
                    toks.add(new Tok(w.text(), x, wdt, w, i));
                    x += wdt + space;
                }
                // Drops the space after the last word, so the four-space gap is measured from the
                // end of that word.
                x -= space;
            }
        }

        // strip x for a moment: moves across the sung word over its duration,
        // then glides through the gap towards the next word
        float cursor(long now) {
            // Before the first word the cursor returns that word's x; during a word it moves
            // across it; in a gap it interpolates from the previous word's right edge to the next
            // word's x: with an edge at 50 ending at 1000 and the next word at x 62 starting at
            // 1200, time 1100 gives 56.
            Tok prev = null;
            for (Tok t : toks) {
                if (now >= t.word().start()) {
                    prev = t;
                } else if (prev == null) {
                    return t.x();
                } else if (now < prev.word().end()) {
                    return through(prev, now);
                } else {
                    // At least 1 ms, so touching words cannot cause a division by zero.
                    long gap = Math.max(1, t.word().start() - prev.word().end());
                    float f = Math.min(1f, Math.max(0f, (now - prev.word().end()) / (float) gap));
                    return prev.x() + prev.w() + ((t.x() - prev.x() - prev.w()) * f);
                }
            }
            // Past the last word's start, the cursor crosses that word and then stays at its right
            // edge; with no tokens it is 0.
            return prev == null ? 0 : through(prev, now);
        }

        // averages the cursor over 12 samples spread across 150 around the moment,
        // smoothing the strip's motion
        float at(long now) {
            float s = 0;
            for (int i = 0; i < 12; i++) {
                // Offsets use integer division, so the samples run from now - 75 at steps 0, 13,
                // 27, … up to 150.
                s += cursor(now - 75L + (i * 150 / 11));
            }
            return s / 12;
        }

        private static float through(Tok t, long now) {
            // At least 1 ms, so a zero-length word is crossed within one millisecond.
            long len = Math.max(1, t.word().end() - t.word().start());
            return t.x() + t.w() * Math.min(1f, Math.max(0f, (now - t.word().start()) / (float) len));
        }
    }

    /**
     * x and w give the token's place and width on the strip; line is the index of its source line.
     */
    record Tok(String text, float x, float w, Lyrics.Word word, int line) {
    }
}
