package com.ralrorio.core.optimize;

import net.minecraft.class_243;

record Blast$Pending(class_243 pos, long expires, boolean particle) {
}
