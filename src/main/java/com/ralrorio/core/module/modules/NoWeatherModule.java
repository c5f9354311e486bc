/*
 * Render-category module, off by default, with no settings or fields of its own.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;

public final class NoWeatherModule extends Module {

    public NoWeatherModule() {
        super("No Weather", "Hides rain and snow", ModuleCategory.RENDER, false);
    }
}
