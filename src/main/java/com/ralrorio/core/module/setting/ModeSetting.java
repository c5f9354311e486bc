/*
 * Holds a chosen option string. The option list comes from a supplier called on each getOptions,
 * so it can change over time. setValue does not check the value against that list.
 */
package com.ralrorio.core.module.setting;

import java.util.List;
import java.util.function.Supplier;

public class ModeSetting extends Setting {

	private final Supplier<List<String>> options;
	private final String defaultValue;
	private String value;

	public ModeSetting(String name, String defaultValue, Supplier<List<String>> options) {
		super(name);
		this.options = options;
		this.value = defaultValue;
		this.defaultValue = defaultValue;
	}

	public List<String> getOptions() {
		return options.get();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}
}
