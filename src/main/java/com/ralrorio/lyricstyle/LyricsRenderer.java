/*
 * Draws synced lyrics as floating word-wrapped blocks, one per lyric line. On each frame, render
 * resolves the song's lines (swapping in preview lines while the HUD is being edited) and advances
 * a smoothed playback clock. It then spawns a FloatingLine for the current or about-to-start line
 * through createLine, marks older blocks for exit, and draws each sung word with pop-in, karaoke
 * tint and glow. The static fields (activeLines, lastTrackKey, smoothedTimeMs, lastFrameNanos,
 * lastUppercase, lastScale) carry state between frames and are reset when the track, casing or
 * layout scale changes. createSettings must run before render, which reads the static setting
 * fields.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.gui.HudScale;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.NowPlaying;
import com.ralrorio.core.render.SdfFont;
import com.ralrorio.core.render.TextRenderer;
import com.ralrorio.strings.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.SplittableRandom;

import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Lyrics style in which each line is laid out as a word-wrapped block placed at a scored random
 * spot on screen. Words pop in as they are sung, blocks drift slowly and fade out when released.
 */
final class LyricsRenderer {
    /**
     * Not instantiable; all state and entry points are static.
     */
    private LyricsRenderer() {}

    // ---- Settings ----
    static DoubleSetting scaleSetting;
    static DoubleSetting spacingSetting;
    static DoubleSetting opacitySetting;
    static BooleanSetting animateSetting;
    static BooleanSetting highlightSetting;
    static BooleanSetting shadowSetting;

    /**
     * Assigns the static setting fields that render reads on every frame, so this must run before
     * the first render; calling it again replaces them.
     */
    static Setting[] createSettings() {
        scaleSetting = new DoubleSetting(StringDecoder.decode(""), 1.0, 4.0, 2.0, 1.0);
        spacingSetting = new DoubleSetting(StringDecoder.decode(""), 0.6, 2.0, 1.0, 0.1);
        opacitySetting = new DoubleSetting(StringDecoder.decode(""), 0.0, 2.0, 1.0, 0.1);
        animateSetting = new BooleanSetting(StringDecoder.decode(""), true);
        highlightSetting = new BooleanSetting(StringDecoder.decode(""), true);
        shadowSetting = new BooleanSetting(StringDecoder.decode(""), true);
        return new Setting[]{scaleSetting, spacingSetting, opacitySetting, animateSetting, highlightSetting, shadowSetting};
    }

    // ---- Floating line model ----
    private static final class FloatingLine {
        /**
         * Index into the song's line list; used to avoid spawning a line twice and to compare
         * against the current line.
         */
        final int lineIndex;
        final List<WordTiming.Segment> words;
        final float[] baseXs;   // layout x per word, relative to the block's top-left
        final float[] baseYs;   // layout y per word, relative to the block's top-left
        /**
         * Widths measured at fontSize; render rescales them by the animated size divided by
         * fontSize.
         */
        final float[] wordWidths;
        /**
         * Size of the wrapped block, used for centring, screen clamping, spacing during placement
         * and the published bounds.
         */
        final float width, height;
        final float fontSize;
        // block centre
        float x, y;
        // motion
        final float velX, velY, phase, rotation;
        /**
         * System.nanoTime at creation; the block's age drives drift and wobble.
         */
        final long spawnNanos;
        long exitNanos; // 0 until the line starts fading out
        /**
         * End time of the line's last word segment, not the next line's start; drives dimming and
         * expiry.
         */
        final long endMs;

        FloatingLine(int lineIndex, List<WordTiming.Segment> words, float[] baseXs, float[] baseYs,
                     float[] wordWidths, float width, float height, float fontSize,
                     float x, float y, float velX, float velY, float phase, float rotation,
                     long spawnNanos, long endMs) {
            this.lineIndex = lineIndex; this.words = words; this.baseXs = baseXs; this.baseYs = baseYs;
            this.wordWidths = wordWidths; this.width = width; this.height = height; this.fontSize = fontSize;
            this.x = x; this.y = y; this.velX = velX; this.velY = velY; this.phase = phase;
            this.rotation = rotation; this.spawnNanos = spawnNanos; this.endMs = endMs;
        }
    }

