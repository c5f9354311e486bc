package com.ralrorio.core.chat;

/** An emoji's name and the characters it stands for. */
public record Emoji$Entry(String name, String chars) {
}
