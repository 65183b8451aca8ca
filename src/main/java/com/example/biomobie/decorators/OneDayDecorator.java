/*
 * Highlights a single calendar day in a MaterialCalendarView by drawing its label bold and 1.4
 * times larger. The day starts as today and can be moved with setDate. The calendar asks
 * shouldDecorate for each day and applies decorate only to the days that match.
 */
package com.example.biomobie.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public OneDayDecorator() {
        date = CalendarDay.today();
    }

    @Override public boolean shouldDecorate(CalendarDay day) {
        // Matching relies on CalendarDay equality, which compares the calendar day rather than a
        // time of day.
        return date != null && day.equals(date);
    }

    @Override public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    /**
     * We're changing the date that is highlighted.
     *
     * @param date The date to decorate
     */
    public void setDate(Date date) {
        this.date = CalendarDay.from(date);
    }
}
