package com.ralrorio.core.module.modules;

import net.minecraft.class_327;
import net.minecraft.class_332;

record MusicPlayerModule$Draw(class_332 ctx, class_327 tr, MusicPlayerModule$Font face, long pos,
                        boolean shadow, boolean synced, int lit) {
}
