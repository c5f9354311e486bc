package com.ralrorio.vexport.duck;

/**
 * Duck interface holding on-ground and in-water flags.
 */
public interface ItemPhysicsState {
    boolean crescentVex$onGround();

    boolean crescentVex$inWater();

    /** Stores both flags at once. */
    void crescentVex$set(boolean onGround, boolean inWater);
}
