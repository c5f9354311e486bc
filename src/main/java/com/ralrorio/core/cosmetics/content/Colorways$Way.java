package com.ralrorio.core.cosmetics.content;

public record Colorways$Way(String id, String label, int inner, int outer) {
}
