package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alamkanak.weekview.b;
import java.util.ArrayList;
import java.util.List;

public class GradeDatabase {

    private SQLiteDatabase database;
    // An object array for an object to lock on when writing to the database
    public static final Object[] lock = { };

    // Default grade scales: the scale's name followed by its grade values

	public static final String GPA_4_NO_MODIFIER_SCALE[] = new String[] {
	    "4-Point no +/- (Default)"
	    ,"4",null,"4",null,null
	    ,"3",null,null
	    ,"2",null,null
	    ,"1",null, null
	    ,"0",null
	};

    public static final String GPA_4_POINT_NO_PM_VALUES[] = new String[] {
        "4-Point no +/- (Default)"
        ,"100",null,"90",null,null
        ,"80",null,null
        ,"70",null,null
        ,"60",null, null
        ,"0",null
    };

    public static final String honorsGpaValues[] = new String[] {
        "Honors (Default)"
        ,"4.5",Double.toString(4.5),Double.toString(4.5)
        ,Double.toString(4.17),Double.toString(3.83),"3.5"
        ,Double.toString(3.17),Double.toString(2.83),"2.5"
        ,Double.toString(2.17),Double.toString(1.83),"1.5"
        ,Double.toString(1.17),null, "0",null
    };

    public static final String honorsPercentValues[] = new String[] {
        "Honors (Default)"
        ,"100","97","93"
        ,"90","87","83"
        ,"80","77","73"
        ,"70","67","63"
        ,"60",null, "0",null
    };


    public static final String apGpaValues[] = new String[] {
        "AP (Default)"
        ,"5","5","5"
        ,Double.toString(4.67),Double.toString(4.33),"4"
        ,Double.toString(3.67),Double.toString(3.33),"3"
        ,Double.toString(2.67),Double.toString(2.33),"2"
        ,Double.toString(1.67),null, "0",null
    };

    public static final String PERCENT_AP_SCALE[] = new String[] {
        "AP (Default)"
        ,"100","97","93"
        ,"90","87","83"
        ,"80","77","73"
        ,"70","67","63"
        ,"60",null, "0",null
    };

	// Possible letter grades
	public static final String letterGrades[] = new String[] {

		"A+", "A", "A-",
		"B+", "B", "B-",
		"C+", "C", "C-",
		"D+", "D", "D-",
		"F+", "F", "F-"

	};

    // Default grade categories
    public static final String categoryNames[] = new String[] {
        "Final",
        "Tests",
        "Quizzes",
        "Homework",
        "Projects",
        "Attendance",
        "Participation",
        "Labs",
        "Lab Reports"
    };

    //////////////////////////
    //     GRADE EVENTS     //
    //////////////////////////

    public List<com.alamkanak.weekview.d> getGradeEventsForMonth(int year, int monthVal)
    {
        Semester sem = getCurrentSemester();

        String yearStr = Integer.toString(year);
        String monthStr = monthVal < 10 ? "0" + Integer.toString(monthVal) : Integer.toString(monthVal);
        String[] args = { Integer.toString(sem.getIndex()) , "0", yearStr, monthStr, "0" };
        Cursor c = database.rawQuery("SELECT ge.*, c.title AS [COURSE_TITLE], c.startDate, c.endDate, cat.categoryName AS [CAT_TITLE]  FROM GradeEvent ge LEFT OUTER JOIN Courses c ON c._id = ge.courseId LEFT OUTER JOIN Categories cat ON cat._id = ge.categoryId WHERE ge.semesterId = ?  AND ge.isRemoved = ?  AND STRFTIME('%Y', ge.DateDue) = ?  AND  STRFTIME('%m', ge.DateDue) = ? AND " +
            "( " +
                "( ge.courseId is not null AND c.isRemoved = ? AND strftime('%s',  ge.DateDue)  BETWEEN strftime('%s', c.startDate) AND strftime('%s', c.endDate) )" +
                " OR " +
                "ge.courseId is null " +
            ")"
            + " "
            , args);

        if (c == null)
        {
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        c.moveToFirst();

        List<com.alamkanak.weekview.d> events = new ArrayList<com.alamkanak.weekview.d>();

        for (int i=0; i < c.getCount(); ++i)
        {
            try
            {
                com.alamkanak.weekview.d nextEv = new com.alamkanak.weekview.d
                (
                    c.getLong(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("semesterId")),
                    c.getInt(c.getColumnIndex("courseId")),
                    c.getInt(c.getColumnIndex("categoryId")),
                    c.getInt(c.getColumnIndex("GradeId")),
                    c.getInt(c.getColumnIndex("GroupId")),
                    c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("Description")),
                    c.getString(c.getColumnIndex("Time")),
                    c.getString(c.getColumnIndex("DateDue")),
                    c.getInt(c.getColumnIndex("ColorVal")),
                    c.getInt(c.getColumnIndex("isComplete")) > 0,
                    c.getInt(c.getColumnIndex("isRepeated")) > 0,
                    c.getInt(c.getColumnIndex("isRemoved")) > 0,
                    c.getString(c.getColumnIndex("COURSE_TITLE")),
                    c.getString(c.getColumnIndex("CAT_TITLE"))
                );

                events.add(nextEv);
            }
            catch (Exception ex)
            {
                Utilities.logError("getGradeEventsDB", ex);
            }
            c.moveToNext();
        }
        c.close();

        return events;
    }
    //////////////////////////
    //      UPCOMING        //
    //////////////////////////

