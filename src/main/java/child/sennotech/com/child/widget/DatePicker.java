/*
 * Settings stay in plain fields until show, which builds the dialog in code and applies them.
 * selected holds the year, the 1-based month and the day, and all parts share it: each wheel
 * writes to it, updateMonthsAndDays clamps it and narrows the month and day wheels, and OK reads
 * the three wheels back into it before calling the listener. The range is inclusive at both ends,
 * and the year wheel's bounds are its two years.
 */
package child.sennotech.com.child.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A year-month-day popup at the bottom of the screen: three NumberPicker wheels, a title, and
 * 取消 / 确定. Months and days are given to the listeners as two-digit text.
 */
public class DatePicker extends BottomPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    /**
     * Each is year, 1-based month and day, inclusive.
     */
    private int[] rangeStart = {1970, 1, 1};
    private int[] rangeEnd = {2050, 12, 31};
    /**
     * Today until setSelectedItem replaces it.
     */
    private int[] selected;
    private CharSequence titleText = "";
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private TextView titleView;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    /** The three wheels always share the width equally. */
    public void setUseWeight(boolean useWeight) {
    }

    public void setRangeStart(int year, int month, int day) {
        // Takes effect at the next show; a dialog already showing keeps its wheel bounds.
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        // Clamped into the range only when show runs.
        selected = new int[]{year, month, day};
    }

    /** Turning the year or month keeps the chosen month and day where they still fit. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setTitleText(CharSequence text) {
        titleText = text;
        // titleView exists only after show, so until then the text is just kept for it.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public String getSelectedYear() {
        return String.valueOf(selected[0]);
    }

    public String getSelectedMonth() {
        return twoDigits(selected[1]);
    }

    public String getSelectedDay() {
        return twoDigits(selected[2]);
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        // dialog is assigned by showAtBottom at the end of show, before any click can arrive.
        cancel.setOnClickListener(v -> dialog.dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(titleText);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // Reads the wheels rather than selected, so the picked date is whatever the wheels
            // show when OK is pressed.
            selected = new int[]{yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue()};
            dialog.dismiss();
            if (onDatePickListener != null) {
                onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        yearWheel = new NumberPicker(activity);
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        for (NumberPicker wheel : new NumberPicker[]{yearWheel, monthWheel, dayWheel}) {
            // Blocking descendant focus keeps the wheel's text field from taking focus and opening
            // the keyboard.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Shown as 01..12 and 01..31 while the values stay plain ints.
        monthWheel.setFormatter(DatePicker::twoDigits);
        dayWheel.setFormatter(DatePicker::twoDigits);
        yearWheel.setMinValue(rangeStart[0]);
        yearWheel.setMaxValue(rangeEnd[0]);
        // A selected year outside the range moves to the nearest bound, e.g. 1960 becomes 1970
        // with the default range.
        selected[0] = Math.max(rangeStart[0], Math.min(rangeEnd[0], selected[0]));
        yearWheel.setValue(selected[0]);
        yearWheel.setWrapSelectorWheel(!cycleDisable);
        // Sets the month and day wheels' bounds from the clamped year before the dialog appears.
        updateMonthsAndDays();
        yearWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> {
            selected[0] = newValue;
            updateMonthsAndDays();
            if (onWheelListener != null) {
                // The index is the offset from the wheel's first value, e.g. year 1975 on a wheel
                // from 1970 gives 5.
                onWheelListener.onYearWheeled(newValue - wheel.getMinValue(), getSelectedYear());
            }
        });
        monthWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> {
            selected[1] = newValue;
            // A new month can change the number of days, so the day wheel is worked out again.
            updateMonthsAndDays();
            if (onWheelListener != null) {
                onWheelListener.onMonthWheeled(newValue - wheel.getMinValue(), getSelectedMonth());
            }
        });
        dayWheel.setOnValueChangedListener((wheel, oldValue, newValue) -> {
            selected[2] = newValue;
            if (onWheelListener != null) {
                onWheelListener.onDayWheeled(newValue - wheel.getMinValue(), getSelectedDay());
            }
        });
        root.addView(wheels);

        showAtBottom(root);
    }

    /** Narrows the month and day wheels to the range and the month's length. */
    private void updateMonthsAndDays() {
        int year = selected[0];
        // Months are cut only in the range's first and last year, e.g. a range starting at year
        // 2010, month 3, day 15 allows months 3 to 12 in 2010.
        int minMonth = year == rangeStart[0] ? rangeStart[1] : 1;
        int maxMonth = year == rangeEnd[0] ? rangeEnd[1] : 12;
        selected[1] = Math.max(minMonth, Math.min(maxMonth, selected[1]));
        setRange(monthWheel, minMonth, maxMonth, selected[1]);

        Calendar month = Calendar.getInstance();
        // clear wipes the time fields, so the calendar holds exactly day 1 of the chosen month.
        month.clear();
        month.set(year, selected[1] - 1, 1);
        int minDay = year == rangeStart[0] && selected[1] == rangeStart[1] ? rangeStart[2] : 1;
        // Outside the range's last month the limit is the month's real length, e.g. 29 for month 2
        // of 2024 and 28 for month 2 of 2023.
        int maxDay = year == rangeEnd[0] && selected[1] == rangeEnd[1]
                ? rangeEnd[2] : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day is clamped, so a 31 chosen in month 1 becomes 30 after turning to month 4.
        selected[2] = Math.max(minDay, Math.min(maxDay, selected[2]));
        setRange(dayWheel, minDay, maxDay, selected[2]);
    }

    private void setRange(NumberPicker wheel, int min, int max, int value) {
        // shrink before moving the minimum up, so min never passes max
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        // Set after the bounds, so the value is judged against the new range.
        wheel.setValue(value);
        // Changing the bounds resets NumberPicker's wrapping by the size of the range, so the
        // chosen setting is applied again afterwards.
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    private static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale; e.g. 3 gives "03".
        return String.format(Locale.US, "%02d", value);
    }
}
