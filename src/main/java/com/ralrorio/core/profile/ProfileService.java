/*
 * One shared profile in a listing: code, name, owner and owner name, summary, loads, update time,
 * media flag.
 */
package com.ralrorio.core.profile;

/** Shared profiles. */
public final class ProfileService {
    public record Listed(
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
}
