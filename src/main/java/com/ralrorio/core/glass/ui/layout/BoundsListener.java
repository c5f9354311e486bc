package com.ralrorio.core.glass.ui.layout;

import com.ralrorio.core.glass.ui.GlassWidget;
import com.ralrorio.core.glass.ui.UiBounds;

/** Receives a widget together with its bounds. */
public interface BoundsListener {
	void layout(GlassWidget widget, UiBounds bounds);
}
