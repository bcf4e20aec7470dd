/*
 * Builds an hour, minute and second picker from three NumberPickers laid side by side. Its getters
 * and setters read and write each wheel directly. No change listener is attached, so callers read
 * the values when they need them.
 */
package com.ikovac.fakecall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * A time picker with seconds: three number wheels for hour (0-23), minute and second.
 */
public class TimePicker extends LinearLayout
{
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    public TimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Wheels are added in order, so hour is leftmost and second rightmost.
        hour = addWheel(context, 23);
        minute = addWheel(context, 59);
        second = addWheel(context, 59);
    }

    private NumberPicker addWheel(Context context, int max)
    {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        // Locale.US keeps ASCII digits in every locale, and the format pads to two: 7 shows as 07.
        wheel.setFormatter(value -> String.format(Locale.US, "%02d", value));
        // Width 0 with weight 1 splits the row equally among the three wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The hour wheel always counts 0 to 23, so the view is a 24-hour one whatever is asked. */
    public void setIs24HourView(boolean is24HourView)
    {
    }

    /**
     * The wheel's int value is boxed into an Integer; the minute and second getters do the same.
     */
    public Integer getCurrentHour()
    {
        return hour.getValue();
    }

    public Integer getCurrentMinute()
    {
        return minute.getValue();
    }

    public Integer getCurrentSeconds()
    {
        return second.getValue();
    }

    public void setCurrentHour(int value)
    {
        hour.setValue(value);
    }

    public void setCurrentMinute(int value)
    {
        minute.setValue(value);
    }

    public void setCurrentSecond(int value)
    {
        second.setValue(value);
    }
}
