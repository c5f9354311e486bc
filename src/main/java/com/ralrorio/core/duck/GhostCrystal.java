/*
 * Declares a read and write pair for one boolean ghost flag.
 */
package com.ralrorio.core.duck;

public interface GhostCrystal {
    boolean crescent$isGhost();
    void crescent$setGhost(boolean value);
}
