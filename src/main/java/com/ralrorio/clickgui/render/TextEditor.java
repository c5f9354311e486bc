package com.ralrorio.clickgui.render;

import org.lwjgl.glfw.GLFW;

/**
 * Single-line inline text editing.
 *
 * <p>Simple model: one string + cursor (char offset), a focus flag, a blink timer and a select-all
 * flag. Enter and Escape both just end editing.
 */
public final class TextEditor {
    private String text;
    private int cursor;
    private final int maxLength;
    private boolean focused;
    private long lastEditTime;
    private boolean allSelected; // If true, the next insert or Backspace/Delete clears all text

    /**
     * Selects all text (if any) and moves the cursor to the end.
     */
    public void selectAll() {
        allSelected = !text.isEmpty();
        cursor = text.length();
    }

    /**
     * Returns true if all text is selected.
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Removes all text if it is selected.
     */
    private void clearSelection() {
        if (allSelected) {
            text = "";
            cursor = 0;
            allSelected = false;
        }
    }

    public TextEditor(String initialText, int maxLength) {
        this.maxLength = Math.max(1, maxLength);
        this.text = initialText == null ? "" : initialText.substring(0, Math.min(initialText.length(), this.maxLength));
        this.cursor = this.text.length();
    }

    public String getText() {
        return text;
    }

    public int getCursor() {
        return cursor;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Sets the text, truncated to the maximum length, keeping the cursor within it.
     */
    public void setText(String value) {
        this.text = value == null ? "" : value.substring(0, Math.min(value.length(), maxLength));
        this.cursor = Math.min(cursor, text.length());
    }

    public void focus() {
        focused = true;
        lastEditTime = System.currentTimeMillis();
    }

    public void unfocus() {
        focused = false;
        allSelected = false;
    }

    /**
     * Cursor blink state (500 ms on/off), re-timed on focus and on every insert.
     */
    public boolean isCursorVisible() {
        return focused && ((System.currentTimeMillis() - lastEditTime) / 500) % 2 == 0;
    }

    public void insert(String typed) {
        if (typed == null || typed.isEmpty()) return;
        clearSelection();
        int room = maxLength - text.length();
        if (room <= 0) return;
        String accepted = typed.substring(0, Math.min(room, typed.length()));
        text = text.substring(0, cursor) + accepted + text.substring(cursor);
        cursor += accepted.length();
        lastEditTime = System.currentTimeMillis();
    }

    /**
     * GLFW key handling; printable chars arrive via {@link #insert}.
     *
     * @return true if the key was consumed.
     */
    public boolean handleKey(int key) {
        // Delete selection on Backspace/Delete
        if (allSelected && (key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE)) {
            clearSelection();
            return true;
        }
        // Any other key clears selection
        allSelected = false;

        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                cursor = Math.max(0, cursor - 1);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                cursor = Math.min(text.length(), cursor + 1);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                cursor = 0;
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                cursor = text.length();
                return true;
            }
            case GLFW.GLFW_KEY_ENTER -> {
                focused = false;
                return true;
            }
            case GLFW.GLFW_KEY_ESCAPE -> {
                focused = false;
                return true;
            }
            default -> {
                return false;
            }
        }
    }
}
