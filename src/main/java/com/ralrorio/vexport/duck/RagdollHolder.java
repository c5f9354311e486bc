package com.ralrorio.vexport.duck;

/** Duck interface holding an entity's ragdoll object. */
public interface RagdollHolder {
    /** Returns the stored ragdoll object. */
    Object crescentVex$getRagdoll();

    void crescentVex$setRagdoll(Object ragdoll);
}
