/*
 * Draws a lyric card for a music HUD module. Each frame it loads the current song's lyrics,
 * smooths the playback position and finds the active line. It then draws a clipped, sliding list
 * of rows around that line, with an optional background, progress underline, per-word colouring
 * and edge glow. createSettings must run first, because render reads the static settings it
 * creates. All animation state lives in static fields shared across calls, reset whenever the song
 * key changes, and eased by each frame's elapsed time so motion does not depend on frame rate. The
 * card either centres a fixed-width panel on the HUD element or sits under the host's last widget
 * bounds, and the drawn block is written back as the element's bounds.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.NowPlaying;
import com.ralrorio.core.music.SmtcClient;
import com.ralrorio.core.render.TextRenderer;
import com.ralrorio.crypto.StringDecoder;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Renders the shared lyric display: a card with a scrolling list of lyric rows,
 * an optional progress underline, word-by-word colouring and an edge glow.
 */
final class LyricStyleRenderer {

    /* =========================================================================
     *  CONFIG
     * ========================================================================= */

    // shared settings
    static EnumSetting<LayoutStyle> layoutSetting;
    /**
     * Filled in by createSettings; render reads these fields directly, so createSettings must have
     * run before the first render.
     */
    static EnumSetting<FontMode> fontSetting;
    static DoubleSetting linesSetting;
    static BooleanSetting backgroundSetting, progressSetting, wordByWordSetting,
            extraSetting, outlineSetting, glowSetting;

    // ---- geometry ----
    private static final float rowHeight       = 12.0f;   // line pitch
    /**
     * gradientWidth divided by gradientSteps gives each glow strip's width, 5/6 of a pixel.
     */
    private static final float gradientSteps   = 6.0f;    // glow segments
    private static final float gradientWidth   = 5.0f;    // glow width on each side

    private static final float gap             = 3.0f;    // spacing below an anchored widget
    private static final float cornerRadius    = 4.0f;

    private static final float defaultWidth    = 190.0f;
    private static final float fallbackWidth   = 190.0f;
    private static final float maxWidth        = 230.0f;
    private static final int lightTextColor    = 0xE6E6E6; // default text colour
    private static final int darkBackgroundColor = 0x171C24; // Fallback card background


    // -- shared animation state --
    private static String lastSongKey;
    /**
     * Integer.MIN_VALUE means no line has been recorded for the current song; a song change resets
     * all four line indices to it.
     */
    private static int activeLine = Integer.MIN_VALUE;
    private static int previousLine = Integer.MIN_VALUE;
    private static int focusLine = Integer.MIN_VALUE;  // line index shown in the first row of the viewport
    private static int scrollStartLine = Integer.MIN_VALUE;
    /**
     * nanoTime at which activeLine last changed; 0 means no transition is running, so both eases
     * read as finished.
     */
    private static long lineChangeTime;
    /**
     * Stays 0 until the first frame, which makes that frame's dt zero.
     */
    private static long lastFrameTime;   // nanoTime of previous frame

    /**
     * Moved ahead by elapsed time while playing and pulled toward the reported position, so the
     * clock keeps moving between position reports.
     */
    private static double displayedPosition; // smoothed ms position
    /**
     * Card visibility from 0 to 1, eased toward 1 while synced lyrics exist or the editor is open,
     * and toward 0 otherwise.
     */
    private static float fadeProgress;
    private static float wordScroll;     // horizontal scroll of an overlong active line
    /**
     * Row that wordScroll belongs to; when the scrolled row changes, wordScroll jumps to the new
     * target instead of easing from the old row's offset.
     */
    private static int scrollLine = Integer.MIN_VALUE;


    private static Field cachedBoundsField;
    private static Field cachedArtField;
    private static Object cachedArt;

    private LyricStyleRenderer() {}

    /* =========================================================================
     *  SETTINGS
     * ========================================================================= */

