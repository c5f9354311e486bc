package com.ralrorio.core.gui.imgui;

/** A changelog page and its lines. */
public final class ChangelogPage {
    record Line(String text, boolean first) {}
}
