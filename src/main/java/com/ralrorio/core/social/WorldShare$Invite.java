package com.ralrorio.core.social;

import java.util.UUID;

public record WorldShare$Invite(UUID who, String name, String world) {}