    static Setting[] createSettings() {
        // Each call replaces every static setting, so render always reads the most recently
        // created set.
        layoutSetting     = new EnumSetting<>(StringDecoder.decode(""), LayoutStyle.Panel);
        fontSetting       = new EnumSetting<>(StringDecoder.decode(""), FontMode.Minecraft);
        linesSetting      = new DoubleSetting(StringDecoder.decode(""), 2.0, 7.0, 4.0, 1.0);
        backgroundSetting = new BooleanSetting(StringDecoder.decode(""), true);
        progressSetting   = new BooleanSetting(StringDecoder.decode(""), true);
        wordByWordSetting = new BooleanSetting(StringDecoder.decode(""), false);
        extraSetting      = new BooleanSetting(StringDecoder.decode(""), true);
        outlineSetting    = new BooleanSetting(StringDecoder.decode(""), false);
        glowSetting       = new BooleanSetting(StringDecoder.decode(""), true);

        // The returned order differs from creation order: glow is placed fourth.
        return new Setting[]{
                layoutSetting,
                fontSetting,
                linesSetting,
                glowSetting,
                backgroundSetting,
                progressSetting,
                wordByWordSetting,
                extraSetting,
                outlineSetting
        };
    }

    static boolean isPanelLayout() {
        // Unset settings count as the panel layout, so this check works even before
        // createSettings.
        return layoutSetting == null || layoutSetting.getValue() == LayoutStyle.Panel;
    }

    /* =========================================================================
     *  PUBLIC ENTRY POINT
     * ========================================================================= */

