/*
 * Lets callers set an object's active item stack and its item use time.
 */
package com.ralrorio.core.duck;

import net.minecraft.class_1799;

public interface UseState {
    void crescent$setActiveItem(class_1799 activeItem);
    void crescent$setItemUseTime(int itemUseTime);
}
