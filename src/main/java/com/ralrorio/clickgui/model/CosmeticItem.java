/*
 * Read-only description of one cosmetic: identifier, name, rarity, and whether it is owned and
 * animated.
 */
package com.ralrorio.clickgui.model;

public interface CosmeticItem {
    String  id();
    String  name();
    String  rarity();
    boolean owned();
    boolean animated();
}
