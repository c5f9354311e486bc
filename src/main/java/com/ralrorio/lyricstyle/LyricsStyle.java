/*
 * Adds a block of lyric-style settings to the music module and draws a one- or two-row lyric panel
 * for it each frame. The module's private fields and methods are looked up once by reflection and
 * kept in static fields. render is the per-frame entry: it makes sure reflection is ready, routes
 * by the module's layout name and, by the chosen style, hands drawing to LyricStyleController,
 * LyricsRenderer, LyricStyleRenderer or renderLyrics. renderLyrics draws the
 * panel itself and keeps animation state in static fields across frames (smoothed clock, panel
 * width, caret, scroll, bar levels), resetting it whenever the song key changes. Any reflection or
 * render failure sets failed, which turns the style off for the rest of the session.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ThemeManager;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.NowPlaying;
import com.ralrorio.core.render.SdfFont;
import com.ralrorio.core.render.TextRenderer;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alternate lyric renderers offered as the "Lyrics style" setting on the Music Player module.
 *
 * Music Player internals are reached through reflection; any failure falls back to the
 * Classic renderer.
 */
public final class LyricsStyle {
    private static final Logger LOGGER = LoggerFactory.getLogger("Crescent/LyricsStyle");

    /**
     * Height of the main lyric row; used for the panel height, the text clip rectangle and the
     * vertical centring of the caret.
     */
    private static final float ROW_HEIGHT = 20f;
    private static final float GLOW_BASE = 8f;
    private static final float SUBTITLE_SIZE = 6.25f;
    /**
     * Caps how much lyric width can widen the panel; longer lines scroll inside the panel instead.
     */
    private static final float MAX_LYRIC_WIDTH = 280f;
    private static final float MIN_PANEL_WIDTH = 118f;
    private static final int DEFAULT_COLOR = 0xA78BFA;
    private static final int LIGHT_TEXT_COLOR = 0xF4F4F7;

    /**
     * Null until addSettings succeeds; a null styleSetting is what makes isEnabled report false.
     */
    private static EnumSetting<LayoutMode> styleSetting;
    private static BooleanSetting pillBackgroundSetting;
    private static BooleanSetting uppercaseSetting;
    private static BooleanSetting equalizerSetting;
    private static BooleanSetting crescentMarkSetting;

    /**
     * Set by initReflection once every field lookup has succeeded; the reflective getters below
     * return their defaults while it is null.
     */
    private static Module module;
    /**
     * One-shot guard: initReflection runs its lookups only once, and once failed is set nothing
     * clears it.
     */
    private static boolean initialized;
    private static boolean failed;

    /**
     * Handles into the music module's private members, filled by initReflection and read with the
     * module instance (or null for the static preview fields).
     */
    static Field lyricsBarField;
    static Field linesShownField;
    static Field lyricsAccentField;
    static Field dynamicHighlightField;
    static Field lyricsBgColorField;
    static Field hudXField;
    static Field hudYField;
    static Field previewField;
    static Field previewPosField;
    static Field layoutField;
    static Field wordSizeField;
    static Field wordColorField;
    static Field glowField;
    static Field glowStrengthField;
    static MethodHandle lyricClockHandle;
    static MethodHandle highlightRgbHandle;

    /**
     * Frame-to-frame animation state shared by every renderLyrics call, so only one lyric panel is
     * animated at a time.
     */
    private static String lastSongKey;
    private static Content currentContent;
    private static Content previousContent;
    private static long contentChangeTime;
    private static long lastFrameNanos;
    private static double smoothedClock;
    /**
     * A negative value means no width yet, so the next frame snaps to the target width instead of
     * easing from zero.
     */
    private static float smoothedPanelWidth = -1f;
    private static float caretX;
    private static float caretWidth;
    private static float caretAlpha;
    private static float lyricScroll;
    /**
     * Smoothed heights of the four equalizer bars, each kept in 0..1.
     */
    private static final float[] barLevels = new float[4];

    private LyricsStyle() {
    }

    /** What the lyric row shows: a sung line, an instrumental gap or the song title. */
    private record Content(int kind, int index, String text) {
        /**
         * Kinds of row content; index is the lyric line index for LINE and GAP and -1 for TITLE.
         */
        static final int LINE = 0;
        static final int GAP = 1;
        static final int TITLE = 2;

        /**
         * Null-tolerant comparison used to detect when the row content changes; text is compared
         * with Objects.equals, so two null texts match.
         */
        boolean same(Content o) {
            return o != null && o.kind == kind && o.index == index && Objects.equals(o.text, text);
        }
    }

