package com.ralrorio.core.gui.shell;

/** a piece of matched text; {@code hit} marks the parts that answered the query */
public record SearchIndex$Span(String text, boolean hit) {
}
