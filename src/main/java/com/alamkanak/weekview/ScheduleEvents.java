package com.alamkanak.weekview;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Turns weekly course schedules into the dated meetings the week view shows.
 */
public class ScheduleEvents {

    /**
     * One event per meeting in the given month (1-based) that falls within the course's start
     * and end dates (either may be missing). Each event keeps its schedule's id (getId()),
     * course id, title and colour.
     */
    public static List<CourseScheduleEvent> forMonth(List<CourseScheduleEvent> schedules, int year, int month) {
        List<CourseScheduleEvent> events = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Clearing drops the current time of day, so each day stands at midnight, as the parsed
        // course dates do. A meeting on a course's first or last day then counts as inside its
        // dates.
        day.clear();
        day.set(year, month - 1, 1);
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (CourseScheduleEvent schedule : schedules) {
            Calendar first = parseDate(schedule.getCourseStartDate());
            Calendar last = parseDate(schedule.getCourseEndDate());
            for (int d = 1; d <= daysInMonth; d++) {
                // One calendar is reused for every schedule; the day is set again on each pass, so
                // the month and year stay those given.
                day.set(Calendar.DAY_OF_MONTH, d);
                if (first != null && day.before(first)) continue;
                if (last != null && day.after(last)) continue;
                String[] times = schedule.timesOn(day.get(Calendar.DAY_OF_WEEK));
                // A weekday without both a start and an end time has no meeting.
                if (times[0] == null || times[1] == null) continue;
                events.add(schedule.meeting(atTime(day, times[0]), atTime(day, times[1])));
            }
        }
        return events;
    }

    // The day at an "HH:mm" time.
    private static Calendar atTime(Calendar day, String time) {
        // The clone keeps the shared day at midnight for later comparisons and events.
        Calendar calendar = (Calendar) day.clone();
        int colon = time.indexOf(':');
        // A time without a colon throws here, since substring(0, -1) is out of range; so does a
        // non-numeric hour or minute.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, colon).trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(colon + 1).trim()));
        return calendar;
    }

    // A yyyy-MM-dd date at midnight, or null when missing or unreadable.
    private static Calendar parseDate(String date) {
        if (date == null) return null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            Log.e("ScheduleEvents", "Could not parse course date " + date);
            return null;
        }
    }
}