    /**
     * Builds the new settings, orders them and inserts them into the module's list directly after
     * its "showLyrics" setting. Non-layout settings are also added as children of that setting
     * when it has children. Reflection is prepared at the end, so the fields are ready before the
     * first render. Any failure is logged and clears styleSetting, which leaves the style
     * disabled.
     */
    public static void addSettings(Module music) {
        try {
            styleSetting = new EnumSetting<>("Lyrics style", LayoutMode.Karaoke);
            pillBackgroundSetting = new BooleanSetting("Pill background", true);
            uppercaseSetting = new BooleanSetting("Uppercase", true);
            equalizerSetting = new BooleanSetting("Equalizer", true);
            crescentMarkSetting = new BooleanSetting("Crescent mark", true);

            Setting[] backgrounds = LyricStyleRenderer.createSettings();
            Setting[] back = LyricsRenderer.createSettings();
            Setting[] fonts = FontSettings.createSettings();
            Setting[] presets = LyricsSync.createSettings();
            Setting[] delivered = HudAnchors.createSettings();

            // Reads the module's private "showLyrics" setting; its tab is reused for every new
            // setting and its position sets where they are inserted.
            Setting keepWhenClosedSetting =
                    (Setting) findDeclaredField(music.getClass(), "showLyrics").get(music);
            Setting[] teaching = LyricStyleController.createSettings(music, (BooleanSetting) keepWhenClosedSetting);

            // First controller setting, then the anchor settings, then the remaining controller settings
            Setting[] arrivals = new Setting[delivered.length + teaching.length];
            // Needs at least one controller setting. Example: with 3 controller settings t0..t2
            // and 2 anchor settings d0, d1, the result is [t0, d0, d1, t1, t2].
            arrivals[0] = teaching[0];
            System.arraycopy(delivered, 0, arrivals, 1, delivered.length);
            System.arraycopy(teaching, 1, arrivals, 1 + delivered.length, teaching.length - 1);
            String section = keepWhenClosedSetting.getTab();

            // The 3 + 2 counts styleSetting plus the four boolean settings added one by one below.
            Setting[] settings = new Setting[3 + 2 + backgrounds.length + back.length + fonts.length
                    + presets.length + arrivals.length];
            int index = 0;
            settings[index++] = styleSetting;
            System.arraycopy(arrivals, 0, settings, index, arrivals.length);
            index += arrivals.length;
            System.arraycopy(backgrounds, 0, settings, index, backgrounds.length);
            index += backgrounds.length;
            settings[index++] = pillBackgroundSetting;
            settings[index++] = uppercaseSetting;
            settings[index++] = equalizerSetting;
            settings[index++] = crescentMarkSetting;
            System.arraycopy(back, 0, settings, index, back.length);
            index += back.length;
            System.arraycopy(fonts, 0, settings, index, fonts.length);
            index += fonts.length;
            System.arraycopy(presets, 0, settings, index, presets.length);

            // Tabs are only assigned when the showLyrics setting has one; otherwise the new
            // settings keep their own.
            for (Setting setting : settings) {
                if (section != null) {
                    setting.tab(section);
                }
            }
            if (keepWhenClosedSetting.hasChildren()) {
                List<Setting> nested = keepWhenClosedSetting.getChildren();
                // Walking backwards and inserting at position 0 leaves the non-layout settings at
                // the front of the children in their original order.
                for (int i = settings.length - 1; i >= 0; i--) {
                    if (!LyricStyleController.isLayoutSetting(settings[i])) {
                        nested.add(0, settings[i]);
                    }
                }
            }
            List<Setting> siblings = music.getSettings();
            // indexOf returns -1 when the setting is absent, which makes insertAt 0 and puts the
            // block at the start of the list.
            int insertAt = siblings.indexOf(keepWhenClosedSetting) + 1;
            for (int i = 0; i < settings.length; i++) {
                siblings.add(insertAt + i, settings[i]);
            }
            HudAnchors.attach(music);
            LyricStyleController.updateVisibility();
            LyricStyleController.registerEvents();
            initReflection(music);
        } catch (Throwable t) {
            LOGGER.error("Could not add the Lyrics style settings", t);
            styleSetting = null;
        }
    }

    /**
     * Falls back to Karaoke, the setting's default, while the settings are missing.
     */
    static LayoutMode getStyle() {
        return styleSetting == null ? LayoutMode.Karaoke : styleSetting.getValue();
    }

    public static boolean isEnabled() {
        return styleSetting != null && !failed;
    }

    public static boolean isHudActive() {
        return isEnabled() && !isWorldLayout();
    }

    /**
     * Reads the name of the module's layout enum value. Any missing field, null value or
     * reflection error yields "Lines", so Lines is the fallback layout.
     */
    static String getLayoutName() {
        try {
            if (layoutField == null || module == null) return "Lines";
            Enum<?> value = ((EnumSetting<?>) layoutField.get(module)).getValue();
            return value == null ? "Lines" : value.toString();
        } catch (Throwable ignored) {
            return "Lines";
        }
    }

    public static boolean isWorldLayout() {
        return "World".equals(getLayoutName());
    }

    public static boolean isTickerLayout() {
        return "Ticker".equals(getLayoutName());
    }

    /**
     * True for every layout name other than World and Ticker, including the "Lines" fallback.
     */
    public static boolean isLinesLayout() {
        return !isWorldLayout() && !isTickerLayout();
    }

    /**
     * The module's word size, or 2 when the field is missing or unreadable.
     */
    static float getWordSize() {
        try {
            if (wordSizeField == null || module == null) return 2f;
            return ((DoubleSetting) wordSizeField.get(module)).getFloatValue();
        } catch (Throwable ignored) {
            return 2f;
        }
    }

