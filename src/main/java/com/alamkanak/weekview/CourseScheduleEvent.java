package com.alamkanak.weekview;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the CourseSchedule table: a course's weekly meetings, with a start and end time
 * (HH:mm, null when there is no meeting that day) for each day from Monday to Sunday. The
 * course's own start and end dates (yyyy-MM-dd) bound the meetings that ScheduleEvents makes.
 */
public class CourseScheduleEvent extends CalendarEvent {
    private int semesterId;
    private int courseId;
    private String description;
    private String location;
    // Start and end per day, Monday first: {monStart, monEnd, tueStart, ... sunEnd}.
    private String[] times = new String[14];
    private String courseStartDate;
    private String courseEndDate;

    public CourseScheduleEvent(String title, String description, String location,
                               String monStart, String monEnd, String tueStart, String tueEnd,
                               String wedStart, String wedEnd, String thuStart, String thuEnd,
                               String friStart, String friEnd, String satStart, String satEnd,
                               String sunStart, String sunEnd) {
        setTitle(title);
        this.description = description;
        this.location = location;
        // The same order as the getters: index 2k is day k's start and 2k + 1 its end, with Monday
        // as k = 0.
        this.times = new String[] { monStart, monEnd, tueStart, tueEnd, wedStart, wedEnd,
                thuStart, thuEnd, friStart, friEnd, satStart, satEnd, sunStart, sunEnd };
    }

    public CourseScheduleEvent(long id, int semesterId, int courseId, String title,
                               String description, int color, String location,
                               String monStart, String monEnd, String tueStart, String tueEnd,
                               String wedStart, String wedEnd, String thuStart, String thuEnd,
                               String friStart, String friEnd, String satStart, String satEnd,
                               String sunStart, String sunEnd,
                               String courseStartDate, String courseEndDate) {
        // The title constructor fills the name, description, location and times; the rest is set
        // after it.
        this(title, description, location, monStart, monEnd, tueStart, tueEnd, wedStart, wedEnd,
                thuStart, thuEnd, friStart, friEnd, satStart, satEnd, sunStart, sunEnd);
        setId(id);
        this.semesterId = semesterId;
        this.courseId = courseId;
        setColor(color);
        this.courseStartDate = courseStartDate;
        this.courseEndDate = courseEndDate;
    }

    /**
     * Used for one meeting. Times stays 14 nulls, and the ids and dates stay unset, until
     * meeting() copies them in.
     */
    public CourseScheduleEvent(long id, String name, Calendar startTime, Calendar endTime) {
        super(id, name, startTime, endTime);
    }

    /**
     * One meeting of this schedule on the week view; it keeps the schedule's id, course,
     * title, colour and the rest.
     */
    CourseScheduleEvent meeting(Calendar startTime, Calendar endTime) {
        // The new event shares this schedule's times array, so a change to one shows in both.
        CourseScheduleEvent event = new CourseScheduleEvent(getId(), getName(), startTime, endTime);
        event.semesterId = semesterId;
        event.courseId = courseId;
        event.description = description;
        event.location = location;
        event.times = times;
        event.courseStartDate = courseStartDate;
        event.courseEndDate = courseEndDate;
        event.setColor(getColor());
        return event;
    }

    /** The semester id. */
    public int getSemesterId() {
        return semesterId;
    }

    /** Sets the semester id. */
    public void setSemesterId(int semesterId) {
        this.semesterId = semesterId;
    }

    /** The meeting days, short, e.g. "Mon Wed Fri". */
    public String getShortDays(Context context) {
        // getShortWeekdays is indexed by the Calendar day constants 1-7, with index 0 empty, so
        // names[days[k]] always has a day.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int[] days = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };
        StringBuilder list = new StringBuilder();
        for (int k = 0; k < days.length; k++) {
            // A day counts when its start is set; its end is not checked. With no days the result
            // is an empty string.
            if (times[2 * k] != null) {
                if (list.length() > 0) list.append(" ");
                list.append(names[days[k]]);
            }
        }
        return list.toString();
    }

    /** A time for display, e.g. "14:30" gives "2:30 PM"; null stays null. */
    public static String formatTime(String time) {
        if (time == null) return null;
        try {
            // Parsed in Locale.US so the input format does not depend on the device. "H:mm"
            // accepts both "9:05" and "09:05".
            Date date = new SimpleDateFormat("H:mm", Locale.US).parse(time);
            // The output follows the device locale, including the AM/PM text.
            return new SimpleDateFormat("h:mm aa", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable time is returned unchanged.
            return time;
        }
    }

    /** The course id. */
    public int getCourseId() {
        return courseId;
    }

    /** Sets the course id. */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /** The description. */
    public String getDescription() {
        return description;
    }

    /** The location. */
    public String getLocation() {
        return location;
    }

    /** Monday start. */
    public String getStartTimeMonday() {
        return times[0];
    }

    /** Monday end. */
    public String getEndTimeMonday() {
        return times[1];
    }

    /** Tuesday start. */
    public String getStartTimeTuesday() {
        return times[2];
    }

    /** Tuesday end. */
    public String getEndTimeTuesday() {
        return times[3];
    }

    /** Wednesday start. */
    public String getStartTimeWednesday() {
        return times[4];
    }

    /** Wednesday end. */
    public String getEndTimeWednesday() {
        return times[5];
    }

    /** Thursday start. */
    public String getStartTimeThursday() {
        return times[6];
    }

    /** Thursday end. */
    public String getEndTimeThursday() {
        return times[7];
    }

    /** Friday start. */
    public String getStartTimeFriday() {
        return times[8];
    }

    /** Friday end. */
    public String getEndTimeFriday() {
        return times[9];
    }

    /** Saturday start. */
    public String getStartTimeSaturday() {
        return times[10];
    }

    /** Saturday end. */
    public String getEndTimeSaturday() {
        return times[11];
    }

    /** Sunday start. */
    public String getStartTimeSunday() {
        return times[12];
    }

    /** Sunday end. */
    public String getEndTimeSunday() {
        return times[13];
    }

    /** Start and end time of the given Calendar.DAY_OF_WEEK, or nulls. */
    String[] timesOn(int dayOfWeek) {
        // Calendar counts Sunday as 1 and Monday as 2; the array starts with Monday.
        int k = (dayOfWeek + 5) % 7;
        // For example, MONDAY (2) gives (2 + 5) % 7 = 0, SATURDAY (7) gives 5 and SUNDAY (1) gives
        // 6.
        return new String[] { times[2 * k], times[2 * k + 1] };
    }

    /** The course's first day, yyyy-MM-dd, or null. */
    String getCourseStartDate() {
        return courseStartDate;
    }

    /** The course's last day, yyyy-MM-dd, or null. */
    String getCourseEndDate() {
        return courseEndDate;
    }
}
