/*
 * Wraps an action as a setting with no stored value: getDescription reads the description supplier
 * and click runs the Runnable.
 */
package com.ralrorio.core.module.setting;

import java.util.function.Supplier;

public final class ActionSetting extends Setting {

	private final Supplier<String> description;
	private final Runnable onClick;

	public ActionSetting(String name, String description, Runnable onClick) {
		// Fixed text is wrapped in a lambda so both constructors share the supplier path.
		this(name, () -> description, onClick);
	}

	public ActionSetting(String name, Supplier<String> description, Runnable onClick) {
		super(name);
		this.description = description;
		this.onClick = onClick;
	}

	/**
	 * A null supplier or null text both give "", so callers never get null.
	 */
	public String getDescription() {
		if (description == null)
			return "";
		String text = description.get();
		return text == null ? "" : text;
	}

	public void click() {
		if (onClick != null)
			onClick.run();
	}

	@Override
	public void reset() {
		// no stored value to reset
	}
}