    /**
     * Draws the lyric display for {@code host} and stores the drawn block as the
     * HUD element's bounds. Does nothing when there is no track and the HUD is
     * not being edited; in the editor a preview is shown when no lyrics exist.
     */
    static void render(Module host, class_332 gui, class_327 textRenderer, NowPlaying nowPlaying) throws Throwable {
        // The HUD element is read reflectively; render declares Throwable because this read and
        // the clock handle call can fail.
        HudElement hud = (HudElement) LyricsStyle.lyricsBarField.get(host);

        Lyrics.Song song;
        if (nowPlaying == null) {
            song = LyricsFetcher.emptySong;
        } else {
            song = LyricsFetcher.getLyrics(nowPlaying);
        }
        List<Lyrics.Line> lines = song.lines();
        boolean synced = song.synced();
        // Position comes from the host's lyric clock handle and is 0 without a track.
        long position = nowPlaying == null ? 0L : (long) LyricsStyle.lyricClockHandle.invoke(host, nowPlaying);
        boolean playing = nowPlaying != null && nowPlaying.playing();
        boolean editing = ModuleManager.editing();
        String key = nowPlaying == null ? null : nowPlaying.artKey() + "" + nowPlaying.title();

        // In the editor with no lyrics, the preview list and its fixed position replace the song
        // and are marked synced and playing, so the rows render as they would during playback.
        if (lines.isEmpty() && editing) {
            // editor without lyrics: show the local preview
            lines = (List<Lyrics.Line>) LyricsStyle.previewField.get(null);
            synced = true;
            position = LyricsStyle.previewPosField.getLong(null);
            key = StringDecoder.decode("");
            playing = true;
        }
        // Without a track, only the editor gets past this point.
        if (nowPlaying == null && !editing) return;  // no track — draw nothing

        // frame clock — everything below is deltaT-based so animation reads the same at any fps.
        long now = System.nanoTime();
        // Seconds since the previous frame, 0 on the first frame and capped at 0.1 so a stall does
        // not make animations jump.
        float dt = lastFrameTime == 0 ? 0 : Math.min(0.1f, (now - lastFrameTime) / 1_000_000_000f);
        lastFrameTime = now;
        boolean newSong = !Objects.equals(key, lastSongKey);

        // advance the displayed position smoothly instead of snapping to each reported value
        if (newSong || Math.abs(position - displayedPosition) > 450) {
            displayedPosition = position; // seek / track change — snap
        } else {
            // While playing, the display first advances by real elapsed time unless key equals the
            // decoded string tested here. It then closes dt*6 of the remaining gap, which is 0.096
            // of it at dt 0.016.
            if (playing && !StringDecoder.decode("").equals(key)) displayedPosition += dt * 1000.0;
            displayedPosition += (position - displayedPosition) * Math.min(1.0, dt * 6.0);
        }
        long posMs = Math.round(displayedPosition);

        // A new song key is stored, every line index returns to the sentinel and the fade restarts
        // from 0.
        if (newSong) {
            lastSongKey = key;
            activeLine = previousLine = focusLine = scrollStartLine = Integer.MIN_VALUE;
            fadeProgress = 0;
        }
        boolean syncedLive = synced && !lines.isEmpty();
        // The result is -1 when lyrics are unsynced or empty, so no row is active.
        int current = syncedLive ? LyricsFetcher.findLineIndex(lines, posMs) : -1;
        int count = linesSetting.getIntValue();
        // With three or more rows and a real active line, one row is kept above it. For example,
        // activeLine 5 and count 4 give focusLine 4, which puts the active line in the second row.
        int lead = count >= 3 && current >= 0 ? 1 : 0;

        // previousLine and scrollStartLine record where the fade and the slide start. The first
        // change after a reset uses the new line itself, so lineChangeTime 0 skips the transition.
        if (current != activeLine) {
            previousLine = activeLine == Integer.MIN_VALUE ? current : activeLine;
            scrollStartLine = focusLine == Integer.MIN_VALUE ? current - lead : focusLine;
            activeLine = current;
            lineChangeTime = activeLine == previousLine ? 0 : now;
        }
        focusLine = Math.max(-1, activeLine) - lead;

        // The slide eases over 190 ms and the row colour over 230 ms, both counted from
        // lineChangeTime.
        float scrollEase = lineChangeTime == 0 ? 1 : clamp01((now - lineChangeTime) / 190_000_000f);
        float contentEase = lineChangeTime == 0 ? 1 : clamp01((now - lineChangeTime) / 230_000_000f);
        float delta = scrollStartLine == Integer.MIN_VALUE ? 0 : focusLine - scrollStartLine;
        // Only a one-row step slides: delta 1 starts the rows one row lower (slide 1) and eases to
        // 0. A jump of several lines moves without sliding.
        float slide = Math.abs(delta) == 1 ? (1 - easeOutCubic(scrollEase)) * delta : 0;

        // fade the whole card in or out
        float targetVisibility = syncedLive || editing ? 1.0f : 0.0f;
        // Exponential approach: at dt 0.016 each frame covers about 15 percent of the gap to the
        // target.
        fadeProgress += (targetVisibility - fadeProgress) * (1 - (float) Math.exp(-dt * 10));
        // Once the card is nearly invisible and nothing is synced, the bounds shrink to zero size
        // and nothing is drawn.
        if (fadeProgress < 0.01f && !syncedLive) {
            setBounds(hud, 0, 0, 0, 0);
            return;
        }

        // Example: 4 rows give 10 + 48 - 3 = 55 pixels.
        float contentHeight = 10 + count * rowHeight - gap;

        float PANEL_W = defaultWidth; // default panel width
        // Anchoring to the host's widget is tried only when extraSetting is on; null falls back to
        // the panel layout.
        int[] vwBounds = extraSetting.getValue() ? getBoundsOverride(host) : null;
        Matrix3x2fStack pose = gui.method_51448();
        // Pushed here and popped after the glow, so both scale steps below apply to the whole
        // card.
        pose.pushMatrix();
        float compScale = ((HudElement) host).getHudScale();
        // Applies the inverse of the host's HUD scale about the host's own position; for example,
        // scale 2 is drawn at 0.5.
        if (compScale != 1.0f && ((HudElement) host).shouldCompensateScale()) {
            int sx = LyricsStyle.hudXField.getInt(host);
            int sy = LyricsStyle.hudYField.getInt(host);
            pose.translate(sx, sy);
            pose.scale(1.0f / compScale, 1.0f / compScale);
            pose.translate(-sx, -sy);
        }

        float contentX, contentY;
        float w, h;

        // Anchored mode takes the widget's x and width and sits gap pixels below its bottom edge;
        // only the height comes from the row count.
        if (vwBounds != null) {
            w = vwBounds[2];
            h = contentHeight;
            contentX = vwBounds[0];
            contentY = vwBounds[1] + vwBounds[3] + gap;
        } else {
            w = PANEL_W;
            h = contentHeight;

            int cx = hud.getHudX();
            float cy = hud.getHudY();

            // Scaling about (cx, cy) keeps the panel's top-centre point fixed while its size
            // changes.
            float s = hud.getHudScale() * HudAnchors.currentScale();
            if (s != 1.0f) {
                pose.translate(cx, cy);
                pose.scale(s, s);
                pose.translate(-cx, -cy);
            }

            contentX = cx - w / 2f;
            contentY = cy;
        }

        // one alpha drives the whole panel
        float visible = fadeProgress;
        int themeColor = LyricsStyle.getLyricColor(host);
        boolean hasBg = backgroundSetting.getValue();
        // Without a background the text is always outlined so that it stays legible.
        boolean stroke = outlineSetting.getValue() || !hasBg;
        if (hasBg) {
            int chosen = ((ColorSetting) LyricsStyle.lyricsBgColorField.get(host)).getPacked();
            // A chosen colour with zero alpha counts as unset, so the dark default at 84 percent
            // is used. The final alpha is the colour's own alpha times the fade.
            int bg = (chosen >>> 24) != 0 ? chosen : LyricsDraw.withAlpha(darkBackgroundColor, 0.84f);
            LyricsDraw.drawRoundedRect(gui, contentX, contentY, w, h, cornerRadius, LyricsDraw.withAlpha(bg & 0xFFFFFF, ((bg >>> 24) / 255f) * visible));
        }

        // rows are clipped to the inner viewport of the panel
        float textX = contentX + 6.0f;
        float textW = w - 12.0f;
        float listY = contentY + 5.0f;
        // The clip covers the text column widened by one pixel on each side, and the card height
        // less one pixel at top and bottom.
        int cl = (int) Math.floor(textX - 1), cr = (int) Math.ceil(textX + textW + 1);
        gui.method_44379(cl, (int) Math.floor(contentY + 1), cr, (int) Math.ceil(contentY + h - 1));

        boolean mc = fontSetting.getValue() == FontMode.Minecraft;
        float activeY = Float.NaN;
        // The custom font collects its draws between beginBatch and endBatch; endBatch runs before
        // the clip is removed.
        if (!mc) TextRenderer.beginBatch();

        // Rows run from one above the viewport to one below it, so lines sliding in or out are
        // drawn in part.
        for (int rel = -1; rel <= count; rel++) {
            int lineIndex = focusLine + rel;
            // Index -1 is allowed: it stands for the gap before the first line and is drawn as the
            // empty countdown row.
            if (lineIndex < -1 || lineIndex >= lines.size() || !syncedLive && !editing) continue;
            float pos = rel + slide;
            float ty = listY + pos * rowHeight;
            // Rows above the top fade by how far they overhang (pos -0.5 gives 0.5), and rows past
            // the last slot fade the same way through count - pos.
            float inset = clamp01(1 - Math.max(0, -pos));
            float opacity = inset * clamp01(count - pos);
            if (opacity <= 0.01f) continue;
            boolean isActive = lineIndex == activeLine;
            boolean leaving = lineIndex == previousLine && contentEase < 1;
            // focus rises from 0 to 1 for the new active line and falls from 1 to 0 for the line
            // it replaced, both following contentEase.
            float focus = isActive ? easeOutCubic(contentEase) : leaving ? 1 - easeOutCubic(contentEase) : 0;
            String lyric = lineIndex < 0 ? "" : lines.get(lineIndex).text() == null ? "" : lines.get(lineIndex).text().trim();
            // Blank text, including index -1, is drawn as the dot-and-countdown hint instead of
            // text, counting down to the next line's start.
            if (lyric.isEmpty()) {
                // empty line: show the countdown to the next line
                float stamp = (isActive ? 1 : leaving ? 1 - easeOutCubic(contentEase) : 0) * opacity * visible;
                if (stamp > 0.01f && lineIndex + 1 < lines.size()) {
                    drawTimeHint(gui, textRenderer, textX, ty, themeColor, stamp, now, lines.get(lineIndex + 1).ms() - posMs, mc, stroke);
                }
                continue;
            }
            Lyrics.Line row = lines.get(lineIndex);
            int distance = lineIndex - Math.max(-1, activeLine);
            float context = distance < 0 ? .42f : distance == 1 ? .6f : distance == 2 ? .42f : .3f;
            int inkColor = LyricsDraw.withAlpha(LyricsDraw.blendColor(lightTextColor, themeColor, focus), (context + (1 - context) * focus) * opacity * visible);
            boolean emphasis = focus > .5f;
            // A row ends where the next line starts; the last line ends six seconds after its own
            // start.
            long rowEnd = lineIndex + 1 < lines.size() ? lines.get(lineIndex + 1).ms() : row.ms() + 6000L;
            float textWidth = measureText(textRenderer, lyric, emphasis, mc);
            float scrollOffset = 0;
            float textScale = 1;
            // An active line at most about 22 percent too wide is shrunk to fit instead of
            // scrolled. For example, width 200 in a 178 column gives 164 ≤ 178, so the scale is
            // 0.89.
            if (textWidth > textW && isActive && textWidth * .82f <= textW) { textScale = textW / textWidth; textWidth = textW; }
            // Wider active lines scroll, and only this path sets activeY, which later triggers the
            // glow.
            if (textWidth > textW && isActive) {
                // scroll an overlong active line so the current word stays visible
                List<WordTiming.Segment> segments = WordTiming.getWords(row, rowEnd);
                float separator = measureText(textRenderer, StringDecoder.decode(""), emphasis, mc);
                float advance = 0, activeWordX = 0;
                for (WordTiming.Segment segment : segments) {
                    float wordW = measureText(textRenderer, segment.text(), emphasis, mc);
                    // For each word that has started, activeWordX becomes its left edge plus the
                    // played share of its width; zero-length words count as fully played.
                    if (posMs >= segment.start()) activeWordX = advance + wordW * (segment.end() > segment.start() ? clamp01((float) (posMs - segment.start()) / (segment.end() - segment.start())) : 1);
                    advance += wordW + separator;
                }
                // The target holds the playing point at 55 percent of the column, clamped between
                // 0 and the overflow textWidth - textW.
                float want = Math.max(0, Math.min(textWidth - textW, activeWordX - textW * .55f));
                if (scrollLine != lineIndex) { scrollLine = lineIndex; wordScroll = want; }
                wordScroll += (want - wordScroll) * (1 - (float) Math.exp(-dt * 7.0f));
                scrollOffset = -wordScroll;
                activeY = ty;
            }
            // Overflowing rows other than the active one are cut to fit by trimToWidth; an
            // overflowing active row is drawn in full and scrolled.
            String laneText = textWidth > textW && !isActive ? trimToWidth(textRenderer, lyric, textW, mc) : lyric;

            if (textScale < 1) {
                pose.pushMatrix();
                // Scaling about the row's left edge and mid-height keeps the shrunk text lined up
                // with the other rows.
                pose.translate(textX, ty + 4.5f); pose.scale(textScale, textScale); pose.translate(-textX, -(ty + 4.5f));
            }
            // Per-word colouring applies only to the active row; every other row uses the single
            // inkColor.
            if (isActive && wordByWordSetting.getValue()) drawWordKaraoke(gui, textRenderer, row, rowEnd, textX + scrollOffset / textScale, ty, themeColor, opacity * visible, focus, emphasis, mc, stroke, posMs);
            else drawText(gui, textRenderer, laneText, textX + scrollOffset / textScale, ty, inkColor, emphasis, mc, stroke);
            if (textScale < 1) pose.popMatrix();
            if (isActive && progressSetting.getValue()) {
                // Progress runs from the row's start to the earlier of rowEnd and the last word's
                // end, over a span of at least 1 ms. For example, start 10 000, end 14 000 and
                // position 12 000 give 0.5.
                float progress = clamp01((float) (posMs - row.ms()) / Math.max(1L, Math.min(rowEnd, WordTiming.endTime(WordTiming.getWords(row, rowEnd), rowEnd)) - row.ms()));
                float underlineW = Math.min(textWidth, textW);
                float lineY = ty + 10;
                // A faint full-width track is drawn first and the theme-coloured progress on top
                // of it, both faded by focus.
                LyricsDraw.drawRoundedRect(gui, textX, lineY, underlineW, 1, 0, LyricsDraw.withAlpha(lightTextColor, .22f * opacity * visible * focus));
                LyricsDraw.drawRoundedRect(gui, textX, lineY, underlineW * progress, 1, 0, LyricsDraw.withAlpha(themeColor, .95f * opacity * visible * focus));
            }
        }


        if (!mc) TextRenderer.endBatch(gui);
        gui.method_44380(); // rows never escape the card interior
        // The glow needs a background and a scrolled active row; in every other case activeY stays
        // NaN.
        if (hasBg && !Float.isNaN(activeY)) drawGlow(gui, LyricsStyle.lyricsBgColorField, host, textX, textW, activeY, visible);

        pose.popMatrix();
        // Bounds are rounded outward to whole pixels and stored on the HUD element.
        setBounds(hud, (int) Math.floor(contentX), (int) Math.floor(contentY), (int) Math.ceil(w), (int) Math.ceil(h));
    }

