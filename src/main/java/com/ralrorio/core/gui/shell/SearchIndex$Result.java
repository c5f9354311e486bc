package com.ralrorio.core.gui.shell;

import com.ralrorio.core.module.setting.Setting;

import java.util.List;

/**
 * @param setting the setting the result landed on, or {@code null} for the module itself
 * @param why matched text per search term
 * @param more the other settings that answered, beyond the one shown
 */
public record SearchIndex$Result(com.ralrorio.core.module.Module module, int score, Setting setting, List<List<SearchIndex$Span>> why, int more) {
	static SearchIndex$Result of(com.ralrorio.core.module.Module module) {
		return new SearchIndex$Result(module, 0, null, List.of(), 0);
	}
}
