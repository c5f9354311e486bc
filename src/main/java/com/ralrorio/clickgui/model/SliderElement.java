/*
 * A numeric setting that HotbarScreen drags linearly between min and max.
 */
package com.ralrorio.clickgui.model;

public interface SliderElement extends Element {
    double getValue();
    void   setValue(double v);
    double getMin();
    double getMax();
    double getStep();
}