    private static class_2561 toStyledText(String s) { return class_2561.method_43470(s).method_27692(class_124.field_1067); }

    private static float measureText(class_327 renderer, String text, boolean bold, boolean mc) {
        // Emphasised text is measured in its styled form, so its width matches what drawText
        // draws.
        if (mc) return bold ? renderer.method_27525(toStyledText(text)) : renderer.method_1727(text);
        return TextRenderer.measureWidth(bold ? TextRenderer.boldFont : TextRenderer.regularFont, text, 8);
    }

    private static void drawText(class_332 gui, class_327 renderer, String text, float x, float y, int color, boolean bold, boolean mc, boolean outline) {
        // Colours with alpha below 4 of 255 are skipped entirely.
        if (color >>> 24 < 4) return;
        if (!mc) {
            // The custom font draws at size 8, shifted down half a pixel.
            TextRenderer.drawText(gui, bold ? TextRenderer.boldFont : TextRenderer.regularFont, text, x, y + .5f, 8, color, outline);
            return;
        }
        // Translating the pose lets the vanilla call draw at origin 0,0 while the row keeps its
        // fractional position.
        Matrix3x2fStack pose = gui.method_51448(); pose.pushMatrix(); pose.translate(x, y);
        if (bold) gui.method_51439(renderer, toStyledText(text), 0, 0, color, outline);
        else gui.method_51433(renderer, text, 0, 0, color, outline);
        pose.popMatrix();
    }

