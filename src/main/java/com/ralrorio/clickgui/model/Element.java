/*
 * Common shape of every setting row: label, tooltip, group, visibility, an activation action, and
 * a sort order that defaults to 0.
 */
package com.ralrorio.clickgui.model;

public interface Element {
    String  getLabel();
    String  getTooltip();
    String  getGroup();
    boolean isVisible();
    void    onActivate();
    default int getOrder() { return 0; }
}
