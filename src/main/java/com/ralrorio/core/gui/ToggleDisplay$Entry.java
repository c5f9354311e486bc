package com.ralrorio.core.gui;

record ToggleDisplay$Entry(String name, boolean on, long shown) {
	}
