package com.DraviNex.gradetrackerpro;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A picked date: year, month (0-based, as Calendar.MONTH) and day of month.
 */
public class CalendarDate {
    private int year;
    private int month;
    private int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** 0-based, January is 0. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The grade date stored in Grades.date, M/D/YYYY with a 1-based month, e.g. "3/7/2015";
     * EditGradeDialog and Utilities.countRecentDates split it on "/".
     */
    public String getDateString() {
        // No zero padding, so 7 March 2015 gives "3/7/2015", while getTimeString gives
        // "2015-03-07".
        return (month + 1) + "/" + day + "/" + year;
    }

    /** The sortable date, yyyy-MM-dd, e.g. "2015-03-07". */
    public String getTimeString() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** The date for a date field, e.g. "Sat, 3/7/2015". */
    public String getDisplayText() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, M/d/yyyy", Locale.getDefault());
        // GregorianCalendar also takes a 0-based month, so month is passed unchanged.
        return format.format(new GregorianCalendar(year, month, day).getTime());
    }

    /** Same as getDisplayText. */
    public String toDisplayString() {
        return getDisplayText();
    }
}
