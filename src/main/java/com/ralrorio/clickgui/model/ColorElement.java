/*
 * A color setting as packed ARGB, edited through the hue strip.
 */
package com.ralrorio.clickgui.model;

public interface ColorElement extends Element {
    int getValue();
    void setValue(int v);
    boolean isEditable();
}
