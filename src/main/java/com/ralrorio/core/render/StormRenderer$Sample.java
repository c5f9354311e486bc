package com.ralrorio.core.render;

record StormRenderer$Sample(long at, double x, double z, double r) {}
