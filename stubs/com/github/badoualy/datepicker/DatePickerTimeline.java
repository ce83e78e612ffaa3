// Stand-in for DatePickerTimeline (com.github.badoualy.datepicker), which is not served here: a
// month label over a horizontal row of date cells, one per day from the first to the last visible
// date. A tap on a cell selects it and reports its year, month (0-based, as in Calendar), day and
// index in the row.
package com.github.badoualy.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DatePickerTimeline extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, int index);
    }

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int SELECTED_COLOR = Color.parseColor("#2196F3");
    /** Days are counted in UTC, where every day is exactly DAY_MILLIS long. */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final TextView monthView;
    private final RecyclerView dates;
    private final LinearLayoutManager layoutManager;
    private final Adapter adapter = new Adapter();
    private long firstDay;
    private long lastDay;
    private int selectedIndex = -1;
    private boolean followScroll;
    private OnDateSelectedListener listener;

    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        firstDay = dayNumber(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        lastDay = firstDay + 30;

        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dates = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dates.setLayoutManager(layoutManager);
        dates.setAdapter(adapter);
        dates.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                if (followScroll && first != RecyclerView.NO_POSITION) {
                    showMonth(first);
                }
            }
        });
        addView(dates, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth(0);
    }

    /** The label that names the month shown. */
    public TextView getMonthView() {
        return monthView;
    }

    /** @param month 0-based, as in Calendar */
    public void setFirstVisibleDate(int year, int month, int day) {
        firstDay = dayNumber(year, month, day);
        lastDay = Math.max(lastDay, firstDay);
        adapter.notifyDataSetChanged();
        showMonth(0);
    }

    /** @param month 0-based, as in Calendar */
    public void setLastVisibleDate(int year, int month, int day) {
        lastDay = Math.max(dayNumber(year, month, day), firstDay);
        adapter.notifyDataSetChanged();
    }

    /** Whether the month label follows the row as it scrolls. */
    public void setFollowScroll(boolean followScroll) {
        this.followScroll = followScroll;
    }

    /** Selects the date's cell and scrolls to it, without calling the listener. */
    public void setSelectedDate(int year, int month, int day) {
        select((int) (dayNumber(year, month, day) - firstDay));
        if (selectedIndex >= 0) {
            dates.scrollToPosition(selectedIndex);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selectedIndex = index >= 0 && index < adapter.getItemCount() ? index : -1;
        adapter.notifyDataSetChanged();
        if (selectedIndex >= 0) {
            showMonth(selectedIndex);
        }
    }

    private void showMonth(int index) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        format.setTimeZone(UTC);
        monthView.setText(format.format(calendarAt(index).getTime()));
    }

    /** Days since 1970-01-01 of the given date. */
    private static long dayNumber(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis() / DAY_MILLIS;
    }

    /** The date of the cell at index, as a UTC calendar. */
    private Calendar calendarAt(int index) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTimeInMillis((firstDay + index) * DAY_MILLIS);
        return calendar;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Calendar calendar = calendarAt(position);
            SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
            weekday.setTimeZone(UTC);
            TextView cell = (TextView) holder.itemView;
            cell.setText(weekday.format(calendar.getTime()) + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
            boolean selected = position == selectedIndex;
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    select(index);
                    if (listener != null) {
                        Calendar date = calendarAt(index);
                        listener.onDateSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                                date.get(Calendar.DAY_OF_MONTH), index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return (int) (lastDay - firstDay + 1);
        }
    }
}
