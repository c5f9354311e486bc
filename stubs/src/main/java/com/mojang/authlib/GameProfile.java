// Stand-in for authlib's GameProfile, written from the project's callers.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
