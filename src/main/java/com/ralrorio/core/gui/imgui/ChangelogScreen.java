package com.ralrorio.core.gui.imgui;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImGui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/**
 * The changelog screen: a scrolling page of the release notes from CosmeticsSync, with a back arrow to the click gui.
 */
public final class ChangelogScreen extends ImScreen {
    private static final float padding = 20, maxContentWidth = 660, lineHeight = 19;
    private static final DateTimeFormatter dateFormat;

    // Display-time word wrap, rebuilt when the release list or the width changes.
    private final List<List<ChangelogPage.Line>> releasePages = new ArrayList<>();
    private List<CosmeticsSync.Release> releases;
    private float lastWidth;

    public ChangelogScreen() { super(strings[14]); }

    protected void method_25426() { CosmeticsSync.fetchReleases(); }
    @Override public boolean shutsOnMenuKey() { return true; }
    @Override public void method_25419() { ImLayout.closing = true; }

    /** Escape goes back to the click gui. */
    @Override protected boolean key(int keyCode) {
        if (bypass) return (keyCode & 1) != 0;
        if (keyCode == 256) {
            openClickGui();
            return true;
        }
        return false;
    }

    private static void openClickGui() { class_310.method_1551().method_1507(ClickGuiFacade.openSocialScreen()); }

    @Override protected void draw() {
        ImLayout.begin(strings[0], 0);
        drawHeader();
        float pageX = ImLayout.originX + 144, paneY = ImLayout.originY + 56, paneW = ImLayout.areaWidth - 144, paneH = ImLayout.areaHeight - 56;
        List<CosmeticsSync.Release> releaseList = CosmeticsSync.releases();
        if (releaseList.isEmpty()) {
            DrawUtil.drawText(Im.sub, pageX + padding, paneY + padding, Im.MUTE, strings[7]);
            DrawUtil.drawText(Im.sub, pageX + padding, paneY + padding + lineHeight, Im.MUTE, strings[9]);
            ImLayout.end();
            return;
        }
        float textWidth = Math.min(maxContentWidth, paneW - padding * 2);
        if (releaseList != releases || textWidth != lastWidth) layoutPages(releaseList, textWidth);
        String current = CosmeticsSync.myVersion();

        // One scrolling stack of release notes, laid out by hand.
        ImWidgets.beginChildRegion(strings[10], pageX + 1, paneY + 1, paneW - 2, paneH - 2);
        ImDrawList dl = ImGui.getWindowDrawList();
        float cx = pageX + padding, y = ImGui.getCursorScreenPosY() + padding - 1;
        for (int r = 0; r < releaseList.size(); r++) {
            CosmeticsSync.Release release = releaseList.get(r);
            if (r > 0) {
                dl.addLine(cx, y + 16, cx + textWidth, y + 16, DrawUtil.whiteAlpha(.06f));
                y += 33;
            }
            DrawUtil.drawText(Im.sora13, cx, DrawUtil.centeredY(Im.sora13, y, 20), Im.INK, release.version());
            if (release.version().equals(current)) {
                // The release this build runs gets a pill beside its version.
                float pillAt = cx + DrawUtil.textWidth(Im.sora13, release.version()) + 10;
                DrawUtil.fillRounded(dl, pillAt, y + 1, pillAt + (DrawUtil.textWidth(Im.label, strings[15]) + 14), y + 19, DrawUtil.color(ImLayout.accentFill), 5);
                DrawUtil.drawText(Im.label, pillAt + 7, DrawUtil.centeredY(Im.label, y + 1, 18), Im.ON_FILL, strings[1]);
            }
            if (release.at() > 0) {
                String when = dateFormat.format(Instant.ofEpochSecond(release.at()));
                DrawUtil.drawText(Im.label, cx + textWidth - DrawUtil.textWidth(Im.label, when), DrawUtil.centeredY(Im.label, y, 20), Im.MUTE, when);
            }
            y += 28;
            List<ChangelogPage.Line> lines = releasePages.get(r);
            if (lines.isEmpty()) { DrawUtil.drawText(Im.sub, cx, DrawUtil.centeredY(Im.sub, y, 24), Im.MUTE, strings[13]); y += 24; }
            for (int i = 0; i < lines.size(); i++) {
                ChangelogPage.Line line = lines.get(i);
                // A fresh note gets a little more room and leads with an accent dot.
                if ((line.first() || i > 0 && line.first())) {
                    if (line.first() && i > 0) y += 5;
                }
                if (line.first()) dl.addCircleFilled(cx + 2, y + 9.5f, 2f, DrawUtil.color(ImLayout.accent), 12);
                DrawUtil.drawText(Im.sub, cx + 14, DrawUtil.centeredY(Im.sub, y, lineHeight), Im.SUB, line.text());
                y += lineHeight;
            }
        }
        ImWidgets.endChildRegion(cx, y + padding);
        ImLayout.end();
    }

