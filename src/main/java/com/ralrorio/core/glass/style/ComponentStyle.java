package com.ralrorio.core.glass.style;

import com.ralrorio.core.glass.ui.Insets;

/**
 * Semantic component palette and geometry used by individual glass widgets.
 */
public record ComponentStyle(
    GlassStyle glass,
    int text,
    int secondaryText,
    int accent,
    int hover,
    int pressed,
    int disabled,
    Insets padding,
    int gap,
    int animationMs
) {
  public ComponentStyle {
    padding = padding == null ? Insets.ZERO : padding;
    gap = Math.max(0, gap); animationMs = Math.max(0, animationMs);
  }
}
