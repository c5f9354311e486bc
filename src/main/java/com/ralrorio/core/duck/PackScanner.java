/*
 * Exposes the class_3283 manager held by an implementing object.
 */
package com.ralrorio.core.duck;

import net.minecraft.class_3283;

public interface PackScanner {
    class_3283 crescent$manager();
}