    private static void drawWordKaraoke(class_332 gui, class_327 renderer, Lyrics.Line row, long end, float x, float y, int color, float opacity, float active, boolean bold, boolean mc, boolean outline, long time) {
        List<WordTiming.Segment> segments = WordTiming.getWords(row, end);
        float separator = measureText(renderer, StringDecoder.decode(""), bold, mc);
        for (WordTiming.Segment word : segments) {
            // Each word wipes to the theme colour over 120 ms from its start; for example, 60 ms
            // in gives a wipe of 0.5.
            float wipe = clamp01((time - word.start()) / 120f);
            // An unwiped word on a fully focused row has alpha 0.55, rising to 1 once wiped; a row
            // still fading in stays brighter through 1 - active.
            int wordColor = LyricsDraw.withAlpha(LyricsDraw.blendColor(lightTextColor, color, wipe * active), (.55f + .45f * Math.max(wipe, 1 - active)) * opacity);
            drawText(gui, renderer, word.text(), x, y, wordColor, bold, mc, outline);
            // Words are laid out left to right, spaced by the width of the decoded separator
            // string.
            x += measureText(renderer, word.text(), bold, mc) + separator;
        }
    }

    private static String trimToWidth(class_327 renderer, String text, float width, boolean mc) {
        String ellipsis = StringDecoder.decode(""); int end = text.length();
        while (end > 1 && measureText(renderer, text.substring(0, end) + ellipsis, false, mc) > width) end--;
        return text.substring(0, end).trim() + ellipsis;
    }

