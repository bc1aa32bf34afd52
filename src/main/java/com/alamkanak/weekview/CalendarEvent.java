package com.alamkanak.weekview;

import java.util.Calendar;

/**
 * An event shown on the week view: id, name, start and end time and colour, as in the library's
 * WeekViewEvent. GradeEvent and CourseScheduleEvent extend it.
 */
public class CalendarEvent {
    private long id;
    private String name;
    private Calendar startTime;
    private Calendar endTime;
    /**
     * This is 0 until setColor is called.
     */
    private int color;

    /**
     * Leaves id 0, and the name and times null, until they are set.
     */
    public CalendarEvent() {
    }

    /**
     * The Calendars are stored as passed, not copied, so changing them moves the event.
     */
    public CalendarEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the value that getName returns; there is no setName.
     */
    public void setTitle(String name) {
        this.name = name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
