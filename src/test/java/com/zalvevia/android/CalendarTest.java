/*
 * Tests the timetable calendar against Realm rows dated relative to today: two entries today, one
 * tomorrow and one yesterday. The rows are seeded before TimeTableActivity opens. A day is picked
 * by refreshing the custom calendar view to that day's month, finding its DayView cell in the view
 * tree and clicking it. The titles shown are then read from the list in order.
 */
package com.zalvevia.android;

import android.view.View;
import android.view.ViewGroup;

import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayView;
import com.stacktips.view.utils.CalendarUtils;
import com.zalvevia.android.Activities.TimeTableActivity;
import com.zalvevia.android.Models.Timetable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * The academic calendar (TimeTableActivity): the cached timetable entries of the day picked on the
 * month calendar, today's at the start, and the refusal of a past day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private TimeTableActivity calendar;

    @Before
    public void seedAndOpen() throws Exception {
        // Clearing first keeps Timetable rows left by another test out of the list.
        clearRealm(Timetable.class);
        // The expected order, Lecture A before Lecture B, is the reverse of the order inserted
        // here.
        entry("Lecture B", 0, "01:30 PM");
        entry("Lecture A", 0, "08:00 AM");
        entry("Exam", 1, "09:00 AM");
        // Yesterday's entry must stay hidden both at start and after yesterday is refused.
        entry("Old Seminar", -1, "09:00 AM");
        calendar = start(TimeTableActivity.class);
    }

    @Test
    public void showsTheEntriesOfThePickedDayOnly() {
        // At start only today's two entries show, without tomorrow's Exam or yesterday's seminar.
        assertEquals(Arrays.asList("Lecture A", "Lecture B"), titles());
        pick(1);
        assertEquals(Arrays.asList("Exam"), titles());
    }

    @Test
    public void refusesAPastDayAndReportsAnEmptyDay() {
        // A past day is refused with a toast and the list keeps the previously shown day.
        pick(-1);
        assertEquals("Selected date is passed!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Lecture A", "Lecture B"), titles());
        // Two days ahead has no entry, so the list empties instead of keeping today's rows.
        pick(2);
        assertEquals("No event on this date", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), titles());
    }

    /** Caches an entry as MainActivity does: its day as yyyy-MM-dd, its start with the time. */
    private static void entry(String title, int dayFromToday, String time) throws Exception {
        // The default-locale formatter gives the yyyy-MM-dd key the screen matches on. The
        // Locale.US parser reads the English AM/PM markers, and hh is 12-hour, so 01:30 PM parses
        // as 13:30.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(day(dayFromToday));
        put(Timetable.class, "title", title, "startDateString", day, "startTime", day + " " + time,
                "startDate", new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).parse(day + " " + time));
    }

    private static Date day(int fromToday) {
        // Keeps the current time of day; callers use only the date part.
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year, so -1 on the first of a month gives
        // the last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day.getTime();
    }

    /** Shows the day's month on the calendar and taps the day. */
    private void pick(int fromToday) {
        CustomCalendarView view = calendar.findViewById(R.id.calendar_view);
        Calendar month = Calendar.getInstance();
        month.setTime(day(fromToday));
        // The target day may fall outside the month on display, for example tomorrow at a month's
        // end. The calendar is therefore refreshed to that day's month first.
        view.refreshCalendar(month);
        List<DayView> days = new ArrayList<>();
        collect(view, days);
        for (DayView cell : days) {
            // Matches by calendar day, so the cell's time of day does not matter; the first
            // matching cell is clicked.
            if (CalendarUtils.isSameDay(cell.getDate(), day(fromToday))) {
                cell.performClick();
                return;
            }
        }
        // Reached when no cell of the refreshed month carries the date.
        throw new AssertionError("the calendar does not show the day");
    }

    /**
     * Stops descending at a DayView, so the views inside a cell are never searched.
     */
    private static void collect(View view, List<DayView> days) {
        if (view instanceof DayView) {
            days.add((DayView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    /** The titles the list shows, in order. */
    private List<String> titles() {
        return texts(calendar, R.id.timetable_list_recyclerview, R.id.timetable_title);
    }
}
