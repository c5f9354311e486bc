package com.ralrorio.core.gui;

import com.ralrorio.core.social.EventKind;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Social popups and notices over the screens (ScreenUpdatePromptMixin draws them last) and on
 * the HUD while no screen is open (Crescent): a stack at the top right, newest on top, each
 * shown for its toast's life() and faded in and out. A left press on a popup dismisses it and
 * does not reach the screen underneath (MouseMixin).
 */
public final class Notifier {
    private static final long FADE_MS = 250L;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 30;
    private static final List<Shown> SHOWN = new ArrayList<>();
    private static final List<SocialToast.Hit> HITS = new ArrayList<>();

    /** A popup and the accent its kind gives it. */
    private record Shown(SocialToast.Toast toast, int accent) {
    }

    private Notifier() {
    }

    /** A notice from the client itself. */
    public static void show(String title, String body) {
        SHOWN.add(0, new Shown(new SocialToast.Toast(title, body, null, Smoothing.millis(), null), 0xFF7C5CFF));
    }

    /** A friend event: a friend request or a friend coming online. */
    public static void show(EventKind kind, String name, String body, UUID who) {
        int accent = switch (SocialKindOrdinals.ordinalMap[kind.ordinal()]) {
            case 1 -> 0xFFFFB020;
            case 2 -> 0xFF55FF55;
            default -> 0xFF7C5CFF;
        };
        SHOWN.add(0, new Shown(new SocialToast.Toast(name, body, who, Smoothing.millis(), null), accent));
    }

    public static void draw(class_332 context) {
        long now = Smoothing.millis();
        SHOWN.removeIf(s -> now - s.toast().shown() >= s.toast().life());
        HITS.clear();
        class_327 font = class_310.method_1551().field_1772;
        int x = context.method_51421() - WIDTH - 6;
        int y = 6;
        for (Shown s : SHOWN) {
            SocialToast.Toast toast = s.toast();
            long age = now - toast.shown();
            long left = toast.life() - age;
            int alpha = (int) (255L * Math.max(0L, Math.min(Math.min(age, left), FADE_MS)) / FADE_MS);
            if (alpha <= 0) {
                continue;
            }
            context.method_25294(x, y, x + WIDTH, y + HEIGHT, alpha * 224 / 255 << 24 | 0x101018);
            context.method_25294(x, y, x + 2, y + HEIGHT, alpha << 24 | s.accent() & 0xFFFFFF);
            context.method_51433(font, toast.who(), x + 8, y + 5, alpha << 24 | 0xFFFFFF, false);
            context.method_51433(font, toast.body(), x + 8, y + 17, alpha << 24 | 0xAAAAAA, false);
            HITS.add(new SocialToast.Hit(x, y, WIDTH, HEIGHT, () -> SHOWN.remove(s)));
            y += HEIGHT + 4;
        }
    }

    /** Whether a left press (MouseMixin asks on each) is on a popup; the popup's act runs then. */
    public static boolean isHovered(double mouseX, double mouseY) {
        for (SocialToast.Hit hit : HITS) {
            if (mouseX >= hit.x() && mouseX < hit.x() + hit.w() && mouseY >= hit.y() && mouseY < hit.y() + hit.h()) {
                hit.act().run();
                return true;
            }
        }
        return false;
    }
}
