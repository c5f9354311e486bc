/*
 * A LinkedHashMap of pictures capped at 64 entries: when an insert pushes the size past 64, the
 * eldest entry is dropped, and its id is passed to method_4615 before that happens.
 */
package com.ralrorio.core.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;

class LruPictureMap extends LinkedHashMap<String, ShotThumbs.Picture> {
    LruPictureMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ShotThumbs.Picture> eldest) {
        if (size() <= 64) {
            return false;
        }
        class_310.method_1551().method_1531().method_4615(eldest.getValue().id());
        return true;
    }
}