    /**
     * Kept in spawn order, so the retirement loop in render walks it backwards to count the newest
     * blocks first.
     */
    private static final List<FloatingLine> activeLines = new ArrayList<>();
    private static String lastTrackKey;
    /**
     * Playback position eased toward the reported clock so small jitter does not make words
     * flicker.
     */
    private static double smoothedTimeMs;
    /**
     * Zero means no earlier frame, so the first frame gets a dt of 0.
     */
    private static long lastFrameNanos;
    private static boolean lastUppercase;
    /**
     * A negative start value that cannot equal a real layout scale, so the first frame resets
     * state.
     */
    private static float lastScale = -1f;

    // ---- Palette / timing ----
    private static final int BASE_COLOR = 0xF6F6F9;
    private static final float BASE_FONT_SIZE = 12f;
    /**
     * Pop-in duration of a word; wordAge runs from 0 to 1 over this span.
     */
    private static final long WORD_FADE_MS = 230L;
    /**
     * Words appear this long before their start time.
     */
    private static final long WORD_LEAD_MS = 40L;
    private static final long LINE_HOLD_MS = 2600L;
    /**
     * Exiting blocks are removed after this many ms; the exit progress in render uses the same 700
     * ms.
     */
    private static final long EXIT_FADE_MS = 700L;

