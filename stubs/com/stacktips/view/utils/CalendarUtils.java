// Stand-in for CustomCalendarView's CalendarUtils (com.stacktips.view), which is not served here:
// day comparisons in the default time zone.
package com.stacktips.view.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    private CalendarUtils() {
    }

    /** Whether the date falls on a day before today. */
    public static boolean isPastDay(Date date) {
        return startOfDay(date).before(startOfDay(new Date()));
    }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && startOfDay(a).equals(startOfDay(b));
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
