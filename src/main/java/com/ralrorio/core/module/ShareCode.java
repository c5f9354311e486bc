package com.ralrorio.core.module;

import com.google.gson.JsonObject;

/** Share codes of module settings. */
public final class ShareCode {
    /** A decoded share code. */
    public record Decoded(String module, JsonObject settings) {}
}
