/*
 * A setting that holds free text together with its maximum allowed length.
 */
package com.ralrorio.clickgui.model;

public interface TextSetting extends Element {
    String getText();
    void   setText(String v);
    int    getMaxLength();
}
