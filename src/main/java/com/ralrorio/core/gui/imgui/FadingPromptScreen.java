/*
 * Shows a full-screen ImGui confirmation prompt: a centred panel with text, two buttons and, after
 * a choice, an animated check mark or cross. Enter-style keys and the buttons go through
 * setActive, which keeps only the first choice in toggleState, toggles PredictionGuard and starts
 * an Easing timer. draw reads an Easing elapsed value to fade the text, animate the indicator and
 * fade the panel out, and closes the screen once that value reaches 1.52. After a choice, any new
 * key press or click closes the screen early.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.gui.ToastOverlay;
import com.ralrorio.core.prediction.PredictionGuard;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class FadingPromptScreen extends ImScreen {

    private static final float panel_width = 360F;
    private static final float panel_height = 158F;
    private static final float padding = 20F;
    private static final float open_scale = 1.3F;
    private static final String[] labels = {
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")};

    private static final String title = labels[3];

    /**
     * Keys seen down while the prompt was open; a key still in here is ignored after the choice,
     * so the press that confirmed cannot also close the screen.
     */
    private final Set<Integer> pressedKeys = new HashSet<>();
    // 0 = no choice made yet, 1 = confirmed, -1 = declined
    private int toggleState;

    public FadingPromptScreen() {
        super(labels[8]);
    }

    /**
     * Only the first call has effect. PredictionGuard is always disabled first, so a decline
     * leaves it off and a confirm turns it back on after showing the toast.
     */
    private void setActive(boolean active) {
        if (toggleState != 0) {
            return;
        }

        toggleState = active ? 1 : -1;
        PredictionGuard.disable();
        Easing.start(title);
        if (active) {
            ToastOverlay.show();
            PredictionGuard.enable();
        }
    }

    @Override
    protected boolean key(int keyCode) {
        // Once a choice exists, a key still held from before closes nothing; any other key closes
        // the screen.
        if (toggleState != 0) {
            if (pressedKeys.contains(keyCode)) {
                return true;
            }

            class_310.method_1551().method_1507(null);
            return true;
        }

        // Recorded before the key check so a key pressed now but released only after the choice is
        // still ignored until then.
        pressedKeys.add(keyCode);
        if (keyCode == 257 || keyCode == 335) {
            setActive(true);
            return true;
        }

        return false;
    }

    @Override
    public boolean method_16803(class_11908 input) {
        // Releasing a key drops it from pressedKeys, so pressing it again after the choice closes
        // the screen.
        pressedKeys.remove(input.comp_4795());
        return super.method_16803(input);
    }

    @Override
    public void method_25419() {
        PredictionGuard.disable();
        super.method_25419();
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Before a choice, clicks go to the superclass so the ImGui buttons can react.
        if (toggleState != 0) {
            class_310.method_1551().method_1507(null);
            return true;
        }

        return super.method_25402(click, doubled);
    }

    /**
     * Left empty, so the superclass background is never drawn; the dim backdrop comes from draw
     * instead.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    protected void draw() {
        // Before a choice elapsed is 0, so nothing animates and the screen never closes by itself.
        float elapsed = toggleState == 0 ? 0F : Easing.elapsed(labels[0]);
        if (elapsed >= 1.52F) {
            class_310.method_1551().method_1507(null);
            return;
        }

        // The argument goes from 0 to 1 as elapsed goes from 1.3 to 1.52, the same value at which
        // the screen closes, so the fade-out ends as the screen goes away.
        float openT = Easing.ease((elapsed - open_scale) / 0.22F);
        float width = ImGui.getIO().getDisplaySizeX();
        float height = ImGui.getIO().getDisplaySizeY();
        float backdropAlpha = 0.66F * (1F - openT);

        ImDrawList background = ImGui.getBackgroundDrawList();
        background.addRectFilled(0F, 0F, width, height, DrawUtil.color(Im.DIM, backdropAlpha));

        ImGui.setNextWindowPos(0F, 0F);
        ImGui.setNextWindowSize(width, height);
        ImGui.pushStyleVar(2, 0F, 0F);
        ImGui.begin(title, 175);
        ImGui.popStyleVar();

        // This push stays open for the rest of the window and is popped on both return paths
        // below; nested pushes multiply the current alpha, so fades combine.
        ImGui.pushStyleVar(0, Math.max(0.02F, 1F - openT));
        float left = Math.round((width - panel_width) / 2F);
        // The panel slides down up to 8 pixels while it fades out.
        float top = Math.round((height - panel_height) / 2F) + (8F * openT);
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, left, top, left + panel_width, top + panel_height, DrawUtil.color(Im.POP), 14F);
        DrawUtil.strokeRounded(drawList, left, top, left + panel_width, top + panel_height, DrawUtil.whiteAlpha(0.16F), 14F);

        // After a choice the text fades out over the first 0.09 of elapsed time, when the
        // indicator circle starts to fade in; the buttons vanish with it and can no longer be
        // clicked.
        float textFade = toggleState == 0 ? 1F : 1F - Math.min(1F, elapsed / 0.09F);
        if (textFade > 0F) {
            ImGui.pushStyleVar(0, ImGui.getStyle().getAlpha() * Math.max(0.02F, textFade));
            DrawUtil.drawText(Im.bold, left + padding, top + 20F, Im.INK, labels[7]);
            DrawUtil.drawText(Im.sub, left + padding, top + 48F, Im.SUB, labels[6]);
            DrawUtil.drawText(Im.sub, left + padding, top + 67F, Im.SUB, labels[1]);

            float buttonWidth = 156F;
            float buttonTop = top + panel_height - padding - 34F;
            if (ImLayout.button(labels[9], left + padding, buttonTop, buttonWidth, 34F, false)) {
                setActive(false);
            }
            if (ImLayout.button(labels[5], left + padding + buttonWidth + 8F, buttonTop, buttonWidth, 34F, true)) {
                setActive(true);
            }
            ImGui.popStyleVar();
        }

        if (toggleState == 0) {
            ImGui.popStyleVar();
            ImGui.end();
            return;
        }

        drawIndicator(drawList, left + panel_width / 2F, top + 79F, elapsed);
        ImGui.popStyleVar();
        ImGui.end();
    }

    private void drawIndicator(ImDrawList drawList, float centerX, float top, float elapsed) {
        // bounce runs from 0 at rawProgress 0 to 1 at rawProgress 1 and overshoots between: at
        // 0.5, inverse is -0.5 and bounce is 1 - 0.3 + 0.35 = 1.05.
        int active = toggleState > 0 ? 1 : 0;
        float circleFade = Math.max(0F, Math.min(1F, (elapsed - 0.09F) / 0.15F));
        float rawProgress = Math.max(0F, Math.min(1F, (elapsed - 0.09F) / 0.26F));
        float inverse = rawProgress - 1F;
        float bounce = 1F + 2.4F * inverse * inverse * inverse + 1.4F * inverse * inverse;
        float cy = top - 12F;
        // Icon points are given in a 24-unit box; this maps it to 16 pixels, times bounce.
        float scale = 16F / 24F * bounce;
        float drawReveal = Easing.ease((elapsed - 0.30F) / 0.32F);

        ImGui.pushStyleVar(0, ImGui.getStyle().getAlpha() * Math.max(0.02F, circleFade));
        drawList.addCircleFilled(
            centerX,
            cy,
            17F * bounce,
            active != 0 ? DrawUtil.color(Im.GREEN, 0.16F) : DrawUtil.color(Im.QUIET),
            32);

        int stroke = DrawUtil.color(active != 0 ? Im.GREEN : Im.MUTE);
        // For the cross, drawReveal 0 to 0.5 draws the first stroke and 0.5 to 1 the second.
        if (active == 0) {
            // cross, drawn stroke by stroke
            drawLine(drawList, centerX, cy, scale, 7F, 7F, 17F, 17F, Math.min(1F, drawReveal * 2F), stroke);
            drawLine(drawList, centerX, cy, scale, 17F, 7F, 7F, 17F, drawReveal * 2F - 1F, stroke);
        } else {
            // check mark, drawn along its length
            float drawLength = drawReveal * 19.5F;
            // The 19.5 units of length are split as 6.4 for the short stroke and 13.1 for the long
            // one, so the long stroke starts only once the short one is done.
            drawLine(drawList, centerX, cy, scale, 5F, 12.5F, 9.5F, 17F, Math.min(1F, drawLength / 6.4F), stroke);
            drawLine(drawList, centerX, cy, scale, 9.5F, 17F, 19F, 7.5F, (drawLength - 6.4F) / 13.1F, stroke);
        }

        String state = active != 0 ? labels[2] : labels[4];
        DrawUtil.drawText(
            Im.sora13,
            centerX - (float) Math.floor(DrawUtil.textWidth(Im.sora13, state) / 2F),
            cy + 25F,
            active != 0 ? Im.INK : Im.MUTE,
            state);
        ImGui.popStyleVar();
    }

    private static void drawLine(
        ImDrawList drawList,
        float centerX,
        float centerY,
        float scale,
        float fromX,
        float fromY,
        float toX,
        float toY,
        float progress,
        int color) {
        // Zero or negative progress draws nothing, which holds back strokes not yet started.
        if (progress <= 0F) {
            return;
        }

        // Points are shifted by 12 to centre the 24-unit box on centerX, centerY; e.g. fromX 7
        // with scale 2/3 lands about 3.3 pixels left of centre.
        drawList.addLine(
            centerX + (fromX - 12F) * scale,
            centerY + (fromY - 12F) * scale,
            centerX + (fromX + (toX - fromX) * progress - 12F) * scale,
            centerY + (fromY + (toY - fromY) * progress - 12F) * scale,
            color,
            1.6F);
    }
}
