/*
 * Interface through which an object hands over further HudElement instances.
 */
package com.ralrorio.core.module;

import java.util.List;

/** Supplies additional HUD elements. */
public interface HudProvider {
    List<HudElement> extraHuds();
}
