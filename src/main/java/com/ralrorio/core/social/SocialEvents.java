/*
 * One social notification: its kind, who it concerns, their name and a text.
 */
package com.ralrorio.core.social;

import java.util.UUID;

/** Social events. */
public final class SocialEvents {
    public record Event(EventKind kind, UUID who, String name, String body) {}
}
