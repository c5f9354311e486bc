package com.ralrorio.clickgui.model;

public interface TextEntry extends Element {
    String getTitle();
    void click();
}
