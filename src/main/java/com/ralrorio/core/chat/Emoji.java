package com.ralrorio.core.chat;

/** Emoji names and the characters they stand for. */
public final class Emoji {
    /** An emoji's name and the characters it stands for. */
    public record Entry(String name, String chars) {
    }
}
