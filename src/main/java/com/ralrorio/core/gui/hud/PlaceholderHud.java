/*
 * Widget that draws nothing, giving glass HUD elements a body to size and place.
 */
package com.ralrorio.core.gui.hud;

import com.ralrorio.core.glass.ui.GlassWidget;
import com.ralrorio.core.glass.ui.UiContext;

final class PlaceholderHud extends GlassWidget {
    @Override
    protected void onRender(UiContext ctx) {}
}
