package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alamkanak.weekview.b;
import java.util.ArrayList;

/**
 * Data access for the grade tracker's SQLite database; writes take the shared lock while reads run
 * without it.
 */
public class GradeDatabase {

    //the default category names
    public static final String[] categoryNames = {"Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance", "Participation", "Labs", "Lab Reports"};

    //the default gpa scale numbers
    public static final String[] gpaScaleValues = {"4-Point (Default)", "4", "4", "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33), "1", Double.toString(.67), null, "0", null};
    //the default percent scale numbers
    public static final String[] percentScaleValues = {"4-Point (Default)","100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    /**
     * Scale arrays share one layout: index 0 is the title, 1 is maxValue, and 2 to 16 map in order
     * to the Aplus..Fminus columns, so every scale array must hold exactly 17 entries.
     */
    public static final String[] GPA_4_NO_MODIFIER_SCALE = {"4-Point no +/- (Default)",
            "4", null, "4", null, null,
            "3", null, null,
            "2", null, null,
            "1", null, null,
            "0", null};
    //the honors values
    public static final String[] honorsGpaValues = {"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17), Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17), Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};
    //the honors percent scale
    public static final String[] honorsPercentValues = {"Honors (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};
    //the ap values
    public static final String[] apGpaValues = {"AP (Default)", "5", "5", "5", Double.toString(4.67), Double.toString(4.33), "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
    //the letter grades from highest to lowest
    public static final String[] letterGrades = {"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};


    //lock shared by all database writes
    public static final Object[] lock = new Object[]{};

    //the sqlite database to operate on
    private SQLiteDatabase database;



    //-------------------------------------Course schedules and career codes-----------------------------------------------


    public ArrayList<b> getCourseSchedules(int course_id)
    {
        // The return value is discarded, so this call is kept only for whatever else it does
        // before the schedule query runs.
        getCurrentSemester();
        // Only schedules with isRemoved = 0 are returned. The inner join drops any schedule whose
        // courseId has no Courses row, and it adds that course's startDate and endDate to each
        // row.
        Cursor findCourse = database.rawQuery("SELECT ce.*, course.startDate, course.endDate FROM CourseSchedule ce INNER JOIN Courses course ON ce.courseId = course._id " +
                "  WHERE ce.courseId = ? AND ce.isRemoved = ? "  ,
                new String[]{Integer.toString(course_id), Integer.toString(0)});

        //check for no result
        if(findCourse == null)
        {
            // An empty list, never null, is returned when nothing matches, so callers can iterate
            // over the result without a null check.
            return new ArrayList<>();
        }
        //check if result is empty
        if(findCourse.getCount() < 1)
        {
            // The cursor is closed on every path that returns after the query, which keeps cursors
            // from leaking.
            findCourse.close();
            return new ArrayList<>();
        }
        // The cursor must be moved onto the first row before any getter is called, because it
        // starts positioned before that row.
        findCourse.moveToFirst();
        //Grab the information about each course schedule
        ArrayList<b> data = new ArrayList<>();
        // Exactly getCount() rows are read, advancing once per pass, so the cursor never steps
        // past the last row.
        for (int x=0; x < findCourse.getCount();x++) {
            long id = findCourse.getLong(findCourse.getColumnIndex("_id"));
            int semesterId = findCourse.getInt(findCourse.getColumnIndex("semesterId"));
            int courseId = findCourse.getInt(findCourse.getColumnIndex("courseId"));
            String title = findCourse.getString(findCourse.getColumnIndex("title"));
            // Column names must match the CourseSchedule schema exactly as written, including the
            // capitalised Description and ColorVal; getColumnIndex returns -1 for a misspelt name.
            String description = findCourse.getString(findCourse.getColumnIndex("Description"));
            int color = findCourse.getInt(findCourse.getColumnIndex("ColorVal"));
            String location = findCourse.getString(findCourse.getColumnIndex("location"));
            String startTimeMonday = findCourse.getString(findCourse.getColumnIndex("startTimeMonday"));
            String endTimeMonday = findCourse.getString(findCourse.getColumnIndex("endTimeMonday"));
            String startTimeTuesday = findCourse.getString(findCourse.getColumnIndex("startTimeTuesday"));
            String endTimeTuesday = findCourse.getString(findCourse.getColumnIndex("endTimeTuesday"));
            String startTimeWednesday = findCourse.getString(findCourse.getColumnIndex("startTimeWednesday"));
            String endTimeWednesday = findCourse.getString(findCourse.getColumnIndex("endTimeWednesday"));
            String startTimeThursday = findCourse.getString(findCourse.getColumnIndex("startTimeThursday"));
            String endTimeThursday = findCourse.getString(findCourse.getColumnIndex("endTimeThursday"));
            String startTimeFriday = findCourse.getString(findCourse.getColumnIndex("startTimeFriday"));
            String endTimeFriday = findCourse.getString(findCourse.getColumnIndex("endTimeFriday"));
            String startTimeSaturday = findCourse.getString(findCourse.getColumnIndex("startTimeSaturday"));
            String endTimeSaturday = findCourse.getString(findCourse.getColumnIndex("endTimeSaturday"));
            String startTimeSunday = findCourse.getString(findCourse.getColumnIndex("startTimeSunday"));
            String endTimeSunday = findCourse.getString(findCourse.getColumnIndex("endTimeSunday"));
            // startDate and endDate come from the joined Courses row rather than from
            // CourseSchedule, which has no such columns.
            String startDate = findCourse.getString(findCourse.getColumnIndex("startDate"));
            String endDate = findCourse.getString(  findCourse.getColumnIndex("endDate"));
            // The argument order must follow b's constructor: id, semesterId, courseId, title,
            // description, color, location, then start and end times for Monday through Sunday,
            // and finally startDate and endDate.
            data.add(new b(id,
                    semesterId,courseId,title,description,color,location,
                    startTimeMonday,endTimeMonday,startTimeTuesday,endTimeTuesday,startTimeWednesday,endTimeWednesday,startTimeThursday,endTimeThursday,startTimeFriday,endTimeFriday,
                    startTimeSaturday,endTimeSaturday,startTimeSunday,endTimeSunday,startDate,endDate));
            findCourse.moveToNext();
        }
        findCourse.close();
        return data;
    }

    /**
     * Looks up one schedule by its id. Unlike getCourseSchedules, this does not filter on
     * isRemoved, so removed schedules are still returned. It returns null when no row matches.
     */
    public b getCourseSchedule(long schedule_id)
    {
        Cursor findCourse = database.rawQuery("SELECT ce.*, course.startDate, course.endDate FROM CourseSchedule ce INNER JOIN Courses course ON ce.courseId = course._id " +
                "  WHERE ce._id = ?",
                new String[]{Long.toString(schedule_id)});

        //check for no result
        if(findCourse == null)
        {
            return null;
        }
        //check if result is empty
        if(findCourse.getCount() < 1)
        {
            findCourse.close();
            return null;
        }
        // The id is the primary key, so at most one row can match and only the first row is read.
        findCourse.moveToFirst();
        //Grab the information about the course schedule
        long id = findCourse.getLong(findCourse.getColumnIndex("_id"));
        int semesterId = findCourse.getInt(findCourse.getColumnIndex("semesterId"));
        int courseId = findCourse.getInt(findCourse.getColumnIndex("courseId"));
        String title = findCourse.getString(findCourse.getColumnIndex("title"));
        String description = findCourse.getString(findCourse.getColumnIndex("Description"));
        int color = findCourse.getInt(findCourse.getColumnIndex("ColorVal"));
        String location = findCourse.getString(findCourse.getColumnIndex("location"));
        String startTimeMonday = findCourse.getString(findCourse.getColumnIndex("startTimeMonday"));
        String endTimeMonday = findCourse.getString(findCourse.getColumnIndex("endTimeMonday"));
        String startTimeTuesday = findCourse.getString(findCourse.getColumnIndex("startTimeTuesday"));
        String endTimeTuesday = findCourse.getString(findCourse.getColumnIndex("endTimeTuesday"));
        String startTimeWednesday = findCourse.getString(findCourse.getColumnIndex("startTimeWednesday"));
        String endTimeWednesday = findCourse.getString(findCourse.getColumnIndex("endTimeWednesday"));
        String startTimeThursday = findCourse.getString(findCourse.getColumnIndex("startTimeThursday"));
        String endTimeThursday = findCourse.getString(findCourse.getColumnIndex("endTimeThursday"));
        String startTimeFriday = findCourse.getString(findCourse.getColumnIndex("startTimeFriday"));
        String endTimeFriday = findCourse.getString(findCourse.getColumnIndex("endTimeFriday"));
        String startTimeSaturday = findCourse.getString(findCourse.getColumnIndex("startTimeSaturday"));
        String endTimeSaturday = findCourse.getString(findCourse.getColumnIndex("endTimeSaturday"));
        String startTimeSunday = findCourse.getString(findCourse.getColumnIndex("startTimeSunday"));
        String endTimeSunday = findCourse.getString(findCourse.getColumnIndex("endTimeSunday"));
        String startDate = findCourse.getString(findCourse.getColumnIndex("startDate"));
        String endDate   = findCourse.getString(findCourse.getColumnIndex("endDate"));
        b result = new b(id,
                semesterId,courseId,title,description,color,location,
                startTimeMonday,endTimeMonday,startTimeTuesday,endTimeTuesday,startTimeWednesday,endTimeWednesday,startTimeThursday,endTimeThursday,startTimeFriday,endTimeFriday,
                startTimeSaturday,endTimeSaturday,startTimeSunday,endTimeSunday,startDate,endDate);

        findCourse.close();
        return result;
    }

    //Reads the Code1 value of the first career
    public String getCode1()
    {
        //look for the career
        Cursor findCareer = database.query(true,"Careers",new String[]{"Code1"},null,null,null,null,"_id ASC","1");
        //return null if no results
        if(findCareer == null)
        {
            return null;
        }
        //check if any results were found
        if(findCareer.getCount() < 1)
        {
            findCareer.close();
            return null;
        }
        findCareer.moveToFirst();
        // The result can be null if the column was never set; a null return also means the Careers
        // table has no rows.
        String result = findCareer.getString(findCareer.getColumnIndex("Code1"));
        findCareer.close();
        return result;
    }

    //Reads the Code2 value of the first career
    public String getCode2()
    {
        //look for the career
        Cursor findCareer = database.query(true,"Careers",new String[]{"Code2"},null,null,null,null,"_id ASC","1");
        //return null if no results
        if(findCareer == null)
        {
            return null;
        }
        //check if any results were found
        if(findCareer.getCount() < 1)
        {
            findCareer.close();
            return null;
        }
        findCareer.moveToFirst();
        String result = findCareer.getString(findCareer.getColumnIndex("Code2"));
        findCareer.close();
        return result;
    }

    /**
     * Reads the Code3 value of the first career, or returns null when the Careers table is empty.
     */
    public String getCode3()
    {
        //look for the career
        Cursor findCareer = database.query(true,"Careers",new String[]{"Code3"},null,null,null,null,"_id ASC","1");
        //return null if no results
        if(findCareer == null)
        {
            return null;
        }
        //check if any results were found
        if(findCareer.getCount() < 1)
        {
            findCareer.close();
            return null;
        }
        findCareer.moveToFirst();
        String result = findCareer.getString(findCareer.getColumnIndex("Code3"));
        findCareer.close();
        return result;
    }

    /**
     * Writes Code3 on the career whose _id matches. The return value is the number of rows
     * changed, so 0 means no such career exists.
     */
    public long setCode3(int career, String newCode3)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code3",newCode3);
        //update the career while holding the lock
        synchronized (lock) {
            // The update runs under the shared lock so it cannot interleave with other writes made
            // under that lock.
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
    }

    /**
     * Reads the Code4 value of the first career, or returns null when the Careers table is empty.
     */
    public String getCode4()
    {
        //look for the career
        Cursor findCareer = database.query(true,"Careers",new String[]{"Code4"},null,null,null,null,"_id ASC","1");
        //return null if no results
        if(findCareer == null)
        {
            return null;
        }
        //check if any results were found
        if(findCareer.getCount() < 1)
        {
            findCareer.close();
            return null;
        }
        findCareer.moveToFirst();
        String result = findCareer.getString(findCareer.getColumnIndex("Code4"));
        findCareer.close();
        return result;
    }

    /**
     * Writes Code4 on the career whose _id matches and returns the number of rows changed, which
     * is 0 when the id is unknown.
     */
    public long setCode4(int career, String newCode4)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code4",newCode4);
        //update the career while holding the lock
        synchronized (lock) {
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
    }


    /**
     * Reads the Code5 value of the first career, or returns null when the Careers table is empty.
     */
    public String getCode5()
    {
        //look for the career
        Cursor findCareer = database.query(true,"Careers",new String[]{"Code5"},null,null,null,null,"_id ASC","1");
        //return null if no results
        if(findCareer == null)
        {
            return null;
        }
        //check if any results were found
        if(findCareer.getCount() < 1)
        {
            findCareer.close();
            return null;
        }
        findCareer.moveToFirst();
        String result = findCareer.getString(findCareer.getColumnIndex("Code5"));
        findCareer.close();
        return result;
    }

    /**
     * Writes Code5 on the career whose _id matches and returns the number of rows changed, which
     * is 0 when the id is unknown.
     */
    public long setCode5(int career, String newCode5)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code5",newCode5);
        //update the career while holding the lock
        synchronized (lock) {
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
    }




    /**
     * Opens and creates GradeTracker.db; the helper keeps the context because the default semester
     * is derived from it.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        //the context to run things on
        private Context context;
        //creates the helper for GradeTracker.db at schema version 13
        DatabaseHelper(Context context) {
            // Raising the version number (now 13) is what makes SQLiteOpenHelper run its upgrade
            // path on databases that already exist.
            super(context, "GradeTracker.db", null, 13);
            this.context = context;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //put all create table statements here because this method should only be called once when the database is first created
            System.out.println("Creating Database method");
            // An SQLException thrown here is only printed, so a failed statement can leave the
            // schema or the seed data partly created without the caller being told.
            try {
                // Tables have to exist before the inserts below, and the default career and
                // semester have to be inserted before the code helpers act on career 1.
                synchronized (lock) {
                    //create the careers table
                    db.execSQL("CREATE TABLE Careers (" +
                            "_id INTEGER PRIMARY KEY," +            //primary key
                            "scaleId INTEGER DEFAULT 1," +
                            "OldCredit REAL," +
                            "OldGPA REAL," +
                            "student TEXT," +
                            "Code1 TEXT," +
                            "Code2 TEXT DEFAULT CURRENT_DATE," +
                            "Code3 TEXT," +
                            "Code4 TEXT," +
                            "Code5 TEXT," +
                            "isRemoved INTEGER DEFAULT 0" +
                            ")");
                    //Create the semesters table
                    db.execSQL("CREATE TABLE Semesters (" +
                            "_id INTEGER PRIMARY KEY," +            //primary key
                            "year INTEGER," +      //year of the beginning of the semester
                            "season TEXT," +            //what season the semester is in
                            "term TEXT DEFAULT 'A'," +                   //the term (defaults to A)
                            "scaleId INTEGER DEFAULT 1," + //grade scale the semester uses
                            "school TEXT," +                       //The school the semester is in
                            "careerId INTEGER DEFAULT 1," +  //career associated with it
                            " isRemoved INTEGER DEFAULT 0," +    //0=visible and 1=removed
                            " name TEXT," +          //the name
                            "startDate TEXT," +         //the start date of the semester
                            "endDate TEXT," +//the end date of the semester
                            "isCurrent INTEGER DEFAULT 0" + //whether or not the semester is currently active
                            ")");
                    //create the courses table
                    db.execSQL("CREATE TABLE Courses (" +
                            "_id INTEGER PRIMARY KEY," + //primary key for courses
                            "title TEXT," +  //the title of the course
                            "year INTEGER," +     //the year the course is in
                            "season TEXT," +           //the season the course is in
                            "term TEXT DEFAULT 'A'," +          //the term the course is in
                            "semesterId INTEGER," +                   //pointer to the semester table
                            "credit REAL," +
                            "isPointMode INTEGER DEFAULT 0," +
                            "maxPoints INTEGER," +
                            "scaleId INTEGER DEFAULT 1," + //the grade scale the course uses
                            "isPlusMinusMode INTEGER DEFAULT 0," +
                            "isRemoved INTEGER DEFAULT 0," +    //1 if the course is removed, 0 otherwise
                            "extraCredit NUMBER DEFAULT 0.0," +
                            "isRounded INTEGER DEFAULT 0," + //true if the course's reported grade rounds up
                            "ColorVal INTEGER DEFAULT 0," + //the display color of the course
                            "instructorName TEXT," + //the name of the instructor
                            "location TEXT," + // the room where the class is held
                            " IsCoursePointsMode INTEGER DEFAULT 0," +
                            " CourseTotalPoints INTEGER DEFAULT 0," + // total points of the course
                            "startDate TEXT," +
                            "endDate TEXT," +
                            "ordinal INTEGER DEFAULT 0," + //the rank of the item (lower means earlier)
                            "IsIgnoredInCalculations INTEGER DEFAULT 0" +
                            ")");
                    //create the categories table
                    db.execSQL("CREATE TABLE Categories (" +
                            "_id INTEGER PRIMARY KEY," +
                            "courseId INTEGER," +   //the id of the associated course
                            "categoryName TEXT," +  //the name of the category
                            "weightPercent REAL,"+//the percent weight of the category (if the course is in percent mode)
                            "weightPoints INTEGER," +    //the point weight of the category (if the course is in point mode)
                            "isRemoved INTEGER DEFAULT 0,"+ //if the category has been removed or not
                            "isByPoints INTEGER DEFAULT 0,"+    //whether or not the weight is by points or percent
                            "extraCredit NUMBER DEFAULT 0.0,"+  //the maximum amount of extra credit allowed in a category
                            " careerId INTEGER DEFAULT 1,"+
                            " CoursePoints INTEGER DEFAULT 0 " + //the course point weight of the category
                            ")");
                    //create the grades table
                    db.execSQL("CREATE TABLE Grades (" +
                            "_id INTEGER PRIMARY KEY," +            //primary key for the grades table
                            "gradeTitle TEXT," +
                            "courseId INTEGER," +           //the course the grade is in
                            "categoryId INTEGER," +         //associates grade with the corresponding category
                            "categoryName TEXT," +          //associates the grade with the corresponding category
                            "score REAL," +                 //the number of points earned
                            "outOf REAL," +                 //the number of points possible
                            "percentGrade REAL," +          //the percent the grade is
                            "weight REAL," +                //the weight of the assignment
                            "date TEXT," +                  //the date of the assignment
                            "sortDate TEXT," +             //a date used for sorting
                            "notes TEXT," +                 //any extra notes associated with the grade
                            "isRemoved INTEGER DEFAULT 0," +        //remove tag of either 0 or 1
                            "isDropped INTEGER DEFAULT 0" +         //if the grade was dropped
                            ")");                           //end create grade table statement
                    //create the percent scales table
                    db.execSQL("CREATE TABLE Percent_Scales (" +
                            "_id INTEGER PRIMARY KEY," +    //primary key for percent_scales
                            "scaleTitle TEXT,"+          //the name of the percent scale
                            "isDefault INTEGER DEFAULT 0," + //for identifying default scales
                            "maxValue REAL," +               //the maximum allowable percentage on transcripts
                            "Aplus REAL," +                 //values for letter grades in percent mode
                            "A REAL," +
                            "Aminus REAL," +
                            "Bplus REAL," +
                            "B REAL," +
                            "Bminus REAL," +
                            "Cplus REAL," +
                            "C REAL," +
                            "Cminus REAL," +
                            "Dplus REAL," +
                            "D REAL," +
                            "Dminus REAL," +
                            "Fplus REAL," +
                            "F REAL," +
                            "Fminus REAL," +
                            "isRemoved INTEGER DEFAULT 0" + //deleted or not tag
                            ")");
                    //create the GPA scales table
                    db.execSQL("CREATE TABLE GPA_Scales (" +
                            "_id INTEGER PRIMARY KEY," + //primary key for the scales
                            "scaleTitle TEXT," +        //the name of the GPA scale
                            "isDefault INTEGER DEFAULT 0," + //for identifying default scales
                            "maxValue REAL," +           //the maximum allowed GPA associated with the scale
                            "Aplus REAL," +             //values of letter grades in GPA mode
                            "A REAL," +
                            "Aminus REAL," +
                            "Bplus REAL," +
                            "B REAL," +
                            "Bminus REAL," +
                            "Cplus REAL," +
                            "C REAL," +
                            "Cminus REAL," +
                            "Dplus REAL," +
                            "D REAL," +
                            "Dminus REAL," +
                            "Fplus REAL," +
                            "F REAL," +
                            "Fminus REAL," +
                            "isRemoved INTEGER DEFAULT 0" +
                            ")");                   //end create GPA scale table statement
                    //create Calendar events table
                    db.execSQL("CREATE TABLE CalendarEvent (" +
                            "_id INTEGER PRIMARY KEY," +
                            "semesterId INTEGER," +                   //pointer to the semesterId
                            "courseId INTEGER," +           //pointer to the course for saving info
                            "courseScheduleId INTEGER," +
                            "GroupId INTEGER," +            //pointer to the other items in the group
                            "title TEXT," +             //event title
                            "Description TEXT," +       //event description
                            "DateDue TEXT," +       //ISO formatted date used for event queries
                            "startTime TEXT," +         //Human formatted start time
                            "endTime TEXT," +           //Human formatted end time
                            "ColorVal INTEGER," +
                            "isRepeated INTEGER DEFAULT 0," + //0 if the event is a standalone, 1 if part of a group
                            "isRemoved INTEGER DEFAULT 0" +    //0 visible, 1 deleted
                            ")");                   //end create Calendar events table
                    //create grade Event table
                    db.execSQL("CREATE TABLE GradeEvent (" +
                            "_id INTEGER PRIMARY KEY," +
                            "semesterId INTEGER," +                   //pointer to the semesterId
                            "courseId INTEGER," +           //pointer to the course for saving info
                            "categoryId INTEGER," +     //pointer to the category id
                            "GradeId INTEGER," +            //pointer to the original grade object
                            "GroupId INTEGER," +            //pointer to the other items in the group
                            "title TEXT," +             //event title
                            "Description TEXT," +       //event description
                            "Time TEXT," +       //the time the event happens
                            "DateDue TEXT," +       //ISO formatted date used for event queries
                            "ColorVal INTEGER," +
                            "isComplete INTEGER DEFAULT 0," + //whether or not the event is paired up with a grade
                            "isRepeated INTEGER DEFAULT 0," + //0 if the event is a standalone, 1 if part of a group
                            "isRemoved INTEGER DEFAULT 0"    //whether or not the record is deleted
                            + ")");
                    //create Course Schedule table
                    db.execSQL("CREATE TABLE CourseSchedule (" +
                            "_id INTEGER PRIMARY KEY," +
                            "semesterId INTEGER," +
                            "courseId INTEGER," +           //pointer to the course for saving info
                            "title TEXT," +             //event title
                            "Description TEXT," +       //event description
                            "ColorVal INTEGER," +
                            "startTimeMonday TEXT," +
                            "endTimeMonday TEXT," +
                            "startTimeTuesday TEXT," +
                            "endTimeTuesday TEXT," +
                            "startTimeWednesday TEXT," +
                            "endTimeWednesday TEXT," +
                            "startTimeThursday TEXT," +
                            "endTimeThursday TEXT," +
                            "startTimeFriday TEXT," +
                            "endTimeFriday TEXT," +
                            "startTimeSaturday TEXT," +
                            "endTimeSaturday TEXT," +
                            "startTimeSunday TEXT," +
                            "endTimeSunday TEXT," +
                            "location TEXT," +       // where the event takes place
                            "isRemoved INTEGER DEFAULT 0" +
                            ")");
                    // The categories below get no courseId, so they are stored with a NULL
                    // courseId and are not tied to any course.
                    System.out.println("Just created all tables...");
                    //Populate the Categories tables with the default entries, not tied to any course
                    for (int x = 0; x < categoryNames.length;x++)
                    {
                        // Category names are concatenated straight into the SQL, so a name
                        // containing a single quote would break this statement.
                        db.execSQL("INSERT INTO Categories (categoryName) VALUES ('" + categoryNames[x] +  "')" + ";");
                    }

                    //Populate the Percent Scale and GPA-scale tables
                    insertDefaultScales(db);

                    // Runs straight after insertDefaultScales, so any scales it adds receive the
                    // next row ids in order.
                    insertDefaultScales2(db);
                    //Populate the Careers tables with a default empty career
                    insertDefaultCareer(db);

                    //Populate the Semester table with the default first semester
                    if(context != null)
                    {
                        //create a default semester that is right now
                        insertDefaultSemester(db);
                    }
                    else //case if there is no context
                    {
                        // Both branches make the same call, so a null context reaches
                        // Semester.current unchanged.
                        insertDefaultSemester(db);
                    }

                    //initialize the codes of the first career
                    regenerateCode1(db,1);
                    // These helpers all target career _id 1, which relies on the default career
                    // being the first row inserted into a freshly created table.
                    regenerateCode4(db,1);
                    assignCode2(db,1);
                    assignCode3(db,1);
                    assignCode5(db,1);
                }
            }catch (SQLException e) {
                // The exception is not rethrown, so onCreate completes normally and the helper
                // treats the database as created even though it may be incomplete.
                e.printStackTrace(); }
        }



        //the method used to populate the database with the default careers
        public void insertDefaultCareer(SQLiteDatabase db)
        {
            //Make new ContentValues
            ContentValues values = new ContentValues();

            // Only scaleId is set; every other Careers column takes its default or NULL, and Code2
            // takes the current date.
            values.put("scaleId",1); //use the default scale
            //put the information in the database
            synchronized (lock)
            {
                // The insert result is ignored; with INTEGER PRIMARY KEY, the first row in an
                // empty table is given _id 1.
                db.insert("Careers",null,values);
            }
        }

        //the method used to populate the database with the default semester
        public void insertDefaultSemester(SQLiteDatabase db)
        {
            //get the default current semester
            Semester current = Semester.current(context);


            //Make new ContentValues
            ContentValues values = new ContentValues();
            // Both return values here are discarded.
            current.getYearText();
            current.getLabel();

            values.put("startDate",current.getStartIso());
            values.put("endDate",current.getEndIso());
            values.put("name",current.getTitle());
            // ContentValues stores true as a boolean; SQLite stores it as the integer 1 in
            // isCurrent.
            values.put("isCurrent",true);

            //Add the semester to the database
            synchronized (lock) {
                // This is the only semester created at setup, and it is marked as current.
                db.insert("Semesters", null, values);
            }
        }

        //Inserts the default GPA scales
        public void insertDefaultScales(SQLiteDatabase db)
        {
            //Add the different possible grade scales to the database


                //insert the first standard GPA scale
                //create default scale
                ContentValues values1Std = new ContentValues();
                // Numbers are put in as strings; the REAL column affinity makes SQLite store
                // numeric text such as "3.67" as a number.
                values1Std.put("scaleTitle", gpaScaleValues[0]);
                values1Std.put("maxValue",gpaScaleValues[1]);
                // This is the only scale given isDefault = 1; the other inserts in this method
                // leave isDefault at its column default of 0.
                values1Std.put("isDefault", 1); //mark this scale as the only default scale
                //the grades
                values1Std.put("Aplus",gpaScaleValues[2]);
                values1Std.put("A",gpaScaleValues[3]);
                values1Std.put("Aminus",gpaScaleValues[4]);
                values1Std.put("Bplus",gpaScaleValues[5]);
                values1Std.put("B",gpaScaleValues[6]);
                values1Std.put("Bminus",gpaScaleValues[7]);
                values1Std.put("Cplus",gpaScaleValues[8]);
                values1Std.put("C",gpaScaleValues[9]);
                values1Std.put("Cminus",gpaScaleValues[10]);
                values1Std.put("Dplus",gpaScaleValues[11]);
                values1Std.put("D",gpaScaleValues[12]);
                values1Std.put("Dminus",gpaScaleValues[13]);
                // Index 14 holds null in the default array, so Fplus is stored as NULL.
                values1Std.put("Fplus",gpaScaleValues[14]);
                values1Std.put("F",gpaScaleValues[15]);
                values1Std.put("Fminus",gpaScaleValues[16]);


                //save the default scale to the database
                synchronized (lock)
                {
                    db.insert("GPA_Scales",null,values1Std);
                }


                //insert the standard GPA scale that does NOT have any plus or minus modifiers
                //create an empty scale
            ContentValues values2Std = new ContentValues();
            // The row ids of these scales follow insert order: standard is 1, no-modifier is 2,
            // honors is 3 and AP is 4. The scaleId default of 1 depends on the standard scale
            // being inserted first.
            values2Std.put("scaleTitle",GPA_4_NO_MODIFIER_SCALE[0]);
            values2Std.put("maxValue",GPA_4_NO_MODIFIER_SCALE[1]);
            //this scale is not marked as default
            //load the grades
            values2Std.put("Aplus",GPA_4_NO_MODIFIER_SCALE[2]);
            values2Std.put("A",GPA_4_NO_MODIFIER_SCALE[3]);
            values2Std.put("Aminus",GPA_4_NO_MODIFIER_SCALE[4]);
            values2Std.put("Bplus",GPA_4_NO_MODIFIER_SCALE[5]);
            values2Std.put("B",GPA_4_NO_MODIFIER_SCALE[6]);
            values2Std.put("Bminus",GPA_4_NO_MODIFIER_SCALE[7]);
            values2Std.put("Cplus",GPA_4_NO_MODIFIER_SCALE[8]);
            values2Std.put("C",GPA_4_NO_MODIFIER_SCALE[9]);
            values2Std.put("Cminus",GPA_4_NO_MODIFIER_SCALE[10]);
            values2Std.put("Dplus",GPA_4_NO_MODIFIER_SCALE[11]);
            values2Std.put("D",GPA_4_NO_MODIFIER_SCALE[12]);
            values2Std.put("Dminus",GPA_4_NO_MODIFIER_SCALE[13]);
            values2Std.put("Fplus",GPA_4_NO_MODIFIER_SCALE[14]);
            values2Std.put("F",GPA_4_NO_MODIFIER_SCALE[15]);
            values2Std.put("Fminus",GPA_4_NO_MODIFIER_SCALE[16]);

            synchronized (lock)
            {
                db.insert("GPA_Scales",null,values2Std);
            }




            //insert the next scale - Honors GPA
            //make a new Honors_4 scale
            ContentValues values3Std = new ContentValues();
            // Each honors grade value is the standard 4-point value plus 0.5, for example B at 3 +
            // 0.5 = 3.5 and maxValue at 4 + 0.5 = 4.5.
            values3Std.put("scaleTitle",honorsGpaValues[0]);
            values3Std.put("maxValue",honorsGpaValues[1]);
            values3Std.put("Aplus",honorsGpaValues[2]);
            values3Std.put("A",honorsGpaValues[3]);
            values3Std.put("Aminus",honorsGpaValues[4]);
            values3Std.put("Bplus",honorsGpaValues[5]);
            values3Std.put("B",honorsGpaValues[6]);
            values3Std.put("Bminus",honorsGpaValues[7]);
            values3Std.put("Cplus",honorsGpaValues[8]);
            values3Std.put("C",honorsGpaValues[9]);
            values3Std.put("Cminus",honorsGpaValues[10]);
            values3Std.put("Dplus",honorsGpaValues[11]);
            values3Std.put("D",honorsGpaValues[12]);
            values3Std.put("Dminus",honorsGpaValues[13]);
            values3Std.put("Fplus",honorsGpaValues[14]);
            values3Std.put("F",honorsGpaValues[15]);
            values3Std.put("Fminus",honorsGpaValues[16]);

            //save the honors_4 scale to the table
            synchronized (lock)
            {
                db.insert("GPA_Scales",null,values3Std);
            }


            //add the last default gpa scale (AP)
            ContentValues values4Std = new ContentValues();
            // Each AP grade value is the standard 4-point value plus 1, for example B at 3 + 1 = 4
            // and Aminus at 3.67 + 1 = 4.67.
            values4Std.put("scaleTitle",apGpaValues[0]);
            values4Std.put("maxValue",apGpaValues[1]);
            values4Std.put("Aplus",apGpaValues[2]);
            values4Std.put("A",apGpaValues[3]);
            values4Std.put("Aminus",apGpaValues[4]);
            values4Std.put("Bplus",apGpaValues[5]);
            values4Std.put("B",apGpaValues[6]);
            values4Std.put("Bminus",apGpaValues[7]);
            values4Std.put("Cplus",apGpaValues[8]);
            values4Std.put("C",apGpaValues[9]);
            values4Std.put("Cminus",apGpaValues[10]);
            values4Std.put("Dplus",apGpaValues[11]);
            values4Std.put("D",apGpaValues[12]);
            values4Std.put("Dminus",apGpaValues[13]);
            values4Std.put("Fplus",apGpaValues[14]);
            values4Std.put("F",apGpaValues[15]);
            values4Std.put("Fminus",apGpaValues[16]);



            //save the AP scale to the table
            synchronized (lock)
            {
                db.insert("GPA_Scales",null,values4Std);
            }


        }

    }
}
