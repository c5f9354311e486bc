package com.ralrorio.core.module;

import com.google.gson.JsonObject;

/** A decoded share code. */
public record ShareCode$Decoded(String module, JsonObject settings) {}
