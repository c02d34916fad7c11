// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker, not served by
// any registry) under its real name: a plain view of three NumberPickers (day, hour, minute) that
// holds the chosen date and keeps it within the minimum and maximum dates set on it.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    /** Days shown before and after today when no minimum or maximum date is set. */
    private static final int DEFAULT_DAY_RANGE = 365;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private Date minDate;
    private Date maxDate;
    private int stepSizeMinutes = 1;
    /** Midnight of the first day that the day picker lists. */
    private Calendar firstDay;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        dayPicker.setWrapSelectorWheel(false);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(value -> String.format(Locale.US, "%02d", value));

        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        NumberPicker.OnValueChangeListener keepInRange = (picker, oldVal, newVal) -> show(getDate());
        dayPicker.setOnValueChangedListener(keepInRange);
        hourPicker.setOnValueChangedListener(keepInRange);
        minutePicker.setOnValueChangedListener(keepInRange);

        updateDays();
        updateMinutes();
        show(new Date());
    }

    public void setMinDate(Date minDate) {
        Date current = getDate();
        this.minDate = minDate;
        updateDays();
        show(current);
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMaxDate(Date maxDate) {
        Date current = getDate();
        this.maxDate = maxDate;
        updateDays();
        show(current);
    }

    public void setStepSizeMinutes(int stepSizeMinutes) {
        Date current = getDate();
        this.stepSizeMinutes = Math.max(1, Math.min(60, stepSizeMinutes));
        updateMinutes();
        show(current);
    }

    /** Selects the given date, moved into the minimum and maximum when it lies outside them. */
    public void setDefaultDate(Date date) {
        if (date != null) {
            show(date);
        }
    }

    /** The selected date: its day, hour and minute, with zero seconds, within the minimum and maximum. */
    public Date getDate() {
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue() * stepSizeMinutes);
        return clamp(calendar.getTime());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (dayPicker == null) {
            // Called from the View constructor, before the pickers exist.
            return;
        }
        dayPicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
    }

    private Date clamp(Date date) {
        if (minDate != null && date.before(minDate)) {
            return minDate;
        }
        if (maxDate != null && date.after(maxDate)) {
            return maxDate;
        }
        return date;
    }

    private void show(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(clamp(date));
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = daysBetween(firstDay, calendar);
        dayPicker.setValue(Math.max(dayPicker.getMinValue(), Math.min(dayPicker.getMaxValue(), day)));
        hourPicker.setValue(hour);
        minutePicker.setValue(Math.min(minutePicker.getMaxValue(), minute / stepSizeMinutes));
    }

    /** Lists the days from the minimum date (or a year before today) to the maximum date (or a year after). */
    private void updateDays() {
        Calendar first = midnight(minDate, -DEFAULT_DAY_RANGE);
        Calendar last = midnight(maxDate, DEFAULT_DAY_RANGE);
        if (last.before(first)) {
            last = (Calendar) first.clone();
        }
        firstDay = first;
        int count = daysBetween(first, last) + 1;

        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        String[] labels = new String[count];
        Calendar day = (Calendar) first.clone();
        for (int i = 0; i < count; i++) {
            labels[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(count - 1);
        dayPicker.setDisplayedValues(labels);
    }

    private void updateMinutes() {
        int count = (60 + stepSizeMinutes - 1) / stepSizeMinutes;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.US, "%02d", i * stepSizeMinutes);
        }
        minutePicker.setDisplayedValues(null);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(count - 1);
        minutePicker.setDisplayedValues(labels);
    }

    /** Midnight of the given date, or of today moved by the given number of days when it is null. */
    private static Calendar midnight(Date date, int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        Calendar day = (Calendar) from.clone();
        int days = 0;
        if (!to.before(day)) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            while (!to.before(day)) {
                days++;
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            while (to.before(day)) {
                days--;
                day.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
        return days;
    }
}