    /**
     * Runs once per frame: update the clock, spawn and retire blocks, draw, then publish bounds; a
     * Throwable can arise from the method-handle call.
     */
    static void render(Module module, class_332 graphics, NowPlaying playing) throws Throwable {
        // With nothing playing the empty song is used, which has no lines.
        Lyrics.Song song = playing == null ? LyricsFetcher.emptySong : LyricsFetcher.getLyrics(playing);
        List<Lyrics.Line> lines = song.lines();
        boolean synced = song.synced();
        // The lyric clock comes from a method handle invoked on the module.
        long clockMs = playing == null ? 0L : (long) LyricsStyle.lyricClockHandle.invoke(module, playing);
        boolean playingNow = playing != null && playing.playing();
        boolean preview = ModuleManager.editing();
        String trackKey = playing == null ? null : playing.artKey() + "" + playing.title();
        boolean previewLyrics = false;
        // While editing the HUD with no usable synced lyrics, preview lines and a fixed preview
        // position stand in, and the key is replaced so preview blocks never mix with a real
        // track's blocks.
        if ((lines.isEmpty() || !synced) && preview) {
            lines = (List<Lyrics.Line>) LyricsStyle.previewField.get(null);
            synced = true;
            clockMs = LyricsStyle.previewPosField.getLong(null);
            trackKey = StringDecoder.decode("");
            previewLyrics = true;
        }
        // Parsed as (nothing playing and not editing) or no lines or unsynced; clearing here stops
        // stale blocks from reappearing later.
        if (playing == null && !preview || lines.isEmpty() || !synced) { activeLines.clear(); return; }

        long nowNanos = System.nanoTime();
        // dt is capped at 0.1 s, so after a 2 s stall drift and clock advance by only 0.1 s
        // instead of jumping.
        float dt = lastFrameNanos == 0 ? 0f : Math.min(0.1f, (nowNanos - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = nowNanos;

        boolean uppercase = LyricsStyle.isPillStyle();
        float layoutScale = HudAnchors.currentScale();
        // A new track, a change of casing or a change of layout scale invalidates every laid-out
        // block, so all are dropped and the clock snaps.
        if (!Objects.equals(trackKey, lastTrackKey) || uppercase != lastUppercase || layoutScale != lastScale) {
            lastTrackKey = trackKey;
            activeLines.clear();
            smoothedTimeMs = clockMs;
            lastUppercase = uppercase;
            lastScale = layoutScale;
        } else if (Math.abs(clockMs - smoothedTimeMs) > 450) {
            // seek — release stale lines
            smoothedTimeMs = clockMs;
            int idx = LyricsFetcher.findLineIndex(lines, clockMs);
            long now = System.nanoTime();
            for (FloatingLine fl : activeLines) {
                if (fl.exitNanos == 0 && (fl.lineIndex > idx || fl.lineIndex < idx - 4)) fl.exitNanos = now;
            }
        } else {
            // The clock advances on real time only while playing; the preview position stays
            // fixed.
            if (playingNow && !previewLyrics) smoothedTimeMs += dt * 1000.0;
            // Fraction of the remaining error closed this frame, e.g. dt 0.05 gives 0.3; since dt
            // is capped at 0.1 it never exceeds 0.6.
            double blend = Math.min(1.0, dt * 6.0);
            smoothedTimeMs += (clockMs - smoothedTimeMs) * blend;
        }

        long timeMs = Math.round(smoothedTimeMs);
        float width = HudScale.width();
        float height = HudScale.height();
        SdfFont font = TextRenderer.regularFont;

        // spawnIdx starts as the current line and may move one ahead below.
        int currentIdx = LyricsFetcher.findLineIndex(lines, timeMs);
        int spawnIdx = currentIdx;
        // Spawns the next line early when it starts within 120 ms, e.g. next at 5000 ms and time
        // 4890 ms gives 110, so it is spawned.
        if (currentIdx + 1 < lines.size() && lines.get(currentIdx + 1).ms() - timeMs < 120) spawnIdx = currentIdx + 1;
        // isLineActive stops the same line from being created again every frame while it is on
        // screen.
        if (spawnIdx >= 0 && spawnIdx < lines.size() && !isLineActive(spawnIdx)) {
            Lyrics.Line line = lines.get(spawnIdx);
            if (line.text() != null && !line.text().isBlank()) {
                // The layout end is the next line's start, or 6 s after this line's start for the
                // last line.
                long endMs = spawnIdx + 1 < lines.size() ? lines.get(spawnIdx + 1).ms() : line.ms() + 6000;
                FloatingLine created = createLine(spawnIdx, line, endMs, font, uppercase, layoutScale, width, height, trackKey, nowNanos);
                // createLine returns null when word timing yields no words.
                if (created != null) activeLines.add(created);
            }
        }

        // Walks newest to oldest over non-exiting blocks, so only the two newest can stay once the
        // limit is reached.
        int maxVisible = 2;
        int visibleCount = 0;
        for (int i = activeLines.size() - 1; i >= 0; i--) {
            FloatingLine fl = activeLines.get(i);
            if (fl.exitNanos != 0) continue;
            visibleCount++;
            boolean limitExceeded = visibleCount > maxVisible;
            // A non-current block expires at endMs + 2600 + 1500 = endMs + 4100 ms when maxVisible
            // is 2.
            boolean expired = timeMs > fl.endMs + LINE_HOLD_MS + (maxVisible - 1) * 1500L && fl.lineIndex != currentIdx;
            // The current line is held longer, until 5200 ms past its end.
            boolean longPassed = fl.lineIndex == currentIdx && timeMs > fl.endMs + LINE_HOLD_MS * 2;
            // After a backward seek, blocks for lines after the spawn index are released.
            boolean futureLine = fl.lineIndex > spawnIdx;
            if (limitExceeded || expired || longPassed || futureLine) fl.exitNanos = nowNanos;
        }
        // Exiting blocks are removed only once their 700 ms fade has finished.
        activeLines.removeIf(fl -> fl.exitNanos != 0 && nowNanos - fl.exitNanos > EXIT_FADE_MS * 1_000_000L);

        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        float hudScale = ((HudElement) module).getHudScale();
        // Scales by 1/hudScale about the anchor point, e.g. hudScale 2 gives 0.5, so the anchor
        // stays fixed while everything else shrinks toward it.
        if (hudScale != 1f && ((HudElement) module).shouldRenderHud()) {
            int anchorX = LyricsStyle.hudXField.getInt(module);
            int anchorY = LyricsStyle.hudYField.getInt(module);
            pose.translate(anchorX, anchorY);
            pose.scale(1f / hudScale, 1f / hudScale);
            pose.translate(-anchorX, -anchorY);
        }

        int lyricColor = LyricsStyle.getLyricColor(module);
        float baseScale = scaleSetting.getFloatValue();
        boolean drawShadow = shadowSetting.getValue();
        boolean highlightCurrent = highlightSetting.getValue();
        boolean animate = animateSetting.getValue();

        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        TextRenderer.beginBatch();
        for (FloatingLine fl : activeLines) {
            float age = (nowNanos - fl.spawnNanos) / 1_000_000_000f;
            // Exit progress goes from 0 to 1 over 700 ms after exitNanos.
            float exitProgress = fl.exitNanos == 0 ? 0f : Math.min(1f, (nowNanos - fl.exitNanos) / 700_000_000f);
            float dim = 0f;
            // Non-current blocks dim over 900 ms after their end, to at most 35% less alpha; 450
            // ms past end gives dim 0.5 and a factor of 0.825.
            if (fl.lineIndex != currentIdx && fl.exitNanos == 0) dim = Math.min(1f, Math.max(0f, (timeMs - fl.endMs) / 900f));
            float lineAlpha = (1f - easeOutCubic(exitProgress)) * (1f - 0.35f * dim);
            if (lineAlpha <= 0.01f) continue;

            // Drift distance grows with age and with the scale setting.
            float gt = baseScale * age;
            // Sine and cosine wobble with a per-block phase keeps blocks from moving in step;
            // exiting blocks also rise up to 10 units.
            float drawX = fl.x + fl.velX * gt + (float) Math.sin(age * 0.9 + fl.phase) * 2.2f * baseScale;
            float drawY = fl.y + fl.velY * gt + (float) Math.cos(age * 0.7 + fl.phase * 1.3) * 1.6f * baseScale
                - 10f * easeOutCubic(exitProgress) * Math.max(0.3f, baseScale);
            // Keeps the block 6 units from the edges and 40 from the bottom; clamp centres it when
            // the block is larger than the free space.
            drawX = clamp(drawX, 6f + fl.width / 2f, width - 6f - fl.width / 2f);
            drawY = clamp(drawY, 6f + fl.height / 2f, height - 40f - fl.height / 2f);

            pose.pushMatrix();
            pose.translate(drawX, drawY);
            // Rotation is stored in degrees and converted to radians.
            if (animate && fl.rotation != 0f) pose.rotate(fl.rotation * 0.017453292f);

            for (int wi = 0; wi < fl.words.size(); wi++) {
                WordTiming.Segment w = fl.words.get(wi);
                // A word stays hidden until 40 ms before it starts.
                if (timeMs < w.start() - WORD_LEAD_MS) continue;
                // At exactly the word's start, wordAge is 40/230, about 0.17; it reaches 1 at 190
                // ms after the start.
                float wordAge = Math.min(1f, (timeMs - w.start() + WORD_LEAD_MS) / (float) WORD_FADE_MS);
                // Size grows from 55% with a small overshoot via easeOutBack, and shrinks by up to
                // 12% while exiting.
                float size = fl.fontSize * (0.55f + 0.45f * easeOutBack(wordAge))
                    * (1f - 0.12f * easeOutCubic(exitProgress));
                // Word alpha saturates at a wordAge of 0.625.
                float alpha = lineAlpha * Math.min(1f, wordAge * 1.6f);
                // The karaoke window lasts from the word's start to 200 ms after its end.
                boolean karaoke = timeMs >= w.start() && timeMs < w.end() + 200;
                // After the word ends, fill ramps from 0 to 1 over 450 ms, moving the blend factor
                // from 0.25 to 1.0.
                float fill = Math.min(1f, Math.max(0f, (timeMs - w.end()) / 450f));
                int gray = karaoke ? LyricsDraw.blendColor(lyricColor, BASE_COLOR, 0.15f)
                    : LyricsDraw.blendColor(lyricColor, BASE_COLOR, 0.25f + 0.75f * fill);
                // Only the current line gets tinted, and only when highlighting is on; other lines
                // use the base colour.
                if (fl.lineIndex != currentIdx || !highlightCurrent) gray = BASE_COLOR;

                String text = applyCase(w.text(), uppercase);
                // The shrunk word is centred on its laid-out slot; subtracting half the block size
                // makes the origin the block centre, where the pose was translated.
                float charW = fl.wordWidths[wi] * size / fl.fontSize;
                float wx = fl.baseXs[wi] + (fl.wordWidths[wi] - charW) / 2f - fl.width / 2f;
                // Vertically centred in its row, plus an offset of up to 3 units that settles to
                // 0; the easeOutBack overshoot briefly lifts the word above its row.
                float wy = fl.baseYs[wi] + (fl.fontSize - size) / 2f - fl.height / 2f
                    + (1f - easeOutBack(wordAge)) * 3f;

                if (drawShadow) {
                    // Sung words get a stronger, full-colour glow than the others.
                    float shBase = karaoke ? 0.7f : 0.3f;
                    TextRenderer.drawTextGlow(graphics, font, text, wx, wy, size,
                        LyricsDraw.withAlpha(karaoke ? lyricColor : LyricsDraw.blendColor(lyricColor, BASE_COLOR, 0.5f), alpha * shBase),
                        karaoke ? 1f : 0.6f);
                }
                TextRenderer.drawText(graphics, font, text, wx, wy, size,
                    LyricsDraw.withAlpha(gray, alpha), drawShadow);
            }
            pose.popMatrix();

            // Only non-exiting blocks count toward the bounds, measured as unrotated rectangles.
            if (fl.exitNanos == 0) {
                minX = Math.min(minX, drawX - fl.width / 2f);
                maxX = Math.max(maxX, drawX + fl.width / 2f);
                minY = Math.min(minY, drawY - fl.height / 2f);
                maxY = Math.max(maxY, drawY + fl.height / 2f);
            }
        }
        TextRenderer.endBatch(graphics);
        pose.popMatrix();

        // Publish the bounds of the lines currently on screen to the lyrics bar
        Object bar = LyricsStyle.lyricsBarField.get(module);
        Field f = LyricsStyle.getBoundsField(bar);
        // Bounds are written only when at least one block was measured; otherwise the bar keeps
        // its previous value.
        if (f != null && minX < maxX) {
            f.set(bar, new int[] {(int) minX, (int) minY, (int) Math.ceil(maxX - minX), (int) Math.ceil(maxY - minY)});
        }
    }

    // ---- Layout ----

    private static boolean isLineActive(int idx) {
        for (FloatingLine fl : activeLines) if (fl.lineIndex == idx) return true;
        return false;
    }

    /**
     * Builds a block by measuring the words, greedy-wrapping them into centred rows, and picking
     * the best-scoring of 40 random positions.
     */
    private static FloatingLine createLine(int lineIndex, Lyrics.Line line, long endMs, SdfFont font,
                                           boolean uppercase, float layoutScale, float width, float height,
                                           String trackKey, long nowNanos) {
        List<WordTiming.Segment> words = WordTiming.getWords(line, endMs);
        if (words.isEmpty()) return null;
        // Seeding from track key, line start and text makes a re-spawned line get the same size
        // and motion, and the same candidate spots.
        SplittableRandom rng = new SplittableRandom(Objects.hash(trackKey, line.ms(), line.text()));

        // Font size is the base size times the layout scale times a random factor from 0.92 to
        // 1.14.
        float fontSize = BASE_FONT_SIZE * layoutScale * (0.92f + 0.22f * (float) rng.nextDouble());
        float wordGap = TextRenderer.measureWidth(font, StringDecoder.decode(""), fontSize);
        float rowHeight = fontSize * 1.22f;

        int n = words.size();
        float[] widths = new float[n];
        float rawBlockWidth = 0f;
        for (int i2 = 0; i2 < n; i2++) {
            widths[i2] = TextRenderer.measureWidth(font, applyCase(words.get(i2).text(), uppercase), fontSize);
            // Each word adds one gap, so the raw width includes a trailing gap.
            rawBlockWidth += widths[i2] + wordGap;
        }

        // Greedy wrap — at most ~34% of screen width per row
        float maxRowWidth = Math.max(fontSize * 6, Math.min(width * 0.34f, Math.max(rawBlockWidth / 3f, Math.min(rawBlockWidth, width * 0.2f))));
        List<int[]> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        int rowStart = 0;
        float rowWidth = 0f;
        for (int i2 = 0; i2 < n; i2++) {
            float advance = (i2 > rowStart ? wordGap : 0f) + widths[i2];
            // The first word of a row is placed even if it is wider than the limit, so no row is
            // empty.
            if (i2 > rowStart && rowWidth + advance > maxRowWidth) {
                rows.add(new int[] {rowStart, i2});
                rowWidths.add(rowWidth);
                rowStart = i2;
                // A new row starts with the word's width and no leading gap.
                rowWidth = widths[i2];
            } else {
                rowWidth += advance;
            }
        }
        // The last open row is always appended.
        rows.add(new int[] {rowStart, n});
        rowWidths.add(rowWidth);

        float blockWidth = 0f;
        for (Float w : rowWidths) blockWidth = Math.max(blockWidth, w);
        // Subtracts one inter-row gap, e.g. 2 rows at fontSize 12 (rowHeight 14.64) give 29.28 -
        // 2.64 = 26.64.
        float blockHeight = rows.size() * rowHeight - (rowHeight - fontSize);

        float[] xs = new float[n], ys = new float[n];
        for (int r = 0; r < rows.size(); r++) {
            // Each row is centred within the widest row.
            float cursor = (blockWidth - rowWidths.get(r)) / 2f;
            for (int i2 = rows.get(r)[0]; i2 < rows.get(r)[1]; i2++) {
                xs[i2] = cursor;
                ys[i2] = r * rowHeight;
                cursor += widths[i2] + wordGap;
            }
        }

        // Scatter — score random candidate spots, avoiding the centre, the bottom-centre strip and other lines
        float bestX = width * 0.5f, bestY = height * 0.30f;
        // Every finite score beats this, so the first candidate replaces the default position.
        float bestScore = -Float.MAX_VALUE;
        for (int c = 0; c < 40; c++) {
            // Candidate centres span from 0.2 of the width plus half the block, across at least 1
            // unit.
            float cx = (float) (width * 0.2 + blockWidth / 2f + rng.nextDouble() * Math.max(1.0, width * 0.66 - blockWidth));
            float topFraction = HudAnchors.getTopFraction();
            float bottomFraction = HudAnchors.getBottomFraction();
            float cy = (float) (height * topFraction + blockHeight / 2f
                + rng.nextDouble() * Math.max(1f, height * (bottomFraction - topFraction) - blockHeight));
            float score = 0f;
            float halfW = blockWidth / 2f, halfH = blockHeight / 2f;
            // keep centre empty so lyrics don't stack around it
            float dxCentre = Math.max(0, Math.abs(cx - width / 2f) - halfW);
            float dyCentre = Math.max(0, Math.abs(cy - height / 2f) - halfH);
            // Elliptical test on the distance past the block's half extent; below 1 means the
            // block reaches the central ellipse.
            float insideCentre = (dxCentre * dxCentre) / (width * width * 0.016f) + (dyCentre * dyCentre) / (height * height * 0.02f);
            if (insideCentre < 1f) score -= 1000f;
            // avoid the strip near the bottom centre
            if (cy + halfH > height - 70f && Math.abs(cx - width / 2f) < 120f + halfW) score -= 1000f;
            for (FloatingLine other : activeLines) {
                // Largest axis separation between the rectangles; negative when they overlap.
                float gap = Math.max(
                    Math.abs(cx - other.x) - (blockWidth + other.width) / 2f,
                    Math.abs(cy - other.y) - (blockHeight + other.height) / 2f);
                // Exiting blocks are penalised only when nearly touching.
                if (other.exitNanos != 0) {
                    if (gap < 6f) score -= 200f;
                    continue;
                }
                if (gap < 8f) score -= 500f;
                // Spacing from live blocks earns points, counted up to 140 units.
                score += Math.min(gap, 140f) * 0.6f;
            }
            // Pulls candidates toward the configured vertical centre fraction; random jitter of up
            // to 25 breaks ties.
            score -= Math.abs(cy - height * HudAnchors.getCenterFraction()) * 0.15f;
            score += (float) rng.nextDouble() * 25f;
            if (score > bestScore) { bestScore = score; bestX = cx; bestY = cy; }
        }

        double dir = rng.nextDouble() * Math.PI * 2;
        float speed = 2.2f + 2.8f * (float) rng.nextDouble();
        float velX = (float) Math.cos(dir) * speed;
        // Vertical speed is damped to 60% and biased upward by 1.2.
        float velY = (float) Math.sin(dir) * speed * 0.6f - 1.2f;
        float rotation = (float) (rng.nextDouble() * 8 - 4);
        // Rotation is up to ±4 degrees; tilts under 1.2 degrees are snapped to none.
        if (Math.abs(rotation) < 1.2f) rotation = 0f;
        long lineEnd = words.get(words.size() - 1).end();
        float phase = (float) (rng.nextDouble() * 6.28);

        return new FloatingLine(lineIndex, words, xs, ys, widths, blockWidth, blockHeight, fontSize,
            bestX, bestY, velX, velY, phase, rotation, nowNanos, lineEnd);
    }

    private static String applyCase(String s, boolean uppercase) {
        // Locale.ROOT keeps case mapping independent of the user's locale, for example Turkish
        // dotted and dotless i.
        return uppercase ? s.toUpperCase(Locale.ROOT) : s;
    }

    private static float clamp(float v, float min, float max) {
        // When the range is inverted because the block is too large, the midpoint is returned.
        return min > max ? (min + max) / 2f : Math.max(min, Math.min(max, v));
    }

    private static float easeOutCubic(float t) {
        float inv = 1f - t;
        // Maps 0 to 0 and 1 to 1; 0.5 gives 0.875.
        return 1f - inv * inv * inv;
    }

    private static float easeOutBack(float t) {
        final float overshoot = 1.70158f;
        final float scaledOvershoot = overshoot + 1f;
        float u = t - 1f;
        // Maps 0 to 0 and 1 to 1, overshooting in between; t 0.7 gives about 1.08.
        return 1f + scaledOvershoot * u * u * u + overshoot * u * u;
    }
}