    /**
     * Tries in order: the module's dynamic highlight colour when that option is on, then the word
     * colour setting, then the HudAnchors default. Alpha is stripped first, so an RGB of 0 counts
     * as unset and moves on to the next source.
     */
    static int getHighlightColor() {
        try {
            boolean dynamic = dynamicHighlightField != null
                    && module != null
                    && ((BooleanSetting) dynamicHighlightField.get(module)).getValue();
            if (dynamic && highlightRgbHandle != null) {
                int dynamicColor = (int) highlightRgbHandle.invoke(module) & 0xffffff;
                if (dynamicColor != 0) return dynamicColor;
            }
            if (wordColorField != null && module != null) {
                int color = ((ColorSetting) wordColorField.get(module)).getArgb() & 0xffffff;
                if (color != 0) return color;
            }
        } catch (Throwable ignored) {
        }
        return HudAnchors.defaultColor();
    }

    /**
     * Glow switched off gives a fixed 0.5. Otherwise strength / 8 is clamped to [0.15, 1]:
     * strength 4 gives 0.5, strength 1 gives 0.15 (0.125 raised) and strength 10 gives 1.
     */
    static float getGlowAmount() {
        try {
            if (glowField == null || module == null
                    || !((BooleanSetting) glowField.get(module)).getValue()) return 0.5f;
            float strength = glowStrengthField == null ? 4f
                    : ((DoubleSetting) glowStrengthField.get(module)).getFloatValue();
            return Math.max(0.15f, Math.min(1f, strength / 8f));
        } catch (Throwable ignored) {
            return 0.5f;
        }
    }

    /**
     * Only the Floating and Pill styles count; false while the settings are missing.
     */
    static boolean isPillStyle() {
        return styleSetting != null
                && (styleSetting.getValue() == LayoutMode.Floating
                || styleSetting.getValue() == LayoutMode.Pill);
    }

    /**
     * Draws the chosen lyric style. Returns false to hand control back to the
     * classic renderer.
     */
    public static boolean render(Module music, class_332 dc, class_327 tr, NowPlaying np) {
        // Returns false whenever reflection is unavailable, so the classic renderer keeps drawing.
        if (!initReflection(music)) return false;
        try {
            // Ticker goes back to the classic renderer. World returns true, so the caller skips
            // Classic while nothing is drawn here.
            if (isTickerLayout()) return false;
            if (isWorldLayout()) return true;
            // The chosen style picks the renderer; Karaoke is the controller's word renderer.
            switch (getStyle()) {
                case Floating -> LyricsRenderer.render(music, dc, np);
                case Pill -> renderLyrics(music, dc, np);
                case Card -> LyricStyleRenderer.render(music, dc, tr, np);
                default -> {
                    // Lyrics are synced from the now-playing data only while the controller is not
                    // showing.
                    if (!LyricStyleController.isShowing()) LyricsSync.sync(music, np);
                    LyricStyleController.renderHud(music, dc, tr);
                }
            }
            return true;
        } catch (Throwable t) {
            failed = true;
            LOGGER.error("Lyrics style failed, falling back to Classic", t);
            return false;
        }
    }

