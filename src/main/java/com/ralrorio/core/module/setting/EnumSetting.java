/*
 * Tracks one enum constant by its ordinal in the constants array of the default's declaring class;
 * getters look values and names up there.
 */
package com.ralrorio.core.module.setting;

public class EnumSetting<E extends Enum<E>> extends Setting {

	private final E[] constants;
	private final int defaultOrdinal;
	private int ordinal;

	public EnumSetting(String name, E defaultValue) {
		super(name);
		// getDeclaringClass still finds the enum for constants that have bodies.
		this.constants = defaultValue.getDeclaringClass().getEnumConstants();
		this.ordinal = defaultValue.ordinal();
		this.defaultOrdinal = ordinal;
	}

	public E getValue() {
		return constants[ordinal];
	}

	public String getName2() {
		return constants[ordinal].name();
	}

	public void setValue(E value) {
		ordinal = value.ordinal();
	}

	public void setByName(String name) {
		for (int i = 0; i < constants.length; i++) {
			// A name with no match leaves the current choice unchanged.
			if (constants[i].name().equals(name)) {
				ordinal = i;
				return;
			}
		}
	}

	@Override
	public void reset() {
		ordinal = defaultOrdinal;
	}
}
