// Stand-in for CustomCalendarView (com.stacktips.view), which is not served here: a month of day
// cells (six weeks of DayView) under a header with the month's name and buttons for the months
// before and after. A tap on a day selects it and reports its date; decorators paint the cells
// each time the calendar is drawn.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stacktips.view.utils.CalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#2196F3");
    private static final int TODAY_COLOR = Color.parseColor("#E53935");
    private static final int OVERFLOW_COLOR = Color.parseColor("#BDBDBD");

    private final TextView title;
    private final TextView[] weekdays = new TextView[7];
    private final DayView[] days = new DayView[42];
    private Calendar month = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private Date selectedDate;
    private Typeface typeface;
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener listener;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = row(context);
        header.addView(arrow(context, "\u2039", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(context, "\u203A", 1));

        LinearLayout weekdayRow = row(context);
        for (int i = 0; i < 7; i++) {
            weekdays[i] = new TextView(context);
            weekdays[i].setGravity(Gravity.CENTER);
            weekdayRow.addView(weekdays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        for (int week = 0; week < 6; week++) {
            LinearLayout weekRow = row(context);
            for (int i = 0; i < 7; i++) {
                final DayView day = new DayView(context);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDate = day.getDate();
                        refreshCalendar(month);
                        if (listener != null) {
                            listener.onDateSelected(day.getDate());
                        }
                    }
                });
                days[week * 7 + i] = day;
                weekRow.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        refreshCalendar(month);
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** A button that moves the calendar by the given number of months. */
    private TextView arrow(Context context, String text, final int months) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        arrow.setPadding(padding, 0, padding, 0);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, months);
                refreshCalendar(month);
                if (listener != null) {
                    listener.onMonthChanged(month.getTime());
                }
            }
        });
        return arrow;
    }

    /** @param firstDayOfWeek Calendar.SUNDAY, Calendar.MONDAY, ... */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        refreshCalendar(month);
    }

    /** Whether the days of the months before and after are shown in the first and last weeks. */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        refreshCalendar(month);
    }

    public void markDayAsSelectedDay(Date date) {
        this.selectedDate = date;
        refreshCalendar(month);
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setCustomTypeface(Typeface typeface) {
        this.typeface = typeface;
        refreshCalendar(month);
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
        refreshCalendar(month);
    }

    /** Draws the month of the given calendar. */
    public void refreshCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        title.setTypeface(typeface);

        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekdays[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekdays[i].setTypeface(typeface);
        }

        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        Date today = new Date();
        for (DayView cell : days) {
            Date date = day.getTime();
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            boolean selected = CalendarUtils.isSameDay(date, selectedDate);
            cell.setVisibility(inMonth || showOverflowDate ? VISIBLE : INVISIBLE);
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : !inMonth ? OVERFLOW_COLOR
                    : CalendarUtils.isSameDay(date, today) ? TODAY_COLOR : Color.BLACK);
            cell.setTypeface(typeface, CalendarUtils.isSameDay(date, today) ? Typeface.BOLD : Typeface.NORMAL);
            cell.bind(date, decorators);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
