// Stand-in for CustomCalendarView's DayDecorator (com.stacktips.view), which is not served here:
// paints a day cell after the calendar has drawn it.
package com.stacktips.view;

public interface DayDecorator {
    void decorate(DayView dayView);
}
