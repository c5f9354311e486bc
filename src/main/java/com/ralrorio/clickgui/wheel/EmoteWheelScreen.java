package com.ralrorio.clickgui.wheel;

import com.ralrorio.clickgui.ClickGuiScreens;
import com.ralrorio.clickgui.render.ClickGuiTheme;
import com.ralrorio.clickgui.render.ModuleIcons;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.gui.imgui.DrawUtil;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImScreen;
import com.ralrorio.core.gui.shell.WardrobeFacade;
import com.ralrorio.core.util.KeyInput;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImDrawFlags;
import imgui.flag.ImDrawListFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * Fullscreen emote wheel, drawn with ImGui.
 *
 * <ul>
 *   <li>Tap the bind → the wheel stays open; click a slice (or press 1–8)
 *       to equip it. Right click on the first page opens that slot in the
 *       wardrobe.</li>
 *   <li>Hold the bind → quick-select: releasing the key equips the slice
 *       under the cursor.</li>
 * </ul>
 *
 * Page 0 shows the wheel slots; further pages list the remaining emotes.
 */
public final class EmoteWheelScreen extends ImScreen {

    private static final int SLOT_COUNT = 8;
    private static final float SLOT_ANGLE = (float) (Math.PI / 4);

    /** Key the wheel was opened with, or -1 when opened without a key. */
    private final int key;

    private int hoveredSlot = -1;
    private boolean closePending; // released with no slice hovered — don't react to the release again
    private boolean committed;    // selection made; the wheel is hidden until the key is released

    /** 0 = the wheel slots, 1+ = pages of the emotes not on the wheel. */
    private int page;
    private long pageChangedAt;

    // Sampled pose for the vector body preview.
    private final float[][] sampleBuffer = new float[com.ralrorio.clickgui.wheel.WheelAnimation.partNames.length][com.ralrorio.clickgui.wheel.WheelAnimation.channelNames.length];
    private final float[] slotOpenAnim = new float[SLOT_COUNT]; // 0→1 hover reveal anim

    private long lastFrameAt;      // for the hover-reveal anim's dt
    private float screenWidth;
    private boolean rendered;      // the textured pass finished last frame
    private float centerX, centerY;
    private float outerRadius, innerRadius;
    // Page-pager hitbox for mouse paging (0 width = no pager this frame).
    private float pagerLeft, pagerTop, pagerWidth, pagerHeight;

    // Mouse position of the last drawn frame, used by the click handler.
    private float lastMouseX = -1;
    private float lastMouseY = -1;

    /** @param key GLFW key the wheel was opened from, or -1 when opened
     *  another way. */
    public EmoteWheelScreen(int key) {
        super(StringDecoder.decode(""));
        this.key = key;
    }

    // ---- Slot state ----

    /** Emotes from the wardrobe list that are not on the wheel slots. */
    private List<String> getUnslottedEmotes() {
        List<String> onWheel = new ArrayList<>();
        for (int i = 0; i < SLOT_COUNT; i++) onWheel.add(Cosmetics.wheelSlot(i));
        List<String> out = new ArrayList<>();
        for (String id : WardrobeFacade.emoteIds()) {
            if (!onWheel.contains(id)) out.add(id);
        }
        return out;
    }

    private int getPageCount() {
        return 1 + (getUnslottedEmotes().size() + SLOT_COUNT - 1) / SLOT_COUNT;
    }

    private String getSlotEmote(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return "";
        if (page == 0) {
            String emote = Cosmetics.wheelSlot(slot);
            return emote == null ? "" : emote;
        }
        List<String> unslotted = getUnslottedEmotes();
        int idx = (page - 1) * SLOT_COUNT + slot;
        return idx < unslotted.size() ? unslotted.get(idx) : "";
    }

