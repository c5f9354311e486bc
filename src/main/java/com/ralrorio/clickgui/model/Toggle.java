/*
 * A setting with an on/off state, where toggle flips the state by reading it and then writing the
 * opposite.
 */
package com.ralrorio.clickgui.model;

public interface Toggle extends Element {
    boolean isEnabled();
    void setEnabled(boolean v);
    default void toggle() { setEnabled(!isEnabled()); }
}