    private static void drawTimeHint(class_332 gui, class_327 renderer, float x, float y, int color, float opacity, long now, long ms, boolean mc, boolean outline) {
        float dotY = y + 4.5f;
        for (int i = 0; i < 3; i++) {
            // The three dots pulse in turn: each alpha is 0.35 + 0.65 times sin² of a phase that
            // repeats 1.6 times per second, offset by 0.22 per dot.
            LyricsDraw.drawRoundedRect(gui, x + 1 + i * 4.5f, dotY - 1, 2, 2, 0, LyricsDraw.withAlpha(color, opacity * (.35f + .65f * (float) Math.pow(Math.sin(Math.PI * (float) ((now / 1e9 * 1.6 - i * .22) % 1)), 2))));
        }
        // Positive values round up to whole seconds; for example, 61 500 ms gives 62, shown as
        // minute 1 and second 2. Negative values give 0.
        long countdown = Math.max(0, (ms + 999) / 1000);
        // The decoded padding piece is inserted only when the seconds part is below 10.
        drawText(gui, renderer, countdown / 60 + "" + (countdown % 60 < 10 ? StringDecoder.decode("") : "") + (countdown % 60), x + 16, y, LyricsDraw.withAlpha(color, .75f * opacity), false, mc, outline);
    }

    /* =========================================================================
     *  GLOW
     * ========================================================================= */