    /** No vanilla background; the wheel draws its own. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25393() {
        // After commit the wheel is hidden; only the key's release matters.
        if (committed) {
            if (key < 0 || !KeyInput.isKeyDown(key)) method_25419();
            return;
        }

        // Hold-release quick-select: the key is up → use the hovered slice.
        if (key >= 0 && !closePending && !KeyInput.isKeyDown(key)) {
            activateHovered();
        }
    }

    private void activateHovered() {
        if (hoveredSlot < 0) {
            closePending = true;
            return;
        }
        activateSlot(hoveredSlot);
    }

    /** Equip the emote in a slot, or open the slot editor when it is empty. */
    private void activateSlot(int slot) {
        String slotEmote = getSlotEmote(slot);
        if (slotEmote.isEmpty()) {
            // Empty slot on the wheel page = slot editor.
            if (page == 0 && field_22787 != null) {
                field_22787.method_1507(ClickGuiScreens.openScreen("wardrobe:emotes:" + slot));
            } else {
                commitOrClose();
            }
            return;
        }
        // Clicking your equipped emote clears it.
        Cosmetics.setOwnEmote(slotEmote.equals(Cosmetics.getOwnEmote()) ? "" : slotEmote);
        commitOrClose();
    }

    /** While the open key is still held, mark committed and wait for its
     *  release; otherwise close now. */
    private void commitOrClose() {
        if (key >= 0 && KeyInput.isKeyDown(key)) committed = true;
        else method_25419();
    }

    // ---- Input ----

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (committed) return true;

        // Pager: left half pages back, right half forward.
        double mx2 = lastMouseX, my2 = lastMouseY;
        if (pagerWidth > 0 && my2 >= pagerTop && my2 <= pagerTop + pagerHeight
            && mx2 >= pagerLeft && mx2 <= pagerLeft + pagerWidth) {
            turnPage(mx2 < pagerLeft + pagerWidth / 2f ? -1 : 1);
            return true;
        }

        if (hoveredSlot < 0) {
            method_25419();
            return true;
        }

