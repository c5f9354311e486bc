package com.ralrorio.core.glass.ui;

/** The unit of a {@link Length}: sized by its content, or filling the space left. */
public enum TierSource {
    AUTO,
    FILL
}
