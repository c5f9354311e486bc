/*
 * A setting that holds an integer index, where any negative index counts as unset.
 */
package com.ralrorio.clickgui.model;

public interface IndexSetting extends Element {
    int  getIndex();
    void setIndex(int index);
    default boolean isUnset() { return getIndex() < 0; }
}
