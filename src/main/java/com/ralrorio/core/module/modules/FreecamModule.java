/*
 * Only registers a Freecam module in the Render category, off by default.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;

public final class FreecamModule extends Module {

    public FreecamModule() {
        super("Freecam", "Moves the camera freely", ModuleCategory.RENDER, false);
    }
}
