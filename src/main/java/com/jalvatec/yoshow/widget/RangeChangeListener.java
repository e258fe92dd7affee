package com.jalvatec.yoshow.widget;

/**
 * Told each time the user moves a thumb of a RangeSeekBar.
 */
public interface RangeChangeListener<T extends Number> {
    void onRangeChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
}
