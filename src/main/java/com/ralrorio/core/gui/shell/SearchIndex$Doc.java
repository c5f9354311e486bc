package com.ralrorio.core.gui.shell;

import com.ralrorio.core.module.setting.Setting;

import java.util.List;

record SearchIndex$Doc(Setting setting, List<Setting> above, String tab, String[] own, String ownPhrase, String[] around, List<String> choices, List<String[]> choiceWords) {
}