    public ArrayList<com.alamkanak.weekview.d> getUpcomingGradeEvents(boolean isAllTime, int days)
    {
        Semester semester = getCurrentSemester();
        String daysQuery;

        // Events due within the given number of days
        if (isAllTime)
        {
            daysQuery = " OR  (  ge.DateDue BETWEEN datetime('now', 'localtime', '-1 day') AND datetime('now', 'localtime', '+" + Integer.toString(days) + " days') )) ";
        }
        // Otherwise events due within 400 days, limited in number by the given value
        else
        {
            daysQuery = " OR  (  ge.DateDue BETWEEN datetime('now', 'localtime', '-1 day') AND datetime('now', 'localtime', '+400 days') )) ";
        }

        String limitQuery = isAllTime ? "" : (" LIMIT " + Integer.toString(days));


        String query = "SELECT ge.*, c.title AS [COURSE_TITLE], c.startDate, c.endDate, cat.categoryName AS [CAT_TITLE]  FROM GradeEvent ge LEFT OUTER JOIN Courses c ON c._id = ge.courseId LEFT OUTER JOIN Categories cat ON cat._id = ge.categoryId WHERE ge.semesterId = ?" +
                " AND ge.isRemoved = ?" +  " AND " +
                "( " +
                "( ge.courseId is not null AND c.isRemoved = ? AND strftime('%s',  ge.DateDue)  BETWEEN strftime('%s', c.startDate) AND strftime('%s', c.endDate) )" +
                " OR " +
                "ge.courseId is null " +
                ")" +
                " " +
                " AND ( ( ge.isComplete = ? AND ge.DateDue BETWEEN datetime('now', '-3 days', 'localtime') AND datetime('now', 'localtime') ) " + daysQuery + " ORDER BY date(DateDue) asc " + limitQuery;

        String[] args = {Integer.toString(semester.getIndex()) , "0", "0", "0"};
        Cursor c = database.rawQuery(query, args);

        if (c == null)
        {
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        c.moveToFirst();

        ArrayList<com.alamkanak.weekview.d> events = new ArrayList<com.alamkanak.weekview.d>();

        for (int i=0; i < c.getCount(); ++i)
        {
            com.alamkanak.weekview.d nextEv = new com.alamkanak.weekview.d
            (
                c.getLong(c.getColumnIndex("_id")),
                c.getInt(c.getColumnIndex("semesterId")),
                c.getInt(c.getColumnIndex("courseId")),
                c.getInt(c.getColumnIndex("categoryId")),
                c.getInt(c.getColumnIndex("GradeId")),
                c.getInt(c.getColumnIndex("GroupId")),
                c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("Description")),
                c.getString(c.getColumnIndex("Time")),
                c.getString(c.getColumnIndex("DateDue")),
                c.getInt(c.getColumnIndex("ColorVal")),
                c.getInt(c.getColumnIndex("isComplete")) > 0,
                c.getInt(c.getColumnIndex("isRepeated")) > 0,
                c.getInt(c.getColumnIndex("isRemoved")) > 0,
                c.getString(c.getColumnIndex("COURSE_TITLE")),
                c.getString(c.getColumnIndex("CAT_TITLE"))
            );

            events.add(nextEv);
            c.moveToNext();
        }
        c.close();

        return events;
    }

