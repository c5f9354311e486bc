package com.ralrorio.core.module.modules;

// Crystal part groups, in the order of RenderModeModule's head, body and leg settings.
public enum BodyPart {
    OUTER,
    INNER,
    CORE
}