    // ── Header: a back arrow on the left ────────────────────────────────

    /** The heading and the back arrow. */
    private static void drawHeader() {
        // The back arrow: a round button that leads back to the click gui.
        float cx = ImLayout.originX + 144 + padding, top = ImLayout.originY;
        float py = DrawUtil.centeredY(Im.sora13, top, 56);
        ImGui.setCursorScreenPos(cx, top + 14);
        boolean back = ImGui.invisibleButton(strings[5], 28, 28);
        boolean arrowHovered = ImGui.isItemHovered();
        ImDrawList dl = ImGui.getWindowDrawList();
        dl.addCircleFilled(cx + 14, top + 28, 14, DrawUtil.color(arrowHovered ? Im.QUIET_HI : Im.QUIET), 32);
        dl.addCircle(cx + 14, top + 28, 14, DrawUtil.whiteAlpha(.16f), 32);
        int arrowColor = DrawUtil.color(arrowHovered ? Im.INK : Im.SUB);
        dl.addLine(cx + 15.5f, top + 23, cx + 10.5f, top + 28, arrowColor, 1.6f);
        dl.addLine(cx + 10.5f, top + 28, cx + 15.5f, top + 33, arrowColor, 1.6f);

        float tx = cx + 38;
        ImGui.setCursorScreenPos(tx, top + 18);
        back |= ImGui.invisibleButton(strings[6], DrawUtil.textWidth(Im.sora13, strings[3]), 20);
        DrawUtil.drawText(Im.sora13, tx, py, ImGui.isItemHovered() ? Im.INK : Im.SUB, strings[0]);
        DrawUtil.drawText(Im.sora13, ImLayout.drawCrumbSeparator(tx + DrawUtil.textWidth(Im.sora13, strings[0]) + 8, py), py, Im.INK, strings[12]);
        if (back) openClickGui();
    }

    /** Word wrap for display only, rebuilding the pages when the release list or the width changes. */
    private void layoutPages(List<CosmeticsSync.Release> releases, float contentWidth) {
        this.releases = releases;
        lastWidth = contentWidth;
        releasePages.clear();
        for (CosmeticsSync.Release release : releases) releasePages.add(wrapNotes(release.notes(), contentWidth));
    }

    /** Word wrap one release's notes into lines, with two-character line prefixes stripped. */
    static List<ChangelogPage.Line> wrapNotes(String notes, float width) {
        List<ChangelogPage.Line> lines = new ArrayList<>();
        for (String raw : notes.split(StringDecoder.decode(""))) {
            String line = raw.strip();
            if (line.startsWith(strings[11])) { line = line.substring(2).strip(); }
            else if (line.startsWith(strings[8])) line = line.substring(2).strip();
            else if (line.startsWith(strings[2])) line = line.substring(2).strip();
            if (line.isEmpty()) continue;
            boolean first = true;
            String current = "";
            for (String word : line.split(strings[16])) {
                String test = current.isEmpty() ? word : current + " " + word;
                if (current.isEmpty() || DrawUtil.textWidth(Im.sub, test) <= width - 14) current = test;
                else { lines.add(new ChangelogPage.Line(current, first)); first = false; current = word; }
            }
            lines.add(new ChangelogPage.Line(current, first));
        }
        return lines;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table; the decoded chunks are not kept.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = StringDecoder.decode("");
        int length = data.length();
        int step = 8;
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + step).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0 -> mask = 55;
                    case 1 -> mask = 105;
                    case 2 -> mask = 50;
                    case 3 -> mask = 112;
                    case 4 -> mask = 66;
                    case 5 -> mask = 37;
                    default -> mask = 99;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[count++] = new String(chars).intern();
            offset += step;
            if (offset < length) {
                step = data.charAt(offset);
                continue;
            }
            if (secondPart) break;
            length = (data = StringDecoder.decode("")).length();
            step = '\u0007';
            offset = -1;
            secondPart = true;
        }
        strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        dateFormat = DateTimeFormatter.ofPattern(strings[4]).withZone(ZoneId.systemDefault());
    }

}
