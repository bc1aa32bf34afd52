package com.alamkanak.weekview;

import android.content.Context;
import android.util.Log;

import com.DraviNex.gradetrackerpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A row of the GradeEvent table: an assignment (courseId above 0) or a task, due on a date
 * (yyyy-MM-dd) and optionally at a time (HH:mm). The start time is the due date and time; the
 * event lasts an hour.
 */
public class GradeEvent extends CalendarEvent {
    private int semesterId;
    private int courseId;
    private int categoryId;
    private int gradeId;
    private int groupId;
    private String description;
    private String time;
    private String dateDue;
    private boolean complete;
    private boolean repeated;
    private boolean removed;
    private String courseTitle;
    private String categoryTitle;

    public GradeEvent(long id, String name, Calendar startTime, Calendar endTime) {
        super(id, name, startTime, endTime);
        // The due date is taken from the start time. The time field stays null, so getDueDateText
        // shows the date only.
        this.dateDue = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startTime.getTime());
    }

    public GradeEvent(long id, int semesterId, int courseId, int categoryId, int gradeId, int groupId,
                      String title, String description, String time, String dateDue, int color,
                      boolean isComplete, boolean isRepeated, boolean isRemoved) {
        // Both titles stay null.
        this(id, semesterId, courseId, categoryId, gradeId, groupId, title, description, time,
                dateDue, color, isComplete, isRepeated, isRemoved, null, null);
    }

    public GradeEvent(long id, int semesterId, int courseId, int categoryId, int gradeId, int groupId,
                      String title, String description, String time, String dateDue, int color,
                      boolean isComplete, boolean isRepeated, boolean isRemoved,
                      String courseTitle, String categoryTitle) {
        // Start and end are set below, from dateDue and time.
        super(id, title, null, null);
        this.semesterId = semesterId;
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.gradeId = gradeId;
        this.groupId = groupId;
        this.description = description;
        this.time = time;
        this.dateDue = dateDue;
        this.complete = isComplete;
        this.repeated = isRepeated;
        this.removed = isRemoved;
        this.courseTitle = courseTitle;
        this.categoryTitle = categoryTitle;
        setColor(color);

        // The end is one hour after the start. For example, due 17:00 gives 17:00-18:00, and an
        // untimed event runs from midnight to 1:00.
        Calendar start = parseDue(dateDue, time);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        setStartTime(start);
        setEndTime(end);
    }

    // The due date at the due time, or at midnight when there is no time.
    private static Calendar parseDue(String dateDue, String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the date stays today and the error is only logged; the due time
            // is still applied.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateDue));
        } catch (ParseException e) {
            Log.e("GradeEvent", "Could not parse due date " + dateDue);
        }
        int hour = 0, minute = 0;
        // A time needs a colon after at least one character, otherwise midnight is used. Both
        // parts are trimmed, so "9: 05" gives 9:05, and a non-number part throws
        // NumberFormatException.
        if (time != null && time.indexOf(':') > 0) {
            hour = Integer.parseInt(time.substring(0, time.indexOf(':')).trim());
            minute = Integer.parseInt(time.substring(time.indexOf(':') + 1).trim());
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Clears any seconds left from the current time when the date failed to parse.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** "Complete" or "Not complete". */
    public String getCompleteText(Context context) {
        return context.getString(complete ? R.string.label_event_complete : R.string.label_event_not_complete);
    }

    /** The course id; 0 or less for a task. */
    public int getCourseId() {
        return courseId;
    }

    /** The category id. */
    public int getCategoryId() {
        return categoryId;
    }

    /** The id of the grade entered for it; 0 when there is none. */
    public Integer getGradeId() {
        // Boxed from an int, so never null.
        return gradeId;
    }

    /** The repeat group id; 0 when not repeated. */
    public Integer getGroupId() {
        // Boxed from an int, so never null.
        return groupId;
    }

    /** The description. */
    public String getDescription() {
        return description;
    }

    /** The due time, HH:mm, or null. */
    public String getTime() {
        return time;
    }

    /** The due date, yyyy-MM-dd. */
    public String getDateDue() {
        return dateDue;
    }

    /** Whether it is complete. */
    public boolean isComplete() {
        return complete;
    }

    /** The due date for lists, e.g. "Tue, 3/10/2015" or "Tue, 3/10/2015, 5:00 PM". */
    public String getDueDateText() {
        // The time part is added whenever time is non-null and comes from the start time, so a
        // time without a colon shows as midnight.
        String text = new SimpleDateFormat("EEE, M/d/yyyy", Locale.getDefault()).format(getStartTime().getTime());
        if (time != null) {
            text += ", " + new SimpleDateFormat("h:mm aa", Locale.getDefault()).format(getStartTime().getTime());
        }
        return text;
    }
}
