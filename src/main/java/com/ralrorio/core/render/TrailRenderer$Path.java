package com.ralrorio.core.render;

import net.minecraft.class_243;

record TrailRenderer$Path(class_243[] pts, float[] seq, float[] fade) {}
