package com.ralrorio.core.render;

record LyricWords$Floater(String text, float w, double x, double y, double z, float size, long start, long end) {
}
