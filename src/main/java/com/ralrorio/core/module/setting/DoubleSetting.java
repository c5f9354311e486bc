/*
 * Holds a double limited to min and max and snapped to the step grid by setValue. The constructor
 * stores the default as given, but reset sends it through setValue.
 */
package com.ralrorio.core.module.setting;

public class DoubleSetting extends Setting {

	private final double min, max, step;
	private final double defaultValue;
	private double value;

	public DoubleSetting(String name, double min, double max, double defaultValue, double step) {
		super(name);
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = defaultValue;
		this.defaultValue = defaultValue;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getStep() {
		return step;
	}

	public double getValue() {
		return value;
	}

	public int getIntValue() {
		return (int) Math.round(value);
	}

	public float getFloatValue() {
		return (float) value;
	}

	public void setValue(double value) {
		value = Math.max(min, Math.min(max, value));
		double inv = 1.0 / step;
		// Rounds to the nearest multiple of step: with step 0.25, 1.3 gives round(5.2) = 5, then 5
		// / 4 = 1.25.
		this.value = Math.round(value * inv) / inv;
	}

	/**
	 * Round to nearest integer or 2 decimal places.
	 */
	public void setRounded(double value) {
		value = Math.max(min, Math.min(max, value));
		// This ignores step beyond its size: 0.456 becomes 0.46 when step is below 1.
		this.value = step >= 1.0 ? Math.round(value) : Math.round(value * 100.0) / 100.0;
	}

	public double getPercent() {
		// Equal bounds return 0 rather than the NaN that 0/0 would give.
		return max == min ? 0.0 : (value - min) / (max - min);
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}
}
