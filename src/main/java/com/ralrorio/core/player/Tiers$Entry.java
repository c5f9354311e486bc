package com.ralrorio.core.player;

public record Tiers$Entry(String tier, int tr) {
}
