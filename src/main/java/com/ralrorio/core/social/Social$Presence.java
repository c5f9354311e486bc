package com.ralrorio.core.social;

public record Social$Presence(String status, boolean showServer, boolean showStatus) {}