    ////////////////////////////////
    //    Filtered Grade Events   //
    ///////////////////////////////

    // Gets filtered grade events; the filter values are written into the query text
    public ArrayList<com.alamkanak.weekview.d> getFilteredGradeEvents(String semesterId, String courseParameter, String isCompleteParameter, String gradeParameter, String futureMonthsParameter, String currentMonthsParameter, String direction)
    {
        String query = "SELECT ge.*, c.title AS [COURSE_TITLE], c.startDate, c.endDate, s.startDate, s.endDate, cat.categoryName AS [CAT_TITLE]  FROM GradeEvent ge LEFT OUTER JOIN Semesters s ON s._id = ge.semesterId  LEFT OUTER JOIN Courses c ON c._id = ge.courseId LEFT OUTER JOIN Categories cat ON cat._id = ge.categoryId WHERE ge.semesterId = ? "
                + (!courseParameter.equals("any") ?  (courseParameter.equals("null") ? "AND ge.courseId is null " :   ("AND ge.courseId = " + courseParameter + " ")) : "")
                + (!isCompleteParameter.equals("any") ? "AND ge.isComplete = " + isCompleteParameter + " " : "")
			    + (!gradeParameter.equals("any") ? "AND ge.GradeId " + gradeParameter + " " : "")

                + "AND ge.isRemoved = ?" +  " AND " +
                "( " +
                "( ge.courseId is not null AND c.isRemoved = ? AND strftime('%s',  ge.DateDue)  BETWEEN strftime('%s', c.startDate) AND strftime('%s', c.endDate) )" +
                " OR " +
                "( ge.courseId is null AND strftime('%s',  ge.DateDue)  BETWEEN strftime('%s', s.startDate) AND strftime('%s', s.endDate) )" +
                ")" +
                " " +
                " AND ( ( ge.DateDue BETWEEN datetime('now', '" + futureMonthsParameter + " days', 'localtime') AND datetime('now', 'localtime') ) OR  ( ge.DateDue BETWEEN datetime('now', 'localtime', '-1 days') AND datetime('now', '" + currentMonthsParameter + " days', 'localtime') ))  ORDER BY date(DateDue) " + direction;

        String[] args = {semesterId, "0", "0"};
        Cursor c = database.rawQuery(query, args);

        if (c == null)
        {
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.d>();
        }

        c.moveToFirst();

        ArrayList<com.alamkanak.weekview.d> events = new ArrayList<com.alamkanak.weekview.d>();

        for (int i=0; i < c.getCount(); ++i)
        {
            com.alamkanak.weekview.d nextEv = new com.alamkanak.weekview.d
            (
                c.getLong(c.getColumnIndex("_id")),
                c.getInt(c.getColumnIndex("semesterId")),
                c.getInt(c.getColumnIndex("courseId")),
                c.getInt(c.getColumnIndex("categoryId")),
                c.getInt(c.getColumnIndex("GradeId")),
                c.getInt(c.getColumnIndex("GroupId")),
                c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("Description")),
                c.getString(c.getColumnIndex("Time")),
                c.getString(c.getColumnIndex("DateDue")),
                c.getInt(c.getColumnIndex("ColorVal")),
                c.getInt(c.getColumnIndex("isComplete")) > 0,
                c.getInt(c.getColumnIndex("isRepeated")) > 0,
                c.getInt(c.getColumnIndex("isRemoved")) > 0,
                c.getString(c.getColumnIndex("COURSE_TITLE")),
                c.getString(c.getColumnIndex("CAT_TITLE"))
            );

			events.add(nextEv);
			c.moveToNext();
        }
        c.close();

