package com.ralrorio.core.gui;

/** Shown module toggles. */
public final class ToggleDisplay {
	record Entry(String name, boolean on, long shown) {
	}
}
