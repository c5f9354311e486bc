package com.ralrorio.core.module.modules;

/** one lyric font: a HUD font face at a size */
record MusicPlayerModule$Font(com.ralrorio.core.render.Font2 face, float size) {
}
