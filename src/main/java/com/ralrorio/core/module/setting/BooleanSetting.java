/*
 * Holds an on/off flag; toggle flips it, and reset restores the construction-time default through
 * setValue.
 */
package com.ralrorio.core.module.setting;

public class BooleanSetting extends Setting {

	private final boolean defaultValue;
	private boolean value;

	public BooleanSetting(String name, boolean defaultValue) {
		super(name);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public void toggle() {
		this.value = !this.value;
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}
}
