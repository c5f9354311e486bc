package com.ralrorio.core.gui.shell;

import java.util.List;

record SearchIndex$DocMatch(SearchIndex$Doc doc, int score, List<List<SearchIndex$Span>> why) {
}
