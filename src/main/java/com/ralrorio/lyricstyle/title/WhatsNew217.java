/*
 * Shows a full-screen "what's new" card, once per card id, until the user dismisses it, and fades
 * and slides the card in and out across frames. shouldShow decides from a cached read of a JSON
 * "seen" list kept beside the config file. render lays out and paints the card each frame inside
 * an ImGui frame. When the button is clicked or Enter is pressed, render starts the close
 * animation and records the id through markSeen. Static fields carry the animation timestamps, the
 * seen cache and a learned height correction from one frame to the next.
 */
package com.ralrorio.lyricstyle.title;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.gui.imgui.DrawUtil;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class WhatsNew217 {
  /**
   * Set once at class load from the build id, so each build id gets its own entry in the seen
   * list.
   */
  public static final String CARD_ID = BuildInfo.getBuildId();
  private static final String ANNOUNCE_FILE = "crescent-announce.json";

  private WhatsNew217() {}

  private static Path announcePath() {
    // The announcement file sits in the same directory as the config path.
    return ConfigManager.path().resolveSibling(ANNOUNCE_FILE);
  }

  /**
   * A null seenCache means the file has not been read yet. shownAt and dismissedAt are millisecond
   * timestamps, with -1 meaning unset.
   */
  private static Boolean seenCache = null;
  private static boolean shownThisRun = false;
  private static long shownAt = -1;
  private static long dismissedAt = -1;

  /**
   * The system property crescent.noAnnounce suppresses the card. markSeen sets seenCache true, but
   * dismissedAt stays non-negative until render clears it about 220 ms later, so the card keeps
   * drawing through its close animation.
   */
  public static boolean shouldShow() {
    if (Boolean.getBoolean("crescent.noAnnounce")) return false;
    if (seenCache == null) seenCache = hasSeen();
    return !seenCache || dismissedAt >= 0;
  }

  /**
   * Also true for the rest of the run once the card has been shown, even after it is dismissed.
   */
  public static boolean isVisible() {
    return shouldShow() || shownThisRun;
  }

  /**
   * True only if the file's "seen" array contains CARD_ID. A missing file, a missing key, bad JSON
   * or a non-string element all count as not seen, and read errors are logged at debug level.
   */
  private static boolean hasSeen() {
    try {
      Path file = announcePath();
      if (!Files.exists(file)) return false;
      JsonObject obj = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
      if (!obj.has("seen")) return false;
      for (JsonElement el : obj.getAsJsonArray("seen")) {
        if (CARD_ID.equals(el.getAsString())) return true;
      }
    } catch (Throwable err) {
      Crescent.LOG.debug("announce read failed", err);
    }
    return false;
  }

  /**
   * The cache is set before writing, so the card stops showing this run even if saving fails.
   * Existing file content is kept and CARD_ID is appended only if absent. If the file cannot be
   * parsed, a fresh object replaces it.
   */
  private static void markSeen() {
    seenCache = true;
    try {
      Path file = announcePath();
      JsonObject obj = new JsonObject();
      try {
        if (Files.exists(file)) obj = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
      } catch (Throwable ignored) {
        // Ignored
      }
      JsonArray seen = obj.has("seen") ? obj.getAsJsonArray("seen") : new JsonArray();
      boolean present = false;
      for (JsonElement el : seen) if (CARD_ID.equals(el.getAsString())) present = true;
      if (!present) seen.add(CARD_ID);
      obj.add("seen", seen);
      Files.createDirectories(file.getParent());
      Files.writeString(file, obj.toString());

      // A second file beside it gets CosmeticsSync's version text when that text is non-empty.
      // Failures here don't affect the seen list, which has already been written.
      try {
        String ver = CosmeticsSync.myVersion();
        if (ver != null && !ver.isEmpty()) {
          Files.writeString(file.resolveSibling("crescent-whatsnew.txt"), ver);
        }
      } catch (Throwable ignored) {
      }
      Crescent.LOG.info("[Crescent] What's new in " + BuildInfo.getVersion() + " dismissed (card " + CARD_ID + ")");
    } catch (Throwable err) {
      Crescent.LOG.warn("announce save failed", err);
    }
  }
  /**
   * icon picks a glyph in drawIcon, and values with no case there get the default bar shape.
   */
  private record Row(int icon, String title, String body) {}

  private static final Row[] ROWS = new Row[] {
    new Row(3, "Crescent and Vex, together",
        "The best of VexClient, rebuilt in the Crescent style. Everything new starts off until you turn it on."),
    new Row(1, "",
        "CPS, combo, TPS, speed, clock, memory, health, potions, server info and more. Move titles too."),
    new Row(4, "Freelook, ragdolls and item physics",
        "Hold Alt to look around without turning. Things you kill go limp and tumble, and dropped items lie flat."),
    new Row(5, "Skies, fog and cleaner fights",
        "18 one-click skies, No Fog, Hide Plants, No Particles, PvP Visuals, TNT timer and glint color."),
    new Row(0, "Instant replay",
        "Turn on Clips and press F9 to save the last 20 seconds as a video."),
  };

  /**
   * RGBA components in the 0 to 1 range; colorU32 and fadeColor multiply the alpha component by a
   * fade factor.
   */
  private static final float[] ACCENT = {0.486f, 0.361f, 1.000f, 1f};
  private static final float[] HIGHLIGHT = {0.655f, 0.545f, 0.980f, 1f};
  private static final float[] BACKGROUND = {0.075f, 0.063f, 0.141f, 1f};

  /**
   * Cubic ease-out clamped to 0..1. For example, t = 0.5 gives 1 - 0.5³ = 0.875, so most of the
   * motion happens early.
   */
  private static float easeOut(float t) {
    t = Math.max(0f, Math.min(1f, t));
    float i = 1f - t;
    return 1f - i * i * i;
  }

  private static int colorU32(float[] c, float a) {
    return ImGui.getColorU32(c[0], c[1], c[2], c[3] * a);
  }

  private static int color(float r, float g, float b, float a) {
    return ImGui.getColorU32(r, g, b, a);
  }

  /**
   * Divides the font's size by Im.bake() so text heights are in the same units as the layout
   * constants.
   */
  private static float scaledFontSize(ImFont font) {
    return font.getFontSize() / Im.bake();
  }

  private static float[] fadeColor(float[] color, float alpha) {
    return new float[]{color[0], color[1], color[2], color[3] * alpha};
  }

  // Difference between the measured and the estimated card height, learned once the card is fully open
  private static float extraHeight = 0f;
  /**
   * Lets the crescent.vexdebug layout dump be logged only once per run.
   */
  private static boolean debugLogged = false;

  /**
   * When blocked is true, the frame is skipped without touching any timing or seen state.
   */
  public static void render(boolean blocked) {
    if (!shouldShow() || blocked) return;

    long now = System.currentTimeMillis();
    // The first drawn frame records the start time for every animation and logs the showing once.
    if (shownAt < 0) {
      shownAt = now;
      shownThisRun = true;
      Crescent.LOG.info("[Crescent] What's new in " + BuildInfo.getVersion() + " shown (card " + CARD_ID + ")");
    }
    // open reaches 1 after 420 ms. close falls from 1 to 0 over the 200 ms after dismissal; for
    // example, at 100 ms, close = 1 - 0.875 = 0.125. fade takes the smaller of the two, so opening
    // and closing never brighten each other.
    float open = easeOut((now - shownAt) / 420.0f);
    float close = dismissedAt < 0 ? 1f : 1f - easeOut((now - dismissedAt) / 200f);
    float fade = Math.min(open, close);
    // A little after the close fade ends, dismissedAt resets to -1. From then on shouldShow sees
    // seenCache true and returns false.
    if (dismissedAt >= 0 && now - dismissedAt > 220) {
      dismissedAt = -1;
      return;
    }

    float screenW = ImGui.getIO().getDisplaySizeX();
    float screenH = ImGui.getIO().getDisplaySizeY();

    // The window covers the whole display and takes focus each frame, so its backdrop dims
    // everything behind the card.
    ImGui.setNextWindowPos(0, 0);
    ImGui.setNextWindowSize(screenW, screenH);
    ImGui.setNextWindowFocus();
    // style var 2: window padding
    ImGui.pushStyleVar(2, 0f, 0f);
    // 431: no title bar, resize, move, scrollbar, collapse, background or saved settings
    ImGui.begin("##crescent-whatsnew-219", 431);
    ImGui.popStyleVar();

    ImDrawList draw = ImGui.getWindowDrawList();

    draw.addRectFilled(0, 0, screenW, screenH, color(0.02f, 0.015f, 0.05f, 0.62f * fade));

    // Each font falls back to a lighter style when the preferred one is not loaded.
    ImFont f18 = Im.h3 != null ? Im.h3 : Im.bold;
    ImFont f15 = Im.bold != null ? Im.bold : Im.body;
    ImFont f14 = Im.body;
    ImFont fBuild = Im.sora12 != null ? Im.sora12 : Im.body;

    float pad = 26f;
    float iconSize = 34f;
    float gapY = 16f;
    float gapHead = 22f;
    float footH = 38f;
    float footGap = 8f;

    // Estimated height of the fixed parts: 32 for the logo row, plus the title, the subtitle and
    // the footer button.
    float headH = 32f + scaledFontSize(f18) + 6f + scaledFontSize(f14) + 8f + footH;
    // The card starts 540 wide, or the screen width minus 48 when that is smaller.
    float cardW = Math.min(540f, screenW - 48f);

    // Second pass widens the card when the rows do not fit vertically
    List<List<String>> wraps = new ArrayList<>();
    float rowsHeight = 0;
    // If the estimated layout fits within screenH - 24 on pass 0, the loop stops. Otherwise the
    // rows are re-wrapped at up to 760 wide, unless that width is not really wider. Pass 1 always
    // stops.
    for (int pass = 0; pass < 2; pass++) {
      float textW = cardW - pad * 2 - iconSize - 14f;
      wraps.clear();
      rowsHeight = 0;
      for (Row r : ROWS) {
        List<String> ls = wrapText(f14, r.body, textW);
        wraps.add(ls);
        // Each row is as tall as the icon or as its title plus wrapped lines, whichever is taller.
        // For example, a 15-unit title and three 14-unit lines give 15 + 4 + 3 × 16 = 67, which
        // beats 34.
        rowsHeight += Math.max(iconSize, scaledFontSize(f15) + 4f + ls.size() * (scaledFontSize(f14) + 2f));
      }
      float wider = Math.min(760f, screenW - 32f);
      if (pass == 1 || headH + rowsHeight + extraHeight + pad * 2 + gapHead + gapY * ROWS.length <= screenH - 24f) break;
      if (wider <= cardW + 1f) break;
      cardW = wider;
    }

    float usedHeight = headH + rowsHeight + extraHeight;
    float available = screenH - 24f;
    // When the layout is still too tall, padding and gaps shrink in proportion to the spare
    // height, each within its own bounds. With spare 100: pad = 18, gapHead = 12, and gapY = (100
    // - 36 - 12) / 5 = 10.4.
    if (usedHeight + pad * 2 + gapHead + gapY * ROWS.length > available) {
      float spare = Math.max(0f, available - usedHeight);
      pad = Math.max(12f, Math.min(26f, spare * 0.18f));
      gapHead = Math.max(8f, Math.min(22f, spare * 0.12f));
      gapY = Math.max(4f, Math.min(16f, (spare - pad * 2 - gapHead) / ROWS.length));
    }
    float bodyHeight = rowsHeight + gapY * ROWS.length;
    // Follows the same vertical order that the drawing code below uses. autoH then adds the
    // correction measured on earlier frames.
    float cardH = pad + 22f + 10f + scaledFontSize(f18) + 6f + scaledFontSize(f14) + gapHead +
        bodyHeight + footGap + footH + pad;
    float autoH = cardH + extraHeight;
    float cardX = Math.round((screenW - cardW) / 2f);

    float rise = 1f - open;
    // rise starts the card 22 units lower and eases it up into place. The top edge never goes
    // above 8.
    float centeredTop = Math.max(8f, (screenH - autoH) / 2f) + rise * 22f;
    float cardY = Math.round(centeredTop);

    // Six widening, faint rectangles shifted 6 units down build a soft shadow, and the loop after
    // them adds a faint accent glow.
    for (int k = 6; k >= 1; k--) {
      float e = k * 5f;
      draw.addRectFilled(cardX - e, cardY - e + 6f, cardX + cardW + e, cardY + autoH + e + 6f,
          color(0f, 0f, 0f, 0.045f * fade), 18f + e);
    }

    for (int k = 4; k >= 1; k--) {
      float spread = k * 3f;
      draw.addRectFilled(cardX - spread, cardY - spread, cardX + cardW + spread, cardY + autoH + spread,
          colorU32(ACCENT, 0.035f * fade), 18f + spread);
    }

    draw.addRectFilled(cardX, cardY, cardX + cardW, cardY + autoH, colorU32(BACKGROUND, 0.98f * fade), 18f);

    // The 120-unit top gradient is clipped to the card so its square corners don't show past the
    // rounded ones.
    draw.pushClipRect(cardX, cardY, cardX + cardW, cardY + autoH, true);
    int topTint = colorU32(ACCENT, 0.22f * fade);
    int zero = colorU32(ACCENT, 0f);
    draw.addRectFilledMultiColor(cardX, cardY, cardX + cardW, cardY + 120f, topTint,
        colorU32(HIGHLIGHT, 0.10f * fade), zero, zero);
    draw.popClipRect();

    draw.addRect(cardX, cardY, cardX + cardW, cardY + autoH, colorU32(HIGHLIGHT, 0.28f * fade), 18f, 0, 1.2f);
    // Two thin strips along the top edge are brightest at the centre and fade out toward the
    // corners.
    draw.addRectFilledMultiColor(cardX + 22f, cardY + 1f, cardX + cardW / 2f, cardY + 3f,
        colorU32(ACCENT, 0f), colorU32(ACCENT, fade), colorU32(ACCENT, fade), colorU32(ACCENT, 0f));
    draw.addRectFilledMultiColor(cardX + cardW / 2f, cardY + 1f, cardX + cardW - 22f, cardY + 3f,
        colorU32(HIGHLIGHT, fade), colorU32(HIGHLIGHT, 0f), colorU32(HIGHLIGHT, 0f), colorU32(HIGHLIGHT, fade));

    float logo = 22f;
    float logoX = cardX + pad;
    float logoY = cardY + pad;
    float lcx = logoX + logo / 2f;
    float lcy = logoY + logo / 2f;
    draw.addCircleFilled(lcx, lcy, logo / 2f + 5f, colorU32(ACCENT, 0.16f * fade), 32);
    // A zero texture handle skips the image, leaving only the tinted circle. The UV bounds draw
    // only the central part of the texture.
    class_2960 logoId = class_2960.method_60655("crescent", "textures/gui/logo.png");
    long logoTex = DrawUtil.texture(logoId);
    if (logoTex != 0) {
      float logoHalf = logo / 2f;
      draw.addImage(logoTex, lcx - logoHalf, lcy - logoHalf, lcx + logoHalf, lcy + logoHalf,
          0.140625f, 0.140625f, 0.859375f, 0.859375f, color(1f, 1f, 1f, fade));
    }

    String buildLabel = "BUILD " + BuildInfo.getVersion();
    float badgeW = DrawUtil.textWidth(fBuild, buildLabel) + 18f;
    float badgeX = logoX + logo + 12f;
    draw.addRectFilled(badgeX, logoY + 1f, badgeX + badgeW, logoY + 21f, colorU32(ACCENT, 0.22f * fade), 10f);
    draw.addRect(badgeX, logoY + 1f, badgeX + badgeW, logoY + 21f,
        colorU32(HIGHLIGHT, 0.45f * fade), 10f, 0, 1.0f);
    DrawUtil.drawText(fBuild, badgeX + 9f, logoY + 11f - scaledFontSize(fBuild) / 2f,
        new float[]{0.86f, 0.82f, 1f, fade}, buildLabel);

    // y advances by the same amounts that the height estimate used, so the estimate and the
    // drawing stay in step.
    float y = logoY + 32f;
    DrawUtil.drawText(f18, logoX, y, fadeColor(Im.INK, fade), "What's new in Build " + BuildInfo.getVersion());
    y += scaledFontSize(f18) + 6f;
    DrawUtil.drawText(f14, logoX, y, fadeColor(Im.SUB, fade), "One big update. Here is what's new.");
    y += scaledFontSize(f14) + gapHead;
    for (int i = 0; i < ROWS.length; i++) {
      Row r = ROWS[i];
      float rowH = Math.max(iconSize, scaledFontSize(f15) + 4f + wraps.get(i).size() * (scaledFontSize(f14) + 2f));

      // Rows slide in one after another
      float tin = easeOut((now - shownAt - 90L - i * 70) / 380f);
      // Row i starts 90 + 70·i ms after showing and takes 380 ms; for example, row 2 starts at 230
      // ms. Each row slides 10 units in from the right.
      float slide = 10f * (1f - tin);
      float ai = fade * tin;

      float iconX = logoX + slide;
      float iconY = y;
      drawIcon(draw, r.icon, iconX, iconY, iconSize, ai);
      float tx = logoX + iconSize + 14f + slide;
      DrawUtil.drawText(f15, tx, y, fadeColor(Im.INK, ai), r.title);
      float by = y + scaledFontSize(f15) + 4f;
      for (String line : wraps.get(i)) {
        DrawUtil.drawText(f14, tx, by, fadeColor(Im.SUB, ai), line);
        by += scaledFontSize(f14) + 2f;
      }
      y += rowH + gapY;
    }

    // The button is right-aligned in the footer, below the last row's trailing gap.
    float bb = y + footGap;
    float btnW = 150f;
    boolean clicked = ImLayout.button("", cardX + cardW - pad - btnW, bb, btnW, footH, true, true);
    // Removing the rise offset makes the measured height independent of the slide-in animation.
    float realTop = cardY - rise * 22f;
    float realHeight = bb + footH + pad - realTop;
    if (open >= 0.999f && !debugLogged && Boolean.getBoolean("crescent.vexdebug")) {
      debugLogged = true;
      Crescent.LOG.info("" + screenW + "" + screenH + ""
          + cardH + " real=" + realHeight + ""
          + pad + " gap=" + gapY + " fixed=" + usedHeight + ""
          + cardY + " bake=" + Im.bake()
          + "" + ImGui.getIO().getDisplayFramebufferScaleY()
          + " fontGlobal=" + ImGui.getIO().getFontGlobalScale());
    }
    // Once the card is fully open, a gap of more than 0.5 between where drawing ended and cardH is
    // stored as extraHeight, never below 0. Later frames use it both in the fit test and in the
    // drawn height; for example, cardH 400 with realHeight 412 gives 12.
    if (open >= 0.999f && Math.abs(realHeight - cardH - extraHeight) > 0.5f) {
      extraHeight = Math.max(0f, realHeight - cardH);
      if (Boolean.getBoolean("crescent.vexdebug")) {
        Crescent.LOG.info("" + screenW + "" + screenH + ""
            + cardH + " real=" + realHeight);
      }
    }

    // ImGui key codes for Enter and keypad Enter
    boolean keyDismiss = ImGui.isKeyPressed(525) ||
        ImGui.isKeyPressed(627);
    // Only the first dismissal counts. markSeen saves the id, and the close animation runs from
    // now.
    if ((clicked || keyDismiss) && dismissedAt < 0) {
      dismissedAt = now;
      markSeen();
    }

    // Pairs with the begin above. The only early return comes before begin, so every path that
    // opens the window also closes it.
    ImGui.end();
  }

  /**
   * Draws a rounded gradient tile with a border, then a white glyph chosen by icon: 0 a triangle,
   * 1 three bullet lines, 3 a crescent, 4 an eye, 5 a sun over a line, 9 a note. Any other value
   * draws a half-filled bar.
   */
  private static void drawIcon(ImDrawList draw, int icon, float x, float y, float size, float alpha) {
    draw.addRectFilledMultiColor(x, y, x + size, y + size,
        colorU32(ACCENT, 0.55f * alpha), colorU32(HIGHLIGHT, 0.45f * alpha),
        colorU32(ACCENT, 0.3f * alpha), colorU32(ACCENT, 0.4f * alpha));
    // The thicker outline in the background colour, one unit outside the tile, separates the tile
    // from the card's gradient.
    draw.addRect(x - 1f, y - 1f, x + size + 1f, y + size + 1f, colorU32(BACKGROUND, alpha), 10f, 0, 3f);
    draw.addRect(x, y, x + size, y + size, colorU32(HIGHLIGHT, 0.55f * alpha), 9f, 0, 1f);
    int ink = color(0.96f, 0.94f, 1f, alpha);
    float cx = x + size / 2f;
    float cy = y + size / 2f;
    switch (icon) {
      case 0 -> draw.addTriangleFilled(cx - 5f, cy - 7f, cx - 5f, cy + 7f, cx + 7f, cy, ink);
      case 1 -> {
        draw.addRectFilled(cx - 8f, cy - 7f, cx - 5f, cy - 4f, ink, 1f);
        draw.addRectFilled(cx - 3f, cy - 6.5f, cx + 8f, cy - 4.5f, ink, 1f);
        draw.addRectFilled(cx - 8f, cy - 1.5f, cx - 5f, cy + 1.5f, ink, 1f);
        draw.addRectFilled(cx - 3f, cy - 1f, cx + 8f, cy + 1f, ink, 1f);
        draw.addRectFilled(cx - 8f, cy + 4f, cx - 5f, cy + 7f, ink, 1f);
        draw.addRectFilled(cx - 3f, cy + 4.5f, cx + 8f, cy + 6.5f, ink, 1f);
      }
      case 3 -> {
        draw.addCircleFilled(cx, cy, 9f, ink, 32);
        draw.addCircleFilled(cx + 4.5f, cy - 3f, 8f, colorU32(ACCENT, 0.95f * alpha), 32);
      }
      case 4 -> {
        draw.addBezierCubic(cx - 10f, cy, cx - 5f, cy - 7f, cx + 5f, cy - 7f, cx + 10f, cy, ink, 2f, 16);
        draw.addBezierCubic(cx - 10f, cy, cx - 5f, cy + 7f, cx + 5f, cy + 7f, cx + 10f, cy, ink, 2f, 16);
        draw.addCircleFilled(cx, cy, 3.2f, ink, 16);
      }
      case 5 -> {
        draw.addCircleFilled(cx, cy + 2f, 5f, ink, 20);
        draw.addRectFilled(cx - 10f, cy + 5f, cx + 10f, cy + 7f, ink, 1f);
        draw.addLine(cx, cy - 9f, cx, cy - 6f, ink, 1.6f);
        draw.addLine(cx - 7f, cy - 4f, cx - 5f, cy - 2f, ink, 1.6f);
        draw.addLine(cx + 7f, cy - 4f, cx + 5f, cy - 2f, ink, 1.6f);
      }
      case 9 -> {
        draw.addCircleFilled(cx - 4f, cy + 6f, 4f, ink, 16);
        draw.addLine(cx - 0.5f, cy + 6f, cx - 0.5f, cy - 9f, ink, 2f);
        draw.addLine(cx - 0.5f, cy - 9f, cx + 7f, cy - 6f, ink, 2.4f);
      }
      default -> {
        draw.addRectFilled(cx - 10f, cy - 3.5f, cx + 10f, cy + 3.5f, color(0.96f, 0.94f, 1f, 0.30f * alpha), 3.5f);
        draw.addRectFilled(cx - 10f, cy - 3.5f, cx + 3f, cy + 3.5f, ink, 3.5f);
      }
    }
  }

  /**
   * Greedy word wrap: words are added to a line until the measured width would exceed maxW. A
   * single word wider than maxW still gets a line of its own. Empty text yields no lines.
   */
  private static List<String> wrapText(ImFont font, String text, float maxW) {
    List<String> out = new ArrayList<>();
    StringBuilder line = new StringBuilder();
    for (String word : text.split(" ")) {
      String candidate = line.isEmpty() ? word : line + " " + word;
      if (!line.isEmpty() && DrawUtil.textWidth(font, candidate) > maxW) {
        out.add(line.toString());
        line = new StringBuilder(word);
      } else {
        line = new StringBuilder(candidate);
      }
    }
    if (!line.isEmpty()) out.add(line.toString());
    return out;
  }
}
