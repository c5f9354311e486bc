package com.ralrorio.core.gui.shell;

import java.util.List;

record SearchIndex$ModuleMatch(SearchIndexBuilder entry, int score, List<SearchIndex$Span> why, List<SearchIndex$DocMatch> docs) {
}
