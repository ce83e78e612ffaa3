package com.zalvevia.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayView;
import com.stacktips.view.utils.CalendarUtils;
import com.zalvevia.android.Activities.TimeTableActivity;
import com.zalvevia.android.Models.Timetable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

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
        TestSupport.clearRealm(Timetable.class);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        entry(realm, "Lecture B", 0, "01:30 PM");
        entry(realm, "Lecture A", 0, "08:00 AM");
        entry(realm, "Exam", 1, "09:00 AM");
        entry(realm, "Old Seminar", -1, "09:00 AM");
        realm.commitTransaction();
        calendar = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
    }

    @Test
    public void showsTheEntriesOfThePickedDayOnly() {
        assertEquals(Arrays.asList("Lecture A", "Lecture B"), titles());
        pick(1);
        assertEquals(Arrays.asList("Exam"), titles());
    }

    @Test
    public void refusesAPastDayAndReportsAnEmptyDay() {
        pick(-1);
        assertEquals("Selected date is passed!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Lecture A", "Lecture B"), titles());
        pick(2);
        assertEquals("No event on this date", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), titles());
    }

    /** Caches an entry as MainActivity does: its day as yyyy-MM-dd, its start with the time. */
    private static void entry(Realm realm, String title, int dayFromToday, String time) throws Exception {
        Timetable entry = realm.createObject(Timetable.class);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(day(dayFromToday));
        entry.setTitle(title);
        entry.setStartDate(new SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US).parse(day + " " + time));
        entry.setStartDateString(day);
        entry.setStartTime(day + " " + time);
    }

    private static Date day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day.getTime();
    }

    /** Shows the day's month on the calendar and taps the day. */
    private void pick(int fromToday) {
        CustomCalendarView view = calendar.findViewById(R.id.calendar_view);
        Calendar month = Calendar.getInstance();
        month.setTime(day(fromToday));
        view.refreshCalendar(month);
        List<DayView> days = new ArrayList<>();
        collect(view, days);
        for (DayView cell : days) {
            if (CalendarUtils.isSameDay(cell.getDate(), day(fromToday))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("the calendar does not show the day");
    }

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
        RecyclerView list = calendar.findViewById(R.id.timetable_list_recyclerview);
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.timetable_title)).getText().toString());
        }
        return titles;
    }
}
