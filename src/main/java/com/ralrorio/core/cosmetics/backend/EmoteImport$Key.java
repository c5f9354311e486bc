package com.ralrorio.core.cosmetics.backend;

record EmoteImport$Key(float tick, float value, String easing) {
}