    /** Stepped glow strips on the left and right edge of the active row, fading inward. */
    private static void drawGlow(class_332 gui, Field bgColorField, Module host, float cardX, float w, float contentY, float opacity) {
        // Defaults to the dark card colour at 84 percent. The chosen background colour replaces it
        // when that colour's alpha is non-zero; if reading it fails, the default stays.
        int glowArgb = darkBackgroundColor;
        float glowAlpha = 0.84f;
        try {
            int g = ((ColorSetting) bgColorField.get(host)).getPacked();
            if ((g >>> 24) != 0) { glowArgb = g & 0xFFFFFF; glowAlpha = (g >>> 24) / 255f; }
        } catch (Throwable ignored) { }
        float glowHeight = rowHeight;
        // Six strips per side, starting one pixel outside the column edge and moving inward, with
        // alpha falling from full to one sixth.
        for (int i = 0; i < gradientSteps; i++) {
            float a = glowAlpha * opacity * (1f - i / gradientSteps);
            float lxw = gradientWidth / gradientSteps;
            float lx = cardX - 1 + i * lxw;
            float rx = cardX + w + 1 - (i + 1) * lxw;
            // Strips start one pixel above the row and are one row tall.
            LyricsDraw.drawRoundedRect(gui, lx, contentY - 1, lxw, glowHeight, 0, LyricsDraw.withAlpha(glowArgb, a));
            LyricsDraw.drawRoundedRect(gui, rx, contentY - 1, lxw, glowHeight, 0, LyricsDraw.withAlpha(glowArgb, a));
        }
    }
    /* =========================================================================
     *  REFLECTION / LAYOUT HELPERS
     * ========================================================================= */

