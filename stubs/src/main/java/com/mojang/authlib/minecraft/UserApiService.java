// Stand-in for authlib's UserApiService, written from the project's callers.
package com.mojang.authlib.minecraft;

/** Only passed to an accessor by the project. */
public interface UserApiService {
}