    /**
     * Draws the lyric panel for the current frame. It works out the playback clock and the row
     * content, animates the transitions between contents, and finally writes the panel rectangle
     * back to the lyrics bar.
     */
    static void renderLyrics(Module m, class_332 dc, NowPlaying np) throws Throwable {
        HudElement self = (HudElement) lyricsBarField.get(m);
        // With nothing playing the empty song is used, so lines is empty rather than null.
        Lyrics.Song song = np == null ? LyricsFetcher.emptySong : LyricsFetcher.getLyrics(np);
        List<Lyrics.Line> lines = song.lines();
        boolean synced = song.synced();
        long rawClock = np == null ? 0L : (long) lyricClockHandle.invoke(m, np);
        boolean playing = np != null && np.playing();
        boolean preview = ModuleManager.editing();

        String songKey = np == null ? null : (np.artKey() + "|" + np.title());
        // While the HUD is being edited and there are no lyrics, the module's static preview lines
        // and position are used, marked as synced and playing.
        if (lines.isEmpty() && preview) {
            lines = (List<Lyrics.Line>) previewField.get(null);
            synced = true;
            rawClock = previewPosField.getLong(null);
            songKey = "preview";
            playing = true;
        }
        // Nothing is drawn with no track unless editing; an editing session still reaches here
        // with the preview substituted above.
        if (np == null && !preview) return;

        long now = System.nanoTime();
        // Frame time in seconds, 0 on the first frame and capped at 0.1 s so a stall doesn't make
        // animations jump.
        float dt = lastFrameNanos == 0 ? 0f : Math.min(0.1f, (now - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = now;

        // Advance the clock locally between player updates and ease toward the reported position
        if (!Objects.equals(songKey, lastSongKey) || Math.abs(rawClock - smoothedClock) > 450) {
            smoothedClock = rawClock;
        } else {
            if (playing && !"preview".equals(songKey)) smoothedClock += dt * 1000.0;
            smoothedClock += (rawClock - smoothedClock) * Math.min(1.0, dt * 6.0);
        }
        // A new song drops the crossfade, panel width, caret and scroll state so nothing animates
        // over from the previous track.
        if (!Objects.equals(songKey, lastSongKey)) {
            lastSongKey = songKey;
            currentContent = null;
            previousContent = null;
            smoothedPanelWidth = -1f;
            caretAlpha = 0f;
            lyricScroll = 0f;
        }
        long clock = Math.round(smoothedClock);

        int activeLine = -1;
        String title = np == null ? "Crescent Client" : joinTitleArtist(np.title(), np.artist());
        List<WordTiming.Segment> activeWords = List.of();
        Content content;
        // Unsynced or empty lyrics show the title and artist instead of a line.
        if (lines.isEmpty() || !synced) {
            content = new Content(Content.TITLE, -1, title);
        } else {
            // A negative index (before the first line) also falls back to the title.
            activeLine = LyricsFetcher.findLineIndex(lines, clock);
            if (activeLine < 0) {
                content = new Content(Content.TITLE, -1, title);
            } else {
                Lyrics.Line line = lines.get(activeLine);
                // The line ends where the next one starts, or 6 s after its own start for the last
                // line.
                long next = activeLine + 1 < lines.size()
                        ? lines.get(activeLine + 1).ms() : line.ms() + 6000;
                activeWords = WordTiming.getWords(line, next);
                long words = WordTiming.endTime(activeWords, line.ms());
                // A gap is a blank line, or a long tail where the words end more than 3.5 s before
                // the next line and 1.4 s have passed since. Example: words end at 12000, next
                // line at 17000, so the gap shows from clock 13400.
                boolean gap = line.text() == null || line.text().isBlank()
                        || (next - words > 3500 && clock > words + 1400);
                content = gap ? new Content(Content.GAP, activeLine, "") : new Content(Content.LINE, activeLine, line.text());
            }
        }
        // Only a real change restarts the transition; the old content is kept so it can fade out.
        if (!content.same(currentContent)) {
            previousContent = currentContent;
            currentContent = content;
            contentChangeTime = now;
        }
        // span goes from 0 to 1 over 260 ms after a content change; transition is its eased form.
        float span = Math.min(1f, (now - contentChangeTime) / 260_000_000f);
        float transition = easeOutCubic(span);

        // The panel is centred horizontally on the bar's HUD x, and its top edge sits at the HUD
        // y.
        int cx = self.getHudX();
        int baseline = self.getHudY();
        Matrix3x2fStack ctx = dc.method_51448();
        ctx.pushMatrix();
        float hudAnim = ((HudElement) m).getHudScale();
        // When the module's own HUD scale isn't 1 and it is rendering, that scale is divided out
        // around the module's hudX/hudY before the bar's scale is applied.
        if (hudAnim != 1f && ((HudElement) m).shouldRenderHud()) {
            int px = hudXField.getInt(m);
            int py = hudYField.getInt(m);
            ctx.translate(px, py);
            ctx.scale(1f / hudAnim, 1f / hudAnim);
            ctx.translate(-px, -py);
        }
        // The bar's scale times the anchor scale is applied around the panel's top centre.
        float scale = self.getHudScale() * HudAnchors.currentScale();
        if (scale != 1f) {
            ctx.translate(cx, baseline);
            ctx.scale(scale, scale);
            ctx.translate(-cx, -baseline);
        }

        boolean mark = crescentMarkSetting.getValue();
        boolean equalizer = equalizerSetting.getValue();
        boolean pill = pillBackgroundSetting.getValue();
        // Room for the mark on the left and the equalizer on the right; each side shrinks to 11
        // when its element is off.
        float sidePad = mark ? 22f : 11f;
        float sideGap = equalizer ? 24f : 11f;
        SdfFont font = TextRenderer.regularFont;
        SdfFont bold = TextRenderer.boldFont;
        boolean upper = uppercaseSetting.getValue();

        float contentWidth = measureContent(content, activeWords, font, upper);
        // Example with mark and equalizer: content 100 gives 22 + 100 + 24 = 146; content 20 gives
        // 66, raised to 118; content 400 is capped at 280, giving 326.
        float basePanelWidth = Math.max(MIN_PANEL_WIDTH, sidePad + Math.min(contentWidth, MAX_LYRIC_WIDTH) + sideGap);
        if (smoothedPanelWidth < 0f) smoothedPanelWidth = basePanelWidth;
        else smoothedPanelWidth += (basePanelWidth - smoothedPanelWidth) * (1f - (float) Math.exp(-dt * 14f));
        float panelWidth = smoothedPanelWidth;
        float left = cx - panelWidth / 2f;
        float textLeft = left + sidePad;
        float textWidth = panelWidth - sidePad - sideGap;
        int accent = getLyricColor(m);

        String second = null;
        // The subtitle is the next non-blank line after the active one, or the first non-blank
        // line when none is active (max(-1, -1) + 1 = 0). It only appears when the module shows
        // two or more lines.
        if (((DoubleSetting) linesShownField.get(m)).getIntValue() >= 2 && synced && !lines.isEmpty()) {
            int next = Math.max(-1, activeLine) + 1;
            while (next < lines.size()
                    && (lines.get(next).text() == null || lines.get(next).text().isBlank())) next++;
            if (next < lines.size()) {
                second = ellipsize(applyCase(lines.get(next).text(), upper), bold, SUBTITLE_SIZE,
                        Math.max(60f, panelWidth - sidePad - sideGap));
            }
        }
        // A subtitle adds 8.5 px below the main row.
        float height = second != null ? ROW_HEIGHT + 8.5f : ROW_HEIGHT;
        if (pill) {
            // A fill colour with zero alpha is replaced by a built-in packed colour, so the pill
            // never turns fully transparent.
            int fill = ((ColorSetting) lyricsBgColorField.get(m)).getPacked();
            if (fill >>> 24 == 0) fill = 0xD60D0D11;
            // The rim is drawn 0.6 px larger on every side behind the fill, so it shows as a thin
            // outline.
            LyricsDraw.drawRoundedRect(dc, left - 0.6f, baseline - 0.6f, panelWidth + 1.2f, height + 1.2f, 10.6f, getRimColor());
            LyricsDraw.drawRoundedRect(dc, left, baseline, panelWidth, height, 10f, fill);
        }

        if (mark) LyricsDraw.drawGlow(dc, left + 12f, baseline + 10f, 4.2f, LyricsDraw.withAlpha(accent, 0.95f));

        float[] x = null;
        float[] wordWidth = null;
        int activeWord = -1;
        float wordProgress = 0f;
        // Words are laid out at size 8 with one space after each. activeWord ends as the last word
        // in list order whose start time has passed.
        if (content.kind == Content.LINE) {
            x = new float[activeWords.size()];
            wordWidth = new float[activeWords.size()];
            float width = TextRenderer.measureWidth(font, " ", 8f);
            float total = 0f;
            for (int i = 0; i < activeWords.size(); i++) {
                String word = applyCase(activeWords.get(i).text(), upper);
                x[i] = total;
                wordWidth[i] = TextRenderer.measureWidth(font, word, 8f);
                total += wordWidth[i] + width;
                if (clock >= activeWords.get(i).start()) activeWord = i;
            }
            if (activeWord >= 0) {
                WordTiming.Segment word = activeWords.get(activeWord);
                // Fraction of the active word's duration already sung, clamped to 0..1; a
                // zero-length word counts as done. Example: start 1000, end 1400, clock 1100 gives
                // 0.25.
                wordProgress = word.end() > word.start()
                        ? clamp01((float) (clock - word.start()) / (word.end() - word.start())) : 1f;
            }
        }

        // Scroll long lines so the active word stays a little left of the centre
        float totalTextWidth = content.kind == Content.LINE ? contentWidth : 0f;
        // Puts the active word's centre at 45% of the text width, clamped to [0, total −
        // textWidth]. Example: total 400, width 200, word at 250 and 40 wide gives 270 − 90 = 180.
        float targetScroll = 0f;
        if (totalTextWidth > textWidth && activeWord >= 0) {
            targetScroll = Math.max(0f, Math.min(totalTextWidth - textWidth,
                    x[activeWord] + wordWidth[activeWord] / 2f - textWidth * 0.45f));
        }
        lyricScroll += (targetScroll - lyricScroll) * (1f - (float) Math.exp(-dt * 10f));
        // Text that fits is centred; longer text starts at the left edge, shifted by the eased
        // scroll.
        float drawStart = totalTextWidth > textWidth ? textLeft - lyricScroll : textLeft + (textWidth - totalTextWidth) / 2f;

        if (equalizer) {
            // Each new word gives the bars a kick that decays with a 240 ms time constant; 240 ms
            // after a word starts the pulse is about 0.37. With no active word the start is far in
            // the past, so the pulse is about 0.
            long singStart = activeWord >= 0 ? activeWords.get(activeWord).start() : -100_000L;
            float pulse;
            if (content.kind == Content.LINE) pulse = (float) Math.exp(-Math.max(0L, clock - singStart) / 240.0);
            else pulse = 0f;
            float barLeft = left + panelWidth - 19f;
            float t = now / 1_000_000_000f;
            // Each bar follows its own sine with a different speed and phase. Sung lines push the
            // target up, with even bars taking the full pulse and odd bars 0.7 of it; playing
            // without a line stays in 0.20–0.35, and paused sits at 0.12.
            for (int i = 0; i < 4; i++) {
                float wave = 0.5f + 0.5f * (float) Math.sin(t * (5.1f + i * 1.7f) + i * 1.3f);
                float target;
                if (playing && content.kind == Content.LINE) {
                    target = 0.25f + 0.45f * wave + 0.45f * pulse * (i % 2 == 0 ? 1f : 0.7f);
                } else target = playing ? 0.20f + 0.15f * wave : 0.12f;
                barLevels[i] += (Math.min(1f, target) - barLevels[i]) * (1f - (float) Math.exp(-dt * 18f));
                // Bar heights run from 2.5 to 11 px, centred 10 px below the panel top.
                float barHeight = 2.5f + 8.5f * barLevels[i];
                LyricsDraw.drawRoundedRect(dc, barLeft + i * 2.9f, baseline + 10f - barHeight / 2f, 1.7f,
                        barHeight, 0.85f, LyricsDraw.withAlpha(accent, 0.55f + 0.45f * barLevels[i]));
            }
        }

        // Limits drawing to the text area, padded 4 px on each side and 2 px above and below;
        // paired with method_44380 after the text batch.
        dc.method_44379((int) Math.floor(textLeft - 4f), baseline - 2, (int) Math.ceil(textLeft + textWidth + 4f), (int) (baseline + ROW_HEIGHT + 2f));
        float mainHeight = 14f;
        float mainY = baseline + (ROW_HEIGHT - mainHeight) / 2f;

        // The caret snaps to its target while nearly invisible, so it doesn't slide in from a
        // stale spot, then eases position, width and opacity at rate 22. With no active word it
        // fades out at rate 16.
        if (activeWord >= 0) {
            float targetX = drawStart + x[activeWord] - 3.5f;
            float targetWidth = wordWidth[activeWord] + 7f;
            if (caretAlpha <= 0.01f) { caretX = targetX; caretWidth = targetWidth; }
            float amount = 1f - (float) Math.exp(-dt * 22f);
            caretX += (targetX - caretX) * amount;
            caretWidth += (targetWidth - caretWidth) * amount;
            caretAlpha += (1f - caretAlpha) * amount;
        } else {
            caretAlpha += (0f - caretAlpha) * (1f - (float) Math.exp(-dt * 16f));
        }
        // Two layers: a faint full-word highlight and a stronger fill that grows with
        // wordProgress, never thinner than 1 px; both fade in with the transition.
        if (caretAlpha > 0.02f && content.kind == Content.LINE) {
            float alpha = caretAlpha * transition;
            LyricsDraw.drawRoundedRect(dc, caretX, mainY, caretWidth, mainHeight, 3.5f, LyricsDraw.withAlpha(accent, 0.26f * alpha));
            LyricsDraw.drawRoundedRect(dc, caretX, mainY, Math.max(1f, caretWidth * wordProgress), mainHeight, 3.5f, LyricsDraw.withAlpha(accent, 0.88f * alpha));
        }

        // The three dots show during a gap and keep fading out for the 260 ms after a gap ends.
        if (content.kind == Content.GAP
                || (previousContent != null && previousContent.kind == Content.GAP && span < 1f)) {
            float dotAlpha = content.kind == Content.GAP ? transition : 1f - transition;
            float dotX = textLeft + textWidth / 2f;
            for (int i = 0; i < 3; i++) {
                // Each dot's phase cycles 2.4 times per second, offset by a third of a cycle from
                // its neighbour. sin² then moves its pulse between 0.35 and 1; the middle dot uses
                // the accent colour.
                float phase = (float) (((now / 1_000_000_000.0) * 2.4 - i * 0.33) % 1.0);
                float pulse = 0.35f + 0.65f * (float) Math.pow(Math.sin(Math.PI * phase), 2.0);
                float dotSize = 1.5f + pulse * 0.6f;
                LyricsDraw.drawRoundedRect(dc, dotX - 9f + i * 9f - dotSize, baseline + 10f - dotSize, dotSize * 2f, dotSize * 2f,
                        dotSize, LyricsDraw.withAlpha(i == 1 ? accent : LIGHT_TEXT_COLOR, dotAlpha * pulse));
            }
        }

        float textBase = baseline + 6f;
        TextRenderer.beginBatch();
        // The outgoing content fades on a squared curve that reaches zero near span 0.45 while it
        // slides up 4 px. It passes no word positions, so every word is drawn as already sung.
        if (previousContent != null && span < 1f) {
            float alpha = Math.max(0f, 1f - span * 2.2f);
            drawContent(dc, previousContent, null, -1, 0f, font, upper, textLeft, textWidth,
                    textBase - 4f * transition, alpha * alpha, clock, pill,
                    previousContent.kind == Content.LINE ? lines : null);
        }
        // The incoming text stays hidden until span 0.22, then eases in while sliding up from 4 px
        // below. Example: span 0.61 gives 0.5, which eases to 0.875.
        float alpha = easeOutCubic(clamp01((span - 0.22f) / 0.78f));
        drawContent(dc, content, x, activeWord, wordProgress, font, upper, textLeft, textWidth,
                textBase + 4f * (1f - alpha), alpha, clock, pill, lines);
        TextRenderer.endBatch(dc);
        dc.method_44380();

        if (second != null) {
            float width = TextRenderer.measureWidth(bold, second, SUBTITLE_SIZE);
            // The subtitle is centred on the panel but never starts left of the text area.
            float subtitleX = Math.max(textLeft, cx - width / 2f);
            TextRenderer.beginBatch();
            TextRenderer.drawText(dc, bold, second, subtitleX,
                    baseline + ROW_HEIGHT - 3.5f + (1f - transition) * 2f,
                    SUBTITLE_SIZE, LyricsDraw.withAlpha(LIGHT_TEXT_COLOR, 0.55f * (0.35f + 0.65f * transition)), !pill);
            TextRenderer.endBatch(dc);
        }

        ctx.popMatrix();

        // Publishes the panel rectangle (x, y, width, height) in the coordinates used before the
        // scale transforms were applied.
        int[] bounds = {(int) Math.floor(left), baseline, (int) Math.ceil(panelWidth), (int) Math.ceil(height)};
        Field boundsField = getBoundsField(self);
        if (boundsField != null) boundsField.set(self, bounds);
    }

    /**
     * Draws one content at the given alpha and y. A title is drawn bold at 7.5, ellipsized and
     * centred. A line is rebuilt from its index and laid out like the main row, using the shared
     * scroll offset when it overflows. Below 0.01 alpha nothing is drawn.
     */
    private static void drawContent(class_332 dc, Content content, float[] wordX, int activeWord,
                                    float progress, SdfFont font, boolean upper, float left, float width,
                                    float y, float alpha, long clock, boolean pill, List<Lyrics.Line> lines) {
        if (alpha <= 0.01f) return;
        boolean shadow = !pill;
        if (content.kind == Content.TITLE) {
            String title = ellipsize(content.text, TextRenderer.boldFont, 7.5f, width);
            float titleWidth = TextRenderer.measureWidth(TextRenderer.boldFont, title, 7.5f);
            TextRenderer.drawText(dc, TextRenderer.boldFont, title, left + (width - titleWidth) / 2f,
                    y + 0.4f, 7.5f, LyricsDraw.withAlpha(LIGHT_TEXT_COLOR, 0.78f * alpha), shadow);
            return;
        }
        // Guards against a stale index when the line list changed between frames.
        if (content.kind != Content.LINE || lines == null || content.index < 0 || content.index >= lines.size()) return;
        Lyrics.Line line = lines.get(content.index);
        long lineEnd = content.index + 1 < lines.size() ? lines.get(content.index + 1).ms() : line.ms() + 6000;
        List<WordTiming.Segment> segments = WordTiming.getWords(line, lineEnd);
        float space = TextRenderer.measureWidth(font, " ", 8f);
        // Without word positions (the fading-out content) the words are laid out here and all of
        // them are treated as sung.
        if (wordX == null) {
            wordX = new float[segments.size()];
            float total = 0f;
            for (int i = 0; i < segments.size(); i++) {
                wordX[i] = total;
                total += TextRenderer.measureWidth(font, applyCase(segments.get(i).text(), upper), 8f) + space;
            }
            activeWord = segments.size() - 1;
        }
        float totalWidth = 0f;
        // Ends as the last word's x plus its width, leaving out the trailing space; 0 for a line
        // with no words.
        for (int i = 0; i < segments.size(); i++) {
            totalWidth = wordX[i] + TextRenderer.measureWidth(font, applyCase(segments.get(i).text(), upper), 8f);
        }
        float startX = totalWidth > width ? left - lyricScroll : left + (width - totalWidth) / 2f;
        for (int i = 0; i < segments.size(); i++) {
            WordTiming.Segment segment = segments.get(i);
            // Sung words are at full weight, and upcoming words brighten over the 140 ms before
            // they start; 70 ms early gives 0.5. Word alpha then runs from 0.42 to 1.
            float weight = i <= activeWord ? 1f : clamp01(1f - (segment.start() - clock) / 140f);
            float wordAlpha = (0.42f + 0.58f * weight) * alpha;
            // The active word starts lifted 0.6 px and settles as its progress reaches 1.
            float lift = i == activeWord ? -0.6f * (1f - progress) : 0f;
            TextRenderer.drawText(dc, font, applyCase(segment.text(), upper), startX + wordX[i],
                    y + lift, 8f, LyricsDraw.withAlpha(LIGHT_TEXT_COLOR, wordAlpha), shadow);
        }
    }

    /**
     * Width the content needs: a fixed 40 for the gap dots, the bold title width capped at
     * MAX_LYRIC_WIDTH, or the words with a space only between them.
     */
    private static float measureContent(Content content, List<WordTiming.Segment> segments, SdfFont font, boolean upper) {
        if (content.kind == Content.GAP) return 40f;
        if (content.kind == Content.TITLE) return Math.min(MAX_LYRIC_WIDTH,
                TextRenderer.measureWidth(TextRenderer.boldFont, content.text, 7.5f));
        float space = TextRenderer.measureWidth(font, " ", 8f);
        float total = 0f;
        for (int i = 0; i < segments.size(); i++) {
            total += TextRenderer.measureWidth(font, applyCase(segments.get(i).text(), upper), 8f) + (i > 0 ? space : 0f);
        }
        return total;
    }

    static int getLyricColor(Module m) {
        // While the anchor cache is set, the HudAnchors default colour always wins.
        if (HudAnchors.anchorCache != null) return HudAnchors.defaultColor();
        try {
            boolean dynamic = ((BooleanSetting) dynamicHighlightField.get(m)).getValue();
            int field = ((ColorSetting) lyricsAccentField.get(m)).getArgb() & 0xffffff;
            // Dynamic highlight, or an accent changed from white, uses the module's highlight
            // colour. Otherwise the theme colour is used unless it is black or white, in which
            // case DEFAULT_COLOR is. Any error also gives DEFAULT_COLOR.
            if (dynamic || field != 0xffffff) return (int) highlightRgbHandle.invoke(m) & 0xffffff;
            float[] rgb = ThemeManager.getColor(ThemeManager.getResolvedMode(), false);
            int theme = (int) (rgb[0] * 255f) << 16 | (int) (rgb[1] * 255f) << 8 | (int) (rgb[2] * 255f);
            return theme == 0 || theme == 0xffffff ? DEFAULT_COLOR : theme;
        } catch (Throwable ignored) {
            return DEFAULT_COLOR;
        }
    }

    private static int getRimColor() {
        // Im.RIM holds 0..1 RGB and an optional alpha that defaults to 0.12 and is clamped to
        // [0.1, 0.35]; fewer than three entries gives a fixed colour.
        float[] rim = Im.RIM;
        if (rim == null || rim.length < 3) return 0x1FFFFFFF;
        float alpha = rim.length > 3 ? rim[3] : 0.12f;
        return LyricsDraw.withAlpha((int) (rim[0] * 255f) << 16 | (int) (rim[1] * 255f) << 8 | (int) (rim[2] * 255f), Math.max(0.1f, Math.min(0.35f, alpha)));
    }

    private static String applyCase(String word, boolean upper) {
        return upper ? word.toUpperCase(Locale.ROOT) : word;
    }

    /**
     * A missing or blank title gives just the artist, and a missing artist gives just the title;
     * both join with a middle dot.
     */
    private static String joinTitleArtist(String title, String artist) {
        String cleanTitle = title == null ? "" : title.trim();
        String cleanArtist = artist == null ? "" : artist.trim();
        return cleanTitle.isEmpty() ? cleanArtist : cleanArtist.isEmpty() ? cleanTitle
                : cleanTitle + "  ·  " + cleanArtist;
    }

    /**
     * Drops characters from the end until the prefix plus "…" fits. It stops at one character, so
     * the result can still exceed maxWidth, and it trims trailing spaces before the marker.
     */
    private static String ellipsize(String text, SdfFont font, float fontSize, float maxWidth) {
        if (TextRenderer.measureWidth(font, text, fontSize) <= maxWidth) return text;
        String marker = "…";
        int end = text.length();
        while (end > 1 && TextRenderer.measureWidth(font, text.substring(0, end) + marker, fontSize) > maxWidth) end--;
        return text.substring(0, end).trim() + marker;
    }

    /**
     * 1 − (1 − v)³, so easing is fast at first: 0.5 gives 0.875.
     */
    private static float easeOutCubic(float value) {
        float inverse = 1f - value;
        return 1f - inverse * inverse * inverse;
    }

    private static float clamp01(float value) {
        return value < 0f ? 0f : value > 1f ? 1f : value;
    }

    /**
     * Looked up on the first target's class and cached; a failed lookup leaves it null, so the
     * next call tries again.
     */
    static Field getBoundsField(Object target) {
        if (boundsField == null) {
            try {
                boundsField = findDeclaredField(target.getClass(), "bounds");
            } catch (Throwable ignored) {
            }
        }
        return boundsField;
    }

    private static Field boundsField;

    /**
     * Runs once and resolves every private member the renderer needs. Any missing field or method
     * sets failed permanently, and the return value is false from then on.
     */
    private static boolean initReflection(Module m) {
        if (initialized) return !failed;
        initialized = true;
        try {
            Class<?> moduleClass = m.getClass();
            lyricsBarField = findDeclaredField(moduleClass, "lyricsBar");
            linesShownField = findDeclaredField(moduleClass, "linesShown");
            lyricsAccentField = findDeclaredField(moduleClass, "lyricsAccent");
            dynamicHighlightField = findDeclaredField(moduleClass, "dynamicHighlight");
            lyricsBgColorField = findDeclaredField(moduleClass, "lyricsBgColor");
            hudXField = findDeclaredField(moduleClass, "hudX");
            hudYField = findDeclaredField(moduleClass, "hudY");
            previewField = findDeclaredField(moduleClass, "PREVIEW");
            previewPosField = findDeclaredField(moduleClass, "PREVIEW_POS");
            layoutField = findDeclaredField(moduleClass, "layout");
            wordSizeField = findDeclaredField(moduleClass, "wordSize");
            wordColorField = findDeclaredField(moduleClass, "wordColor");
            glowField = findDeclaredField(moduleClass, "glow");
            glowStrengthField = findDeclaredField(moduleClass, "glowStrength");
            // Set only after all field lookups succeed; a later method lookup failure still sets
            // failed.
            module = m;

            MethodHandles.Lookup lookup = MethodHandles.lookup();
            Method lyricClock = moduleClass.getDeclaredMethod("lyricClock", NowPlaying.class);
            lyricClock.setAccessible(true);
            Method highlightRgb = moduleClass.getDeclaredMethod("highlightRgb");
            highlightRgb.setAccessible(true);
            // The methods are made accessible first, so the lookup can unreflect private methods
            // into handles.
            lyricClockHandle = lookup.unreflect(lyricClock);
            highlightRgbHandle = lookup.unreflect(highlightRgb);
        } catch (Throwable t) {
            failed = true;
            LOGGER.error("Lyrics style: Music Player internals not found, using Classic", t);
        }
        return !failed;
    }

    /**
     * getDeclaredField only searches the given class itself, not its superclasses, and the field
     * is made accessible before it is returned.
     */
    private static Field findDeclaredField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
