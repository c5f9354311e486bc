package com.ralrorio.core.social;

import java.util.UUID;

public record SocialEvents$Event(EventKind kind, UUID who, String name, String body) {}
