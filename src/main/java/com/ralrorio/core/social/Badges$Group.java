package com.ralrorio.core.social;

public record Badges$Group(String name, String[] ids) {}
