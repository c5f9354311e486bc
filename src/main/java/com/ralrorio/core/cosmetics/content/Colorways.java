package com.ralrorio.core.cosmetics.content;

/** The color ways a cosmetic can be recolored in. */
public final class Colorways {
    public record Way(String id, String label, int inner, int outer) {
    }
}
