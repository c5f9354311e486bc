package com.ralrorio.core.module.modules;

record KeystrokesModule$Point(float x, float y, float seed) {
}
