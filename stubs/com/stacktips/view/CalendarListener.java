// Stand-in for CustomCalendarView's CalendarListener (com.stacktips.view), which is not served
// here.
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {
    /** A day cell was tapped. */
    void onDateSelected(Date date);

    /** The month shown changed; the date is the first day of the new month. */
    void onMonthChanged(Date date);
}
