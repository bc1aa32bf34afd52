/*
 * Models a term with a name, an optional index, a year and start and end Calendars. It converts
 * between season names, season numbers 0–3 (Spring, Summer, Fall, Winter) and date ranges. Dates
 * come in as yyyy-MM-dd strings parsed by Utilities.parseDate, and go out either as short locale
 * dates or in that same ISO form through Utilities.formatDate. The factories forSeasonYear and
 * current both build a term from a season and a year, but they use different month ranges; isAfter
 * orders terms by start date, then by end date.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;

import java.util.Calendar;

public class Semester {
    String label;
    /**
     * Boxed so it stays null when a constructor does not set it.
     */
    Integer index;
    String name;
    int year;
    Calendar start;
    Calendar end;
    boolean current;


    public Semester() {

    }

    /**
     * Either date may come back null from Utilities.parseDate when the string does not match
     * yyyy-MM-dd.
     */
    public Semester(String name, String start, String end) {
        this.name = name;
        this.start = Utilities.parseDate(start);
        this.end = Utilities.parseDate(end);
    }

    public Semester(int index, String name, String start, String end, boolean current) {
        this.index = index;
        this.name = name;
        this.start = Utilities.parseDate(start);
        this.end = Utilities.parseDate(end);
        this.current = current;
    }

    public String getLabel() {
        return label;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps 0–3 to localized season strings; any other value logs to stderr and yields Spring.
     */
    public static String getSeasonName(int season, Context context) {
        switch (season) {
            case 0:
                return context.getString(R.string.season_spring);
            case 1:
                return context.getString(R.string.season_summer);
            case 2:
                return context.getString(R.string.season_fall);
            case 3:
                return context.getString(R.string.season_winter);

            default:
                System.err.println(
                        "Could not return season based on int. Defaulted to Spring." );
                return context.getString(R.string.season_spring);
        }
    }

    public String toString() {
        return this.name;
    }

    /**
     * year is set only by the two factory methods; every other construction path leaves it 0,
     * which gives "0".
     */
    public String getYearText() {
        return Integer.toString(year);
    }

    /**
     * Builds a dateless-name Semester whose start and end come only from the season and year;
     * name and index stay unset.
     */
    public static Semester forSeasonYear(String seasonStr, int year) {
        String startDate;
        String endDate;
        String end = "";
        String start = "";
        String yearStr = Integer.toString(year);
        // Unknown season text becomes 0 (Spring) inside parseSeason.
        int season = parseSeason(seasonStr);

        // Builds dates to be parsed based on season and year values
        switch (season) {
            // Winter shares Spring's range. For a year Y, Spring and Winter give Y-01-01 to
            // Y-06-01, Summer gives Y-05-01 to Y-08-31 and Fall gives Y-08-20 to Y-12-23, so every
            // range stays inside one calendar year.
            case 0:
            case 3:
                start = "-01-01";
                end = "-06-01";
                break;
            case 1:
                start = "-05-01";
                end = "-08-31";
                break;
            case 2:
                start = "-08-20";
                end = "-12-23";
                break;
        }
        startDate = yearStr.concat(start);
        endDate = yearStr.concat(end);

        Calendar sDate = Utilities.parseDate(startDate);
        Calendar eDate = Utilities.parseDate(endDate);

        // Only start, end and year are filled; name stays null, so toString and getTitle return
        // null for this term.
        Semester s = new Semester();
        s.setStart(sDate);
        s.setEnd(eDate);
        s.year = year;
        return s;
    }

    /**
     * Matches the exact English names, case-sensitively; a null argument throws
     * NullPointerException from equals.
     */
    public static int parseSeason(String semester) {
        if (semester.equals("Spring")) {
            return 0;
        } else if (semester.equals("Summer")) {
            return 1;
        } else if (semester.equals("Fall")) {
            return 2;
        } else if (semester.equals("Winter")) {
            return 3;
        } else {
            System.err.println("Could not get season as an int. Returning 0 for Spring.");
            return 0;
        }
    }

    /**
     * Picks the season from today's month: January–May is Spring, June–July is Summer and
     * August–December is Fall, so Winter (3) is never chosen. The ranges here are Y-01-01 to
     * Y-05-31, Y-06-01 to Y-08-31 and Y-08-01 to Y-12-31. These differ from forSeasonYear's, so
     * the two factories give different dates for the same season and year.
     */
    public static Semester current(Context context) {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int season = 0; // Possible Values: 0=Spring, 1=Summer, 2=Fall, 3=Winter

        // Determines season based on month
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
            case Calendar.MARCH:
            case Calendar.APRIL:
            case Calendar.MAY:
                season = 0;
                break;
            case Calendar.JUNE:
            case Calendar.JULY:
                season = 1;
                break;
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER:
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER:
                season = 2;
                break;
            default:
                System.err.println("No valid month season thingy");
        }

        String startDate;
        String endDate;
        String end = "";
        String start = "";
        String yearStr = Integer.toString(year);

        // Builds dates to be parsed based on season and year values
        switch (season) {
            case 0:
                start = "-01-01";
                end = "-05-31";
                break;
            case 1:
                start = "-06-01";
                end = "-08-31";
                break;
            case 2:
                start = "-08-01";
                end = "-12-31";
                break;
        }

        // The name is the localized season string, a space, then the year.
        String sem = getSeasonName(season, context) + " " + Integer.toString(year);

        startDate = yearStr.concat(start);
        endDate = yearStr.concat(end);
        Semester semester = new Semester(sem, startDate, endDate);
        semester.year = year;
        return semester;
    }

    /**
     * Whether this Semester occurs after or concurrent with <code>semester</code>.
     */
    public boolean isAfter(Semester semester) {
        {
            // A later start wins; with equal starts the end dates decide, and fully equal ranges
            // count as after. Both terms need non-null start and end, since the comparisons
            // dereference them.
            if (getStart().after(semester.getStart())) {
                return true;
            } else if (getStart().before(semester.getStart())) {
                return false;
            } else {
                if (getEnd().after(semester.getEnd())) {
                    return true;
                } else {
                    return !getEnd().before(semester.getEnd());
                }
            }
        }
    }

    public String getTitle() {
        return name;
    }

    public Calendar getStart() {
        return start;
    }

    /**
     * Returns null instead of formatting when no start was parsed or set.
     */
    public String getStartDate() {
        if (start == null)
            return null;
        return Utilities.formatShortDate(start);
    }

    /**
     * @return starting date in ISO format
     */
    public String getStartIso() {
        // A null start passes through as null, because formatDate returns null for a null
        // Calendar.
        return Utilities.formatDate(start);
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    public Calendar getEnd() {
        return end;
    }

    public String getEndDate() {
        if (end == null)
            return null;
        return Utilities.formatShortDate(end);
    }

    /**
     * @return ending date in ISO format
     */
    public String getEndIso() {
        return Utilities.formatDate(end);
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
