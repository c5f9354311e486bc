/*
 * Holds text no longer than maxLength (32 unless given), and treats null as empty.
 */
package com.ralrorio.core.module.setting;

public class StringSetting extends Setting {

	private final int maxLength;
	private final String defaultValue;
	private String value;

	public StringSetting(String name, String defaultValue) {
		this(name, defaultValue, 32);
	}

	public StringSetting(String name, String defaultValue, int maxLength) {
		super(name);
		this.maxLength = maxLength;
		this.value = defaultValue == null ? "" : defaultValue;
		// The default is stored with null mapped to "", but it is only cut to maxLength when reset
		// passes it through setValue.
		this.defaultValue = this.value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		value = value == null ? "" : value;
		if (value.length() > maxLength)
			value = value.substring(0, maxLength);
		this.value = value;
	}

	public boolean isBlank() {
		return value.isBlank();
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}
}
