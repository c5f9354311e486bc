/*
 * A setting row drawn as one full-width button with a title.
 */
package com.ralrorio.clickgui.model;

public interface ButtonElement extends Element {
    String getTitle();
    void click();
}
