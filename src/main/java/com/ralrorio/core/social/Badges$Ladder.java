package com.ralrorio.core.social;

import java.util.Map;

public record Badges$Ladder(long value, Map<String, Long> rungs) {}
