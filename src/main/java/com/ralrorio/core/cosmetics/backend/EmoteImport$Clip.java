package com.ralrorio.core.cosmetics.backend;

import java.util.List;
import java.util.Map;

public record EmoteImport$Clip(Map<Integer, List<EmoteImport$Key>> channels, float length, float loopStart, boolean loop) {
}
