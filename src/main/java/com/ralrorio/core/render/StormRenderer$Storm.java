package com.ralrorio.core.render;

record StormRenderer$Storm(double x, double y, double z, double r, double height, boolean capped, int rgb) {}
