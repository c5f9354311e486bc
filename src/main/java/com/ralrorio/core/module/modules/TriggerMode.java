/*
 * Two-value enum, COMBAT or POPS, with no fields or behaviour.
 */
package com.ralrorio.core.module.modules;

public enum TriggerMode {
    COMBAT,
    POPS
}
