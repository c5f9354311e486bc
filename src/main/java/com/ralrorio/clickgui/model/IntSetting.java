package com.ralrorio.clickgui.model;

public interface IntSetting extends Element {
    int getValue();
    void setValue(int v);
    boolean isEditable();
}
