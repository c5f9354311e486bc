package com.ralrorio.core.gui;

import java.util.List;

/**
 * One entry in the pack mixer: its label, look and files.
 */
public record PackMix$Entry(String label, PackLook look, List<String> files) {
	/** The file the entry's icon is drawn from: the first one. */
	String icon() {
		return files.get(0);
	}
}
