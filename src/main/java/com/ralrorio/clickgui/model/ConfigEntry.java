/*
 * Read-only description of one saved config: identifier, name, update time and summary text.
 */
package com.ralrorio.clickgui.model;

public interface ConfigEntry {
    String id();
    String name();
    long   updatedAt();
    String summary();
}
