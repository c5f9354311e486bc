package com.ralrorio.core.cosmetics.backend;

public record CosmeticsSync$Release(String version, String notes, long at, String sha) {
}
