package com.ralrorio.core.render;

record AaRoundRect$Key(int scale, int w, int h, int r, int argb, int border) {
}
