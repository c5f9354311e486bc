package com.ralrorio.core.profile;

public record ProfileService$Listed(
    String code,
    String name,
    String owner,
    String ownerName,
    String summary,
    int loads,
    long updated,
    boolean media
) {
}
