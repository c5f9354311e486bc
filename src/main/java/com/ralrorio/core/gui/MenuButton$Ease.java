package com.ralrorio.core.gui;

/** A button's eased value and the clock reading its easing was last stepped at. */
final class MenuButton$Ease {
	/** Current eased value. */
	float value;
	/** Clock reading from {@link Smoothing#scaledTime()}. */
	long nanos;

	MenuButton$Ease(float start) {
		this.value = start;
		this.nanos = Smoothing.scaledTime();
	}
}
