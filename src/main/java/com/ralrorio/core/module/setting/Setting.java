/*
 * Base for every setting: a name, a reset that each subclass defines, an optional tab label, child
 * settings and a visibility condition. tab, children and visibleWhen return this, so the calls can
 * be chained when a setting is built.
 */
package com.ralrorio.core.module.setting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class Setting {

	private final String name;
	/**
	 * Visible by default; isVisible calls the supplier on every check.
	 */
	private Supplier<Boolean> visibleWhen = () -> true;

	protected Setting(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void reset();

	// category tab this setting belongs to
	private String tab;

	public String getTab() {
		return tab;
	}

	public Setting tab(String tab) {
		this.tab = tab;
		return this;
	}

	// ── Nested children ──────────────────────────────────────────────────

	private final List<Setting> children = new ArrayList<>();

	public List<Setting> getChildren() {
		// Returns the live list, so changes made by callers alter this setting's children.
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** Adds the given child settings, skipping null entries. */
	public Setting children(Setting... subs) {
		for (Setting s : subs)
			if (s != null)
				children.add(s);
		return this;
	}

	// ── Visibility control ───────────────────────────────────────────────

	public Setting visibleWhen(Supplier<Boolean> condition) {
		this.visibleWhen = condition;
		return this;
	}

	public boolean isVisible() {
		return visibleWhen.get();
	}
}
