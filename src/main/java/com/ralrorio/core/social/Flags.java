package com.ralrorio.core.social;

/** The relay session a world-share target belongs to. */
final class Flags {
}
