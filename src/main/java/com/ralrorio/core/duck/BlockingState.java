/*
 * Declares paired getters and setters for extra state held by an implementing object: a blocking
 * flag, a UUID, local-player and hurt flags, and a death-override flag.
 */
package com.ralrorio.core.duck;

import java.util.UUID;

public interface BlockingState {

    boolean divine$isBlocking();
    void divine$setBlocking(boolean _divine$isBlocking);

    UUID crescent$getUuid();
    void crescent$setUuid(UUID uuid);

    boolean divine$isLocalPlayer();
    void divine$setLocalPlayer(boolean divine$isLocalPlayer);

    boolean divine$isHurt();
    void divine$setHurt(boolean divine$isHurt);

    boolean crescent$isDeathOverridden();
    void crescent$setDeathOverridden(boolean crescent$isDeathOverridden);
}
