/*
 * Holds an int with no range check; reset restores the construction-time default through setValue.
 */
package com.ralrorio.core.module.setting;

public class IntSetting extends Setting {

	private final int defaultValue;
	private int value;

	public IntSetting(String name, int defaultValue) {
		super(name);
		this.value = defaultValue;
		this.defaultValue = defaultValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}
}