        if (click.method_74245() == 1) {
            // Right click: open the slot editor, only on the wheel page.
            if (page == 0 && field_22787 != null) {
                field_22787.method_1507(ClickGuiScreens.openScreen("wardrobe:emotes:" + hoveredSlot));
            }
            return true;
        }
        activateSlot(hoveredSlot);
        return true;
    }

    /** Mouse wheel turns emote pages. */
    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                   double horizontalAmount, double verticalAmount) {
        if (verticalAmount != 0) turnPage(verticalAmount > 0 ? -1 : 1);
        return true;
    }

    /** 1–8 picks directly; arrows turn pages. */
    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        if (committed && keyCode != GLFW.GLFW_KEY_ESCAPE) return true; // only Escape after a commit

        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_8) {
            activateSlot(keyCode - GLFW.GLFW_KEY_1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            turnPage(keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1);
            return true;
        }
        return super.method_25404(input);
    }

    /** Turn the emote page and restart the preview timer. */
    private void turnPage(int dir) {
        int count = getPageCount();
        if (count <= 1) {
            page = 0;
            return;
        }
        page = Math.floorMod(page + dir, count);
        pageChangedAt = System.currentTimeMillis();
    }

    // ---- Render ----

    private static int packColor(float r, float g, float b, float a) {
        return ImGui.getColorU32(r, g, b, a);
    }

    /** Covers the screen with a window and draws the wheel onto its draw
     *  list. Skipped after a commit, so the wheel vanishes on selection. */
    @Override
    protected void draw() {
        if (committed) return;
        float sw = imgui.ImGui.getIO().getDisplaySizeX();
        float sh = imgui.ImGui.getIO().getDisplaySizeY();
        imgui.ImGui.setNextWindowPos(0, 0);
        imgui.ImGui.setNextWindowSize(sw, sh);
        imgui.ImGui.pushStyleVar(2, 0f, 0f); // window padding
        boolean began = imgui.ImGui.begin(StringDecoder.decode(""),
            209839); // undecorated, unmovable, transparent, no saved settings or focus
        imgui.ImGui.popStyleVar();
        if (began) drawWheel(imgui.ImGui.getWindowDrawList(), sw, sh);
        imgui.ImGui.end();
    }

    /** Textured pass on the vanilla draw context: veil, ring, hover
     *  highlights and emote previews. Falls back to the vector wheel when
     *  it doesn't complete. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        rendered = false;
        if (committed || screenWidth <= 0 || field_22787 == null) return;
        if (!WheelRenderer.loadTextures(field_22787)) return;

        try {
            // ImGui display pixels → GUI pixels.
            float k = ctx.method_51421() / screenWidth;
            float wheelX = centerX * k;
            float wheelY = centerY * k;
            float outer = outerRadius * k;
            float inner = innerRadius * k;
            float ring = outer - inner;

            ctx.method_25294(0, 0, ctx.method_51421(), ctx.method_51443(), 973407501);
            WheelRenderer.drawWheel(ctx, wheelX, wheelY, outer);

            int rgb = ClickGuiTheme.getAccentColor() & 0xFFFFFF;
            for (int i = 0; i < SLOT_COUNT; i++) {
                if (slotOpenAnim[i] <= 0.004f) continue;
                float t = slotOpenAnim[i] * slotOpenAnim[i] * (3f - 2f * slotOpenAnim[i]);
                int alpha = Math.round(0.34f * t * 255f);
                WheelRenderer.drawSelection(ctx, wheelX, wheelY, outer, i, (alpha << 24) | rgb);
            }
            long ref = System.currentTimeMillis();
            for (int i = 0; i < SLOT_COUNT; i++) {
                String slotEmote = getSlotEmote(i);
                if (slotEmote.isEmpty()) continue;
                float slotAngle = getSlotAngle(i);
                float dist = inner + ring * 0.47f;
                float cx = wheelX + (float) Math.cos(slotAngle) * dist;
                float cy = wheelY + (float) Math.sin(slotAngle) * dist;
                float height = ring * 0.86f;
                float width = height * 0.8f;
                // Hovered: play the emote in a loop; otherwise a still frame.
                float time;
                if (i == hoveredSlot) {
                    float length = WheelRenderer.emoteLength(slotEmote);
                    time = (ref - pageChangedAt) / 1000f % (length + 0.4f);
                } else {
                    time = measureSlot(slotEmote);
                }
                if (!WheelRenderer.drawEmote(ctx, slotEmote, i == hoveredSlot, time,
                    Math.round(cx - width / 2f), Math.round(cy - height / 2f),
                    Math.round(cx + width / 2f), Math.round(cy + height / 2f))) break;
            }
            rendered = true;
        } catch (Throwable t) {
            rendered = false;
        }
    }

    /** Still-frame time for a slice's preview, cached per emote. */
    private float measureSlot(String emote) {
        Float cached = widthCache.get(emote);
        if (cached != null) return cached;

        com.ralrorio.clickgui.wheel.WheelAnimation anim = com.ralrorio.clickgui.wheel.WheelAnimation.of(emote);
        float preview = anim.hasTracks()
            ? anim.preview / 20f
            : WheelRenderer.emoteLength(emote) * 0.4f;
        widthCache.put(emote, preview);
        return preview;
    }

    private static final Map<String, Float> widthCache = new HashMap<>();

    /** Wheel geometry, hover tracking and the ImGui layer: vector ring
     *  (when the textured pass didn't run), center icon, slot numbers and
     *  previews, pager and the emote name below the ring. */
    private void drawWheel(ImDrawList dl, float sw, float sh) {
        float unit = Math.min(sw, sh);
        screenWidth = sw;
        outerRadius = Math.min(unit * 0.25f, 330f * Math.max(1f, Im.scale()));
        innerRadius = outerRadius * 0.42f;
        centerX = sw / 2f;
        centerY = sh / 2f - outerRadius * 0.1f;
        float cx = centerX, cy = centerY, r = outerRadius, r0 = innerRadius;
        boolean three = rendered && !WheelRenderer.emoteFailed;

        float mx = ImGui.getMousePosX(), my = ImGui.getMousePosY();
        lastMouseX = mx;
        lastMouseY = my;
        int previousHoveredSlot = hoveredSlot;
        float cdx = mx - cx, cdy = my - cy;
        if (ImGui.isMousePosValid() && cdx * cdx + cdy * cdy > r0 * r0 * 0.81f) {
            // Slot 0 is centered at the top.
            double angle = Math.atan2(cdy, cdx) + Math.PI / 2 + SLOT_ANGLE / 2f;
            angle = ((angle % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI);
            hoveredSlot = (int) Math.floor(angle / SLOT_ANGLE) % SLOT_COUNT;
        } else {
            hoveredSlot = -1;
        }
        // Any hover change restarts the emote preview.
        if (hoveredSlot != previousHoveredSlot) pageChangedAt = System.currentTimeMillis();

        // Hover reveal anim per slot.
        long now = System.currentTimeMillis();
        float dt = lastFrameAt == 0 ? 0 : Math.min(0.1f, (now - lastFrameAt) / 1000f);
        lastFrameAt = now;
        for (int i = 0; i < SLOT_COUNT; i++) {
            float target = i == hoveredSlot ? 1f : 0f;
            float step = dt / 0.10f; // 100 ms start→full reach
            slotOpenAnim[i] = target > slotOpenAnim[i]
                ? Math.min(target, slotOpenAnim[i] + step) : Math.max(target, slotOpenAnim[i] - step);
        }

        // Vector background — only when the textured pass didn't complete.
        if (!rendered) {
            dl.addRectFilled(0, 0, sw, sh, packColor(0.02f, 0.02f, 0.05f, 0.22f));

            // Soft drop shadow under the wheel.
            dl.addCircleFilled(cx, cy + r * 0.03f, r + 6f, packColor(0, 0, 0, 0.18f), 96);

            // ---- RING BODY ----
            fillArc(dl, cx, cy, r0, r, 0f, 2f * (float) Math.PI, packColor(0.05f, 0.05f, 0.08f, 0.70f));

            // Hovered slice: accent wedge fading in with the reveal anim.
            int acPacked = ClickGuiTheme.getAccentColor();
            float acRed = ((acPacked >> 16) & 0xFF) / 255f;
            float acGreen = ((acPacked >> 8) & 0xFF) / 255f;
            float acBlue = (acPacked & 0xFF) / 255f;
            for (int i = 0; i < SLOT_COUNT; i++) {
                float raw = slotOpenAnim[i];
                if (raw <= 0.004f) continue;
                float a = raw * raw * (3f - 2f * raw);
                float a0 = getSlotAngle(i) - SLOT_ANGLE / 2f;
                strokeArc(dl, cx, cy, r0 + 1f, r - 1f,
                    a0 + 0.004f, a0 + SLOT_ANGLE - 0.004f, packColor(acRed, acGreen, acBlue, 0.30f * a));
            }

            // Thin divider lines from hub to rim.
            for (int i = 0; i < SLOT_COUNT; i++) {
                float a = getSlotAngle(i) - SLOT_ANGLE / 2f;
                float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
                dl.addLine(cx + cos * (r0 + 4f), cy + sin * (r0 + 4f),
                           cx + cos * (r - 4f), cy + sin * (r - 4f),
                    packColor(1f, 1f, 1f, 0.07f), 1f);
            }

            // Outer + inner rims + hub disc.
            dl.addCircle(cx, cy, r, packColor(1f, 1f, 1f, 0.10f), 128, 1.2f);
            dl.addCircle(cx, cy, r0, packColor(1f, 1f, 1f, 0.10f), 96, 1.2f);
            dl.addCircleFilled(cx, cy, r0 - 10f, packColor(0.03f, 0.03f, 0.05f, 0.70f), 96);
            dl.addCircle(cx, cy, r0 - 10f, packColor(1f, 1f, 1f, 0.08f), 96, 1f);
        }

        // Center icon; a vector crescent if the texture is unavailable.
        long icon = 0;
        try { icon = DrawUtil.texture(ModuleIcons.LOGO); } catch (Throwable ignored) { }
        if (icon != 0) {
            float iconSize = (r0 - 10f) * 1.25f;
            dl.addImage(icon, cx - iconSize / 2f, cy - iconSize / 2f,
                cx + iconSize / 2f, cy + iconSize / 2f);
        } else {
            drawCrescent(dl, cx, cy, (r0 - 10f) * 0.46f,
                packColor(0.66f, 0.55f, 1f, 0.95f), Math.max(1.6f, (r0 - 10f) * 0.035f));
        }

        float thick = r - r0;
        // Slot numbers prefer the body font, captions the bold one.
        ImFont bold = Im.body != null ? Im.body : Im.bold;
        ImFont cap = Im.bold != null ? Im.bold : Im.body;
        long previewNow = System.currentTimeMillis();
        for (int i = 0; i < SLOT_COUNT; i++) {
            float a = getSlotAngle(i);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            boolean hovered = i == hoveredSlot;
            String slotEmote = getSlotEmote(i);

            // Slot number near the rim.
            float tr = r - thick * 0.09f;
            String slotNum = Integer.toString(i + 1);
            if (bold != null) {
                DrawUtil.drawText(bold,
                    cx + cos * tr - DrawUtil.textWidth(bold, slotNum) / 2f,
                    cy + sin * tr - DrawUtil.textHeight(bold, 0, 0) / 2f - bold.getFontSize() * 0.45f,
                    new float[]{1f, 1f, 1f, hovered ? 0.8f : 0.32f}, slotNum);
            }

            // Emote preview in the middle of the slice. Empty slices on
            // pages past the first stay blank.
            float tr2 = innerRadius + thick * 0.47f;
            float itemX = cx + cos * tr2;
            float itemY = cy + sin * tr2;
            if (!slotEmote.isEmpty() || page <= 0) {
                if (slotEmote.isEmpty()) {
                    // Empty wheel slot: a "+" in a ring.
                    dl.addCircle(itemX, itemY, thick * 0.13f,
                        packColor(1f, 1f, 1f, hovered ? 0.45f : 0.22f), 32, 1.5f);
                    dl.addLine(itemX - thick * 0.06f, itemY, itemX + thick * 0.06f,
                        itemY, packColor(1f, 1f, 1f, hovered ? 0.6f : 0.3f), 1.5f);
                    dl.addLine(itemX, itemY - thick * 0.06f, itemX,
                        itemY + thick * 0.06f, packColor(1f, 1f, 1f, hovered ? 0.6f : 0.3f), 1.5f);
                } else {
                    // Vector body preview when the textured previews aren't available.
                    if (!three && (!WheelRenderer.isLoading() || WheelRenderer.emoteFailed)) {
                        com.ralrorio.clickgui.wheel.WheelAnimation anim = com.ralrorio.clickgui.wheel.WheelAnimation.of(slotEmote);
                        float t = anim.preview;
                        if (hovered && anim.hasTracks()) {
                            // Hovered: loop the animation (50 ms per tick).
                            float len = Math.max(1, anim.end - anim.begin);
                            t = anim.begin + ((previewNow - pageChangedAt) / 50f) % len;
                        }
                        anim.sample(t, sampleBuffer);

                        float unitPx = thick * 0.52f / 32f;
                        drawBodyModel(dl, itemX, itemY, unitPx, sampleBuffer,
                            hovered ? 1f : 0.78f);
                    }

                    com.ralrorio.clickgui.wheel.WheelAnimation anim = com.ralrorio.clickgui.wheel.WheelAnimation.of(slotEmote);
                    if (anim.sound) {
                        // Tiny note glyph to the upper right of the preview (= a sound is attached).
                        drawUserIcon(dl, itemX + thick * 0.26f, itemY - thick * 0.26f,
                            thick * 0.06f, packColor(1f, 1f, 1f, hovered ? 0.9f : 0.5f));
                    }
                }
            }
        }

        // --- PAGER ---
        int pageCount = getPageCount();
        if (page >= pageCount) page = 0; // page emptied (emote removed)
        if (pageCount > 1 && cap != null) {
            String pg = "Page " + (page + 1) + "" + pageCount;
            float pw = DrawUtil.textWidth(cap, pg);
            float ph = cap.getFontSize() * 1.8f;
            pagerHeight = ph;
            pagerWidth = pw + ph * 3f;
            pagerLeft = cx - pagerWidth / 2f;
            pagerTop = cy - r - ph - r * 0.08f;
            dl.addRectFilled(pagerLeft, pagerTop, pagerLeft + pagerWidth, pagerTop + ph,
                packColor(0.05f, 0.05f, 0.08f, 0.78f), ph / 2f);
            dl.addRect(pagerLeft, pagerTop, pagerLeft + pagerWidth, pagerTop + ph,
                packColor(1f, 1f, 1f, 0.10f), ph / 2f, 0, 1f);
            DrawUtil.drawText(cap, cx - pw / 2f, pagerTop + (ph - cap.getFontSize()) / 2f,
                new float[]{1f, 1f, 1f, 0.9f}, pg);
            // Page arrows.
            drawChevron(dl, pagerLeft + ph * 0.75f, pagerTop + ph / 2f, ph * 0.16f, -1,
                packColor(1f, 1f, 1f, 0.75f));
            drawChevron(dl, pagerLeft + pagerWidth - ph * 0.75f, pagerTop + ph / 2f, ph * 0.16f, 1,
                packColor(1f, 1f, 1f, 0.75f));
        } else {
            pagerWidth = 0;
        }

        // --- EMOTE NAME BELOW THE RING ---
        // Hovered slice's emote, otherwise the currently equipped one.
        String notice = hoveredSlot >= 0
            ? getSlotEmote(hoveredSlot)
            : Cosmetics.getOwnEmote();
        String noticeTitle = notice != null && !notice.isEmpty()
            ? WardrobeFacade.emoteLabel(notice)
            : hoveredSlot >= 0 && page == 0 ? StringDecoder.decode("") : "";

        if (cap != null && !noticeTitle.isEmpty()) {
            float fs = cap.getFontSize();
            float nw = DrawUtil.textWidth(cap, noticeTitle);
            float nh = fs * 1.9f;
            float pillW = nw + fs * 2.2f;
            float px = cx - pillW / 2f, py = cy + r + r * 0.07f;
            dl.addRectFilled(px, py, px + pillW, py + nh,
                packColor(0.05f, 0.05f, 0.08f, 0.78f), nh / 2f);
            dl.addRect(px, py, px + pillW, py + nh,
                packColor(1f, 1f, 1f, 0.10f), nh / 2f, 0, 1f);
            DrawUtil.drawText(cap, cx - nw / 2f, py + (nh - fs) / 2f,
                new float[]{1f, 1f, 1f, 0.95f}, noticeTitle);
        }

    }

    /** Center angle of a slice: -π/2 (top, slot 1) + i·π/4. */
    private float getSlotAngle(int slot) {
        return (float) -Math.PI / 2f + slot * SLOT_ANGLE;
    }

    /** Ring section r0→r1 between two angles, filled as a quad strip with
     *  fill anti-aliasing turned off. */
    private static void fillArc(ImDrawList dl, float cx, float cy, float r0, float r1,
                                 float a0, float a1, int color) {
        int segs = Math.max(8, (int) Math.ceil((a1 - a0) / (2 * Math.PI) * 160));
        int saved = dl.getFlags();
        dl.setFlags(saved & ~ImDrawListFlags.AntiAliasedFill);
        float step = (a1 - a0) / segs;
        for (int i = 0; i < segs; i++) {
            float s0 = a0 + step * i, s1 = s0 + step;
            float c0 = (float) Math.cos(s0), n0 = (float) Math.sin(s0);
            float c1 = (float) Math.cos(s1), n1 = (float) Math.sin(s1);
            dl.addQuadFilled(cx + c0 * r0, cy + n0 * r0,
                cx + c0 * r1, cy + n0 * r1, cx + c1 * r1, cy + n1 * r1,
                cx + c1 * r0, cy + n1 * r0, color);
        }
        dl.setFlags(saved);
    }

    /** Filled ring section plus a closed outline around it. */
    private static void strokeArc(ImDrawList dl, float cx, float cy, float r0, float r1,
                                   float a0, float a1, int color) {
        fillArc(dl, cx, cy, r0, r1, a0, a1, color);
        int segs = Math.max(8, (int) Math.ceil((a1 - a0) / (2 * Math.PI) * 160));
        dl.pathClear();
        dl.pathArcTo(cx, cy, r1 - 0.5f, a0, a1, segs);
        dl.pathArcTo(cx, cy, r0 + 0.5f, a1, a0, segs);
        dl.pathStroke(color, ImDrawFlags.Closed, 1f);
    }

    /**
     * Stroked crescent outline: the long arc of the base circle joined to
     * the inner arc of a smaller circle shifted towards the upper right.
     */
    private static void drawCrescent(ImDrawList dl, float cx, float cy, float r,
                                      int color, float stroke) {
        float ri = r * 0.80f;
        float off = r * 0.55f;

        double base = -Math.PI / 4;

        // Intersection of both circles, measured along the offset axis:
        // x = (o² + r² − ri²) / (2·o), half chord = √(r² − x²).
        double chordX = (off * off + r * r - ri * ri) / (2.0 * off);
        double chordHalf = Math.sqrt(Math.max(0.0, r * r - chordX * chordX));
        double tangent = Math.atan2(chordHalf, chordX);

        // Inner circle.
        float icx = (float) (cx + Math.cos(base) * off), icy = (float) (cy + Math.sin(base) * off);

        double innerFrom = Math.atan2(chordHalf, chordX - off);
        double innerTo = Math.atan2(-chordHalf, chordX - off);

        dl.pathClear();

        // Outer (base) arc, the long way round.
        dl.pathArcTo(cx, cy, r, (float) (base + tangent), (float) (base + 2 * Math.PI - tangent), 48);

        // Inner (shifted) arc back to the start.
        dl.pathArcTo(icx, icy, ri, (float) (base + innerTo), (float) (base + innerFrom - 2 * Math.PI), 40);

        dl.pathStroke(color, ImDrawFlags.Closed, stroke);
    }

    /** Chevron arrow. dir: -1 = left, +1 = right. */
    private static void drawChevron(ImDrawList dl, float cx, float cy, float size, int dir, int color) {
        dl.addLine(cx - size * 0.5f * dir, cy - size, cx + size * 0.5f * dir, cy, color, 1.8f);
        dl.addLine(cx + size * 0.5f * dir, cy, cx - size * 0.5f * dir, cy + size, color, 1.8f);
    }

    /** Small music-note glyph: head, stem and flag. */
    private static void drawUserIcon(ImDrawList dl, float cx, float cy, float r, int color) {
        dl.addCircleFilled(cx, cy + r * 1.6f, r * 0.55f, color, 12); // note head
        dl.addLine(cx + r * 0.5f, cy + r * 1.6f, cx + r * 0.5f, cy - r * 0.6f, color, Math.max(1f, r * 0.22f));
        dl.addLine(cx + r * 0.5f, cy - r * 0.6f, cx + r * 1.3f, cy - r * 0.1f, color, Math.max(1f, r * 0.22f));
    }

    // === vector body model (fallback) ===

    // Box per body part, {minX, minY, minZ, maxX, maxY, maxZ}, posed by the
    // sampled animation before the projection.
    private static final float[][] bodyBoxes = {
        {-4f, -8f, -4f, 4f, 0f, 4f},  // head
        {-4f, 0f, -2f, 4f, 12f, 2f},  // torso
        {-3f, -2f, -2f, 1f, 10f, 2f}, // arm
        {-1f, -2f, -2f, 3f, 10f, 2f}, // arm
        {-2f, 0f, -2f, 2f, 12f, 2f},  // leg
        {-2f, 0f, -2f, 2f, 12f, 2f},  // leg
    };
    private static final float[] boxBrightness = {1.0f, 0.86f, 0.93f, 0.93f, 0.80f, 0.80f};

    /**
     * Flat-shaded box model: each posed box is turned by -22° around the
     * vertical axis, projected, and drawn as the convex hull of its eight
     * corners. Boxes are sorted back-to-front; boxes further back are
     * darker.
     */
    private static void drawBodyModel(ImDrawList dl, float cx, float feetY, float unit,
                                       float[][] sampled, float alpha) {
        int n = bodyBoxes.length;
        float[][][] projected = new float[n][8][3];
        float[] depth = new float[n];
        double tiltX = Math.toRadians(-22);
        float cosX = (float) Math.cos(tiltX), sinX = (float) Math.sin(tiltX);

        for (int bi = 0; bi < n; bi++) {
            float[] b = bodyBoxes[bi];
            float rx = sampled[bi][3], ry = sampled[bi][4], rz = sampled[bi][5];

            float dSum = 0;
            int ci = 0;
            for (int ix = 0; ix < 2; ix++) {
                for (int iy = 0; iy < 2; iy++) {
                    for (int iz = 0; iz < 2; iz++) {
                        float[] p = {b[ix == 0 ? 0 : 3], b[iy == 0 ? 1 : 4], b[iz == 0 ? 2 : 5]};
                        // rotate in the part's frame (x, y, z), then offset
                        rotateAroundX(p, rx); rotateAroundY(p, ry); rotateAroundZ(p, rz);
                        p[0] += sampled[bi][0]; p[1] += sampled[bi][1]; p[2] += sampled[bi][2];
                        float xr = p[0] * cosX - p[2] * sinX;
                        float zr = p[0] * sinX + p[2] * cosX;
                        projected[bi][ci][0] = xr;
                        projected[bi][ci][1] = p[1];
                        projected[bi][ci][2] = zr;
                        dSum += zr;
                        ci++;
                    }
                }
            }
            depth[bi] = dSum / 8f;
        }

        float unit0X = cx, unit0Y = feetY - 8f * unit;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) order[i] = i;
        Arrays.sort(order, (a, b2) -> Float.compare(depth[b2], depth[a])); // back-to-front

        for (int idx : order) {
            ImVec2[] hull = convexHull(projected[idx], unit0X, unit0Y, unit);

            float br = boxBrightness[idx] * (depth[idx] > 1f ? 0.82f : 1.0f);
            int fill = packColor(0.12f + 0.8f * br, 0.12f + 0.8f * br,
                0.12f + 0.84f * br, alpha);
            dl.addConvexPolyFilled(hull, hull.length, fill);
            // Silhouette stroke.
            dl.addPolyline(hull, hull.length, packColor(0.10f, 0.10f, 0.14f, 0.35f * alpha), ImDrawFlags.Closed, 1f);
        }
    }

    private static void rotateAroundX(float[] v, float a) {
        if (a == 0) return;
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float y = v[1] * c - v[2] * s, z = v[1] * s + v[2] * c; v[1] = y; v[2] = z;
    }

    private static void rotateAroundY(float[] v, float a) {
        if (a == 0) return;
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float x = v[0] * c + v[2] * s, z = -v[0] * s + v[2] * c; v[0] = x; v[2] = z;
    }

    private static void rotateAroundZ(float[] v, float a) {
        if (a == 0) return;
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float x = v[0] * c - v[1] * s, y = v[0] * s + v[1] * c; v[0] = x; v[1] = y;
    }

    /** Convex hull (Andrew's monotone chain) of the projected corners in
     *  screen space. */
    private static ImVec2[] convexHull(float[][] src, float cx, float feetY, float unit) {
        float[][] pts = new float[src.length][2];
        for (int i = 0; i < src.length; i++) {
            pts[i][0] = cx + src[i][0] * unit;
            pts[i][1] = feetY + src[i][1] * unit;
        }
        Arrays.sort(pts, (a, b) -> a[0] != b[0] ? Float.compare(a[0], b[0]) : Float.compare(a[1], b[1]));
        float[][] hull = new float[pts.length * 2][];
        int k = 0;
        for (float[] p : pts) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0) k--;
            hull[k++] = p;
        }
        for (int i = pts.length - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) k--;
            hull[k++] = pts[i];
        }
        int n = Math.max(1, k - 1);
        ImVec2[] out = new ImVec2[n];
        for (int i = 0; i < n; i++) out[i] = new ImVec2(hull[i][0], hull[i][1]);
        return out;
    }

    private static float cross(float[] o, float[] a, float[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }
}
