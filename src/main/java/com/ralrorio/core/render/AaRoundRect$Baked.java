package com.ralrorio.core.render;

import net.minecraft.class_1043;
import net.minecraft.class_2960;

record AaRoundRect$Baked(class_2960 id, class_1043 tex, int texW, int texH) {
}
