/*
 * Cosmetics grouped by section name, with the worn item for each section and calls to equip or
 * clear it.
 */
package com.ralrorio.clickgui.model;

import java.util.List;

public interface CosmeticStore {
    List<String>         sections();
    List<CosmeticItem>   items(String section);
    String               worn(String section);
    String               equip(String section, String id);
    String               clear(String section);
}
