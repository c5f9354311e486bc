package com.ralrorio.core.render;

import net.minecraft.class_243;

record TrailRenderer$Pt(class_243 pos, int seq, long ms) {}