        return events;
    }

    public com.alamkanak.weekview.d getGradeEventById(long id)
    {
        String[] args = { Long.toString(id) };


        Cursor c = database.rawQuery("SELECT ge.*, c.title AS [COURSE_TITLE], cat.categoryName AS [CAT_TITLE]  FROM GradeEvent ge LEFT OUTER JOIN Courses c ON c._id = ge.courseId LEFT OUTER JOIN Categories cat ON cat._id = ge.categoryId WHERE ge._id = ? LIMIT 1"
                , args);

        if (c == null)
        {
            return null;
        }

        if (c.getCount() < 1)
        {
            c.close();
            return null;
        }

        c.moveToFirst();

        com.alamkanak.weekview.d ev = new com.alamkanak.weekview.d
        (
            c.getLong(c.getColumnIndex("_id")),
            c.getInt(c.getColumnIndex("semesterId")),
            c.getInt(c.getColumnIndex("courseId")),
            c.getInt(c.getColumnIndex("categoryId")),
            c.getInt(c.getColumnIndex("GradeId")),
            c.getInt(c.getColumnIndex("GroupId")),
            c.getString(c.getColumnIndex("title")),
            c.getString(c.getColumnIndex("Description")),
            c.getString(c.getColumnIndex("Time")),
            c.getString(c.getColumnIndex("DateDue")),
            c.getInt(c.getColumnIndex("ColorVal")),
            c.getInt(c.getColumnIndex("isComplete")) > 0,
            c.getInt(c.getColumnIndex("isRepeated")) > 0,
            c.getInt(c.getColumnIndex("isRemoved")) > 0,
            c.getString(c.getColumnIndex("COURSE_TITLE")),
            c.getString(c.getColumnIndex("CAT_TITLE"))
        );


        c.close();

        return ev;

    }

    // Gets the next ID for an added group
    public int getNextGroupId()
    {
        Cursor c = database.query("GradeEvent", null, null, null, null, null, "GroupId DESC", "1");

        if (c == null)
            return 1;
        if (c.getCount() < 1)
        {
            c.close();
            return 1;
        }

        c.moveToFirst();
        int groupId = c.getInt(c.getColumnIndex("GroupId"));

        if (groupId < 0)
            groupId = 0;

        c.close();

        return groupId + 1;
    }


    public int completeGradeEvent(long id, int gradeId)
    {
        ContentValues cv = new ContentValues();
        cv.put("GradeId", gradeId);
        cv.put("isComplete", true);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }

    public int setCourseColor2(int courseId, int gradeColorVal)
    {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", gradeColorVal);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "courseId = ?", new String[] {Integer.toString(courseId)});
        }
    }

    public int setGradeEventComplete(long id, boolean isComplete)
    {
        ContentValues cv = new ContentValues();
        cv.put("isComplete", isComplete);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }

    public int removeGradeEvent(long id)
    {
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 1);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }



    public int removeGradeEventGroup(long group)
    {
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 1);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "GroupId = ?", new String[] {Long.toString(group)});
        }
    }

    // Clears the grade ID from a grade event
    public int clearGradeEventGrade(long id)
    {
        ContentValues cv = new ContentValues();
        cv.putNull("GradeId");

        synchronized (lock) {
            return database.update("GradeEvent", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }

    public int clearGradeByGradeId(long id)
    {
        ContentValues cv = new ContentValues();
        cv.putNull("GradeId");

        synchronized (lock) {
            return database.update("GradeEvent", cv, "GradeId = ?", new String[] {Long.toString(id)});
        }
    }

    public int removeGradeEventsByCategory(long id)
    {
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 1);

		synchronized (lock) {
            return database.update("GradeEvent", cv, "categoryId = ?", new String[] {Long.toString(id)});
        }
    }

    //////////////////////////
    //   COURSE SCHEDULES   //
    //////////////////////////

    public long addCourseSchedule(b s)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put("semesterId", s.a());
        initialValues.put("courseId", s.b());
        initialValues.put("title", s.b_());
        initialValues.put("Description", s.d());
        initialValues.put("ColorVal", s.y());
        initialValues.put("location", s.h());
        initialValues.put("isRemoved", 0);

        initialValues.put("startTimeMonday", s.i());
        initialValues.put("endTimeMonday", s.j());

        initialValues.put("startTimeTuesday", s.k());
        initialValues.put("endTimeTuesday", s.l());

        initialValues.put("startTimeWednesday", s.m());
        initialValues.put("endTimeWednesday", s.n());

        initialValues.put("startTimeThursday", s.o());
        initialValues.put("endTimeThursday", s.p());

        initialValues.put("startTimeFriday", s.q());
        initialValues.put("endTimeFriday", s.r());

        initialValues.put("startTimeSaturday", s.s());
        initialValues.put("endTimeSaturday", s.t());

        initialValues.put("startTimeSunday", s.u());
        initialValues.put("endTimeSunday", s.v());

        synchronized (lock) {
            return database.insert("CourseSchedule", null, initialValues);
        }
    }
    public int updateCourseSchedule(long id, b s)
    {
        ContentValues cv = new ContentValues();

        cv.put("title", s.b_());
        cv.put("Description", s.d());
        cv.put("location", s.h());
        cv.put("isRemoved", 0);

        cv.put("startTimeMonday", s.i());
        cv.put("endTimeMonday", s.j());

        cv.put("startTimeTuesday", s.k());
        cv.put("endTimeTuesday", s.l());

        cv.put("startTimeWednesday", s.m());
        cv.put("endTimeWednesday", s.n());

        cv.put("startTimeThursday", s.o());
        cv.put("endTimeThursday", s.p());

        cv.put("startTimeFriday", s.q());
        cv.put("endTimeFriday", s.r());

        cv.put("startTimeSaturday", s.s());
        cv.put("endTimeSaturday", s.t());

        cv.put("startTimeSunday", s.u());
        cv.put("endTimeSunday", s.v());

        synchronized (lock) {
        return database.update("CourseSchedule", cv, "_id = ?", new String[] {Long.toString(id)});
    }

    }

    public int removeCourseSchedule(long id)
    {
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 1);

        synchronized (lock) {
            return database.update("CourseSchedule", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }

    public int moveCourseSchedulesToSemester(long courseId, long newSemesterId)
    {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        synchronized (lock) {
            return database.update("CourseSchedule", cv, "courseId = ?", new String[] {Long.toString(courseId)});
        }
    }


    public ArrayList<b> getCourseSchedules()
    {
        Semester semester = getCurrentSemester();

        String[] args = {Integer.toString(semester.getIndex()) , "0", "0"};
        Cursor c = database.rawQuery("SELECT ce.*, course.startDate, course.endDate FROM CourseSchedule ce INNER JOIN Courses course ON ce.courseId = course._id   WHERE ce.semesterId = ? "  + " AND ce.isRemoved = ? " + " AND course.isRemoved = ? "
            , args);

        if (c == null)
        {
            return new ArrayList<>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<>();
        }

        c.moveToFirst();

        ArrayList<b> events = new ArrayList<>();

        for (int i=0; i < c.getCount(); ++i)
        {
            b nextEv = new b
                    (
                            c.getLong(c.getColumnIndex("_id")),
                            c.getInt(c.getColumnIndex("semesterId")),
                            c.getInt(c.getColumnIndex("courseId")),
                            c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("Description")),
                            c.getInt(c.getColumnIndex("ColorVal")),
                            c.getString(c.getColumnIndex("location")),

                            c.getString(c.getColumnIndex("startTimeMonday")),
                            c.getString(c.getColumnIndex("endTimeMonday")),

                            c.getString(c.getColumnIndex("startTimeTuesday")),
                            c.getString(c.getColumnIndex("endTimeTuesday")),

                            c.getString(c.getColumnIndex("startTimeWednesday")),
                            c.getString(c.getColumnIndex("endTimeWednesday")),

                            c.getString(c.getColumnIndex("startTimeThursday")),
                            c.getString(c.getColumnIndex("endTimeThursday")),

                            c.getString(c.getColumnIndex("startTimeFriday")),
                            c.getString(c.getColumnIndex("endTimeFriday")),

                            c.getString(c.getColumnIndex("startTimeSaturday")),
                            c.getString(c.getColumnIndex("endTimeSaturday")),

                            c.getString(c.getColumnIndex("startTimeSunday")),
                            c.getString(c.getColumnIndex("endTimeSunday")),

                            c.getString(c.getColumnIndex("startDate")),
                            c.getString(c.getColumnIndex("endDate"))
                    );

            events.add(nextEv);
            c.moveToNext();
        }
        c.close();

        return events;
    }


}
