package com.ralrorio.core.module.modules;

import com.ralrorio.core.music.Lyrics$Word;

record MusicPlayerModule$Tok(String text, float x, float w, Lyrics$Word word, int line) {
}
