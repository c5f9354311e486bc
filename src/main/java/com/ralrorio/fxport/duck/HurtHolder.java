package com.ralrorio.fxport.duck;

/**
 * Duck interface for the hurt progress stored on the living entity render state.
 */
public interface HurtHolder {
    float crescentFx$hurtProgress();

    void crescentFx$setHurtProgress(float progress);
}
