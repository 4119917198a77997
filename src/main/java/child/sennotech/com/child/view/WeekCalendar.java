/*
 * Builds its own views in code: a previous label, a middle column with the month title over seven
 * day cells, and a next label. weekStart holds the Monday of the shown week. The side labels move
 * it by seven days, then redraw through showWeek and tell the listener through notifyWeek. Both
 * take the seven dates from getWeekData, so the cells and the listener agree on the dates.
 */
package child.sennotech.com.child.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.CalendarData;
import child.sennotech.com.child.utils.MeasureUtils;

/**
 * One week, Monday to Sunday, starting with the week of today. The two side labels go to the
 * previous and the next week; the listener gets the seven days of the shown week in date order
 * when it is set and after each change of week.
 */
public class WeekCalendar extends LinearLayout {
    /**
     * Weekday labels from Monday to Sunday, matched to the cells by index because the week starts
     * on Monday.
     */
    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Starts as now and is moved back to Monday in the constructor; its time of day stays, and
     * only the date is used.
     */
    private final Calendar weekStart = Calendar.getInstance();
    private final TextView tvMonth;
    private final TextView[] dayViews = new TextView[7];
    private OnWeekDataListener listener;

    public interface OnWeekDataListener {
        void onWeekData(List<CalendarData> weekData);
    }

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sunday (1) goes back six days, Monday (2) none.
        weekStart.add(Calendar.DAY_OF_MONTH, -((weekStart.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        // A check of the shift just above: Wednesday is 4, (4 + 5) % 7 = 2, so it goes back two
        // days to Monday.
        addView(sideLabel(R.id.tv_previousWeek, "上一周", -7));
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        tvMonth = new TextView(context);
        tvMonth.setGravity(Gravity.CENTER);
        middle.addView(tvMonth, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout days = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            dayViews[i] = new TextView(context);
            dayViews[i].setGravity(Gravity.CENTER);
            // Equal weights with zero width split the row into seven equal cells.
            days.addView(dayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        middle.addView(days, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 with zero width lets the middle column take all the room the two labels leave.
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sideLabel(R.id.tv_nextWeek, "下一周", 7));
        // Fills the cells now; the listener is set later and gets its first week from
        // setOnWeekDataListener.
        showWeek();
    }

    private TextView sideLabel(int id, String text, final int days) {
        TextView label = new TextView(getContext());
        label.setId(id);
        label.setText(text);
        label.setTextColor(getResources().getColor(R.color.zhuColor));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = MeasureUtils.dip2px(getContext(), 8);
        label.setPadding(pad, pad, pad, pad);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries the move across month and year ends.
                weekStart.add(Calendar.DAY_OF_MONTH, days);
                showWeek();
                notifyWeek();
            }
        });
        return label;
    }

    public void setOnWeekDataListener(OnWeekDataListener listener) {
        this.listener = listener;
        // Reports the current week at once, so the caller need not wait for a click.
        notifyWeek();
    }

    /** The seven days of the shown week, Monday first; months are 1-based. */
    private List<CalendarData> getWeekData() {
        List<CalendarData> week = new ArrayList<>();
        // A clone, so stepping through the days leaves weekStart on Monday.
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            week.add(new CalendarData(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    private void showWeek() {
        List<CalendarData> week = getWeekData();
        // The title takes the Monday's month, so a week that spans two months shows the earlier
        // one.
        tvMonth.setText(week.get(0).year + "年" + week.get(0).month + "月");
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            CalendarData d = week.get(i);
            dayViews[i].setText(WEEK_NAMES[i] + "\n" + d.day);
            // Today is found by comparing the year, the 1-based month and the day, so the time of
            // day plays no part.
            boolean isToday = d.year == today.get(Calendar.YEAR) && d.month == today.get(Calendar.MONTH) + 1
                    && d.day == today.get(Calendar.DAY_OF_MONTH);
            dayViews[i].setTextColor(isToday ? getResources().getColor(R.color.zhuColor) : Color.DKGRAY);
        }
    }

    private void notifyWeek() {
        if (listener != null) {
            listener.onWeekData(getWeekData());
        }
    }
}
