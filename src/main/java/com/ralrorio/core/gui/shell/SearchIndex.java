package com.ralrorio.core.gui.shell;

import com.ralrorio.core.module.setting.Setting;

import java.util.List;

/** The search index over modules and their settings. */
public final class SearchIndex {
	record Doc(Setting setting, List<Setting> above, String tab, String[] own, String ownPhrase, String[] around, List<String> choices, List<String[]> choiceWords) {
	}

	record DocMatch(Doc doc, int score, List<List<Span>> why) {
	}

	record ModuleMatch(SearchIndexBuilder entry, int score, List<Span> why, List<DocMatch> docs) {
	}

	/**
	 * @param setting the setting the result landed on, or {@code null} for the module itself
	 * @param why matched text per search term
	 * @param more the other settings that answered, beyond the one shown
	 */
	public record Result(com.ralrorio.core.module.Module module, int score, Setting setting, List<List<Span>> why, int more) {
		static Result of(com.ralrorio.core.module.Module module) {
			return new Result(module, 0, null, List.of(), 0);
		}
	}

	/** a piece of matched text; {@code hit} marks the parts that answered the query */
	public record Span(String text, boolean hit) {
	}
}