    /**
     * Returns the host's last widget bounds to anchor under, or {@code null} when
     * the host's setting is off, the check on the host fails, or the bounds are unusable.
     */
    private static int[] getBoundsOverride(Module host) {
        try {
            // The field is looked up once, on the first host seen, and reused for every later
            // call.
            if (cachedBoundsField == null) { cachedBoundsField = host.getClass().getDeclaredField(StringDecoder.decode("")); cachedBoundsField.setAccessible(true); }
            // Anchoring applies only when the host's toggle is on and its HUD element is not
            // enabled.
            if (!((BooleanSetting) cachedBoundsField.get(host)).getValue()) return null;
            HudElement hud = (HudElement) host;
            if (hud.isHudEnabled()) return null;
            int[] b = hud.getLastBounds();
            // Only bounds with at least four entries and positive width and height are used.
            return b != null && b.length >= 4 && b[2] > 0 && b[3] > 0 ? b : null;
        } catch (Throwable ignored) { return null; }
    }

    // cache the artwork-derived accent (one art object → one pick).
    private static int cachedAccentColor = -1;

    /**
     * Picks an accent from album art by the strongest hue cluster, with clamped
     * saturation and fixed brightness. Returns {@code packed} when there is no art
     * or no usable colour.
     */
    private static int getArtAccent(Module host, int packed) {
        try {
            if (cachedArtField == null) { cachedArtField = host.getClass().getDeclaredField(StringDecoder.decode("")); cachedArtField.setAccessible(true); }
            Object art = cachedArtField.get(host);
            if (art == null) return packed;
            if (art != cachedArt) {
                cachedArt = art;
                int[] pixels = ((SmtcClient.Art) art).argb();
                final int bins = 24;
                float[] w = new float[bins], s = new float[bins], b = new float[bins];
                float[] hsb = new float[3];
                int stride = Math.max(1, pixels.length / 4096);
                for (int i = 0; i < pixels.length; i += stride) {
                    int p = pixels[i];
                    Color.RGBtoHSB((p >> 16) & 255, (p >> 8) & 255, p & 255, hsb);
                    float score = hsb[1] * hsb[2] * hsb[2];
                    if (hsb[1] < .12f || hsb[2] < .18f) continue;
                    int bin = Math.min(bins - 1, (int) (hsb[0] * bins));
                    w[bin] += score; s[bin] += hsb[1] * score; b[bin] += hsb[2] * score;
                }
                int best = -1; float bestScore = 0;
                for (int bin = 0; bin < bins; bin++) {
                    float neighbors = w[bin] + .5f * (w[(bin + bins - 1) % bins] + w[(bin + 1) % bins]);
                    if (neighbors > bestScore) { bestScore = neighbors; best = bin; }
                }
                if (best < 0) cachedAccentColor = -1;
                else cachedAccentColor = Color.HSBtoRGB((best + .5f) / bins,
                        Math.max(.28f, Math.min(.48f, s[best] / Math.max(1e-4f, w[best]) * .60f)),
                        .84f) & 0xFFFFFF;
            }
            return cachedAccentColor < 0 ? packed : cachedAccentColor;
        } catch (Throwable ignored) { return packed; }
    }

    private static void setBounds(HudElement hud, int x, int y, int w, int h) {
        try {
            // Writes a new {x, y, w, h} array into the element's bounds field; a missing field or
            // any failure leaves the bounds as they were.
            Field field = LyricsStyle.getBoundsField(hud);
            if (field != null) field.set(hud, new int[]{x, y, w, h});
        } catch (Throwable ignored) { }
    }


    /* =========================================================================
     *  MATH
     * ========================================================================= */

    private static float clamp01(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

    private static float easeOutCubic(float t) { float u = 1 - t; return 1 - u * u * u; }

    /** cubic smoothstep with zero slope at both ends. */
    private static float smoothStep(float t) { return t * t * (3 - 2 * t); }
}
