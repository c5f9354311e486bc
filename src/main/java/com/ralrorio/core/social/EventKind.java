package com.ralrorio.core.social;

/** What a social notification is about. */
public enum EventKind {
    REQUEST,
    ONLINE
}
