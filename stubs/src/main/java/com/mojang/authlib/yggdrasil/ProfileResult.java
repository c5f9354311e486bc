// Stand-in for authlib's ProfileResult, written from the project's callers.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}
