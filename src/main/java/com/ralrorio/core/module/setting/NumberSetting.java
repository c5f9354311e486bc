package com.ralrorio.core.module.setting;

/** The number slider under the name some modules use; it is {@link DoubleSetting}. */
public class NumberSetting extends DoubleSetting {

	public NumberSetting(String name, double min, double max, double defaultValue, double step) {
		super(name, min, max, defaultValue, step);
	}
}
