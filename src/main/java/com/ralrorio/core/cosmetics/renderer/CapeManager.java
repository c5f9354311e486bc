package com.ralrorio.core.cosmetics.renderer;

import net.minecraft.class_12079;
import net.minecraft.class_2960;

/** Player capes and their assets. */
public final class CapeManager {
    /** Cape asset that uses its one id for both of its asset ids. */
    public record CapeAsset(class_2960 id) implements class_12079.class_12081 {
        @Override
        public class_2960 comp_3627() {
            return id;
        }

        public class_2960 comp_3626() {
            return id;
        }
    }
}
