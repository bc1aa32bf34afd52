/*
 * Keeps a SQLite store of careers, semesters, courses, categories, grades, grade scales, grade
 * events and course schedules behind one object. The constructor picks an open helper, open() gets
 * the writable connection from it, and the instance methods then query or update that connection,
 * so open() has to run before them. Rows are hidden by setting isRemoved to 1 instead of being
 * deleted, and most reads filter on that flag. Grades roll up into category percents, categories
 * into a weighted or points-based course percent, and that percent is matched against a percent
 * scale to give a letter and a GPA. Writes hold the shared lock; reads do not.
 */
package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.alamkanak.weekview.CourseScheduleEvent;
import com.alamkanak.weekview.GradeEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Central repository for the database being used to store all grades.
 * Database maintains grades, categories and courses.
 * Writes take the shared lock, so writes from different instances are serialized; reads run
 * without it.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal", "WeakerAccess", "UnusedAssignment", "ConstantIfStatement"})
public class GradeDatabase {

    // Kept to build the open helper, to show the error toast in open(), and to hand to each
    // Category object that getCourseArrayInCurrentSemester builds.
    private final Context context;
    // Set once by the constructor: the restore helper when a version number is given, the regular
    // helper otherwise. open() and close() both go through it, so it decides which database file
    // this instance works on.
    private SQLiteOpenHelper helper;
    // Points to the same connection as database; open() sets both together. The restore, code and
    // semester-date methods use this name, and the rest of the class uses database, so both must
    // stay in step.
    private SQLiteDatabase db;

    // An alias of DatabaseLock.lock, so synchronizing on this field or on DatabaseLock.lock takes
    // the same monitor. Inserts and updates hold it for the single statement; queries run without
    // it.
    public static final Object[] lock = DatabaseLock.lock;
    // Names inserted as Categories rows by the regular helper when it creates a new file. Those
    // rows get no courseId, so course queries that filter on courseId do not return them.
    public static final String[] categoryNames = new String[]{"Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance", "Participation", "Labs", "Lab Reports"};

    // Layout shared by every scale array in this class: index 0 is the title, index 1 the
    // maxValue, and indices 2 to 16 the Aplus to Fminus values in that order, with null where the
    // scale has no such step. The restore helper's insertGpaScales reads these arrays by index, so
    // changing the order changes the stored columns.
    public static final String fourPointScale[] = new String[]{"4-Point (Default)", "4", "4", "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33), "1", Double.toString(.67), null, "0", null};
    // Percent cut-offs that pair with fourPointScale slot by slot. For example, index 3 puts A at
    // 93, so a course at 93.0 fails the Aplus test at 97 and matches A in getLetterGrade.
    public static final String fourPointPercentScale[] = new String[]{"4-Point (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    // The null entries become NULL in the plus and minus columns. Every letter lookup skips NULL
    // cut-offs, so with this scale only A, B, C, D and F can be matched.
    public static final String fourPointNoPlusMinusScale[] = new String[]{"4-Point no +/- (Default)", "4", null, "4", null, null, "3", null, null, "2", null, null, "1", null, null, "0", null};
    // A at 90, B at 80, C at 70, D at 60 and F at 0. A course at 85 fails the A test at 90 and
    // matches B at 80, since the NULL plus and minus steps are skipped.
    public static final String fourPointNoPlusMinusPercentScale[] = new String[]{"4-Point no +/- (Default)", "100", null, "90", null, null, "80", null, null, "70", null, null, "60", null, null, "0", null};

    // Each honors GPA value sits half a point above the matching fourPointScale value, for example
    // 4.17 against 3.67 for A-. The paired percent cut-offs are the same as the four-point ones.
    public static final String honorsScale[] = new String[]{"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17), Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17), Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};
    public static final String honorsPercentScale[] = new String[]{"Honors (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    // Each AP value sits one point above the matching four-point value, for example 5 for A and
    // 4.67 for B+. The paired percent cut-offs again match the four-point ones.
    public static final String apScale[] = new String[]{"AP (Default)", "5", "5", "5", Double.toString(4.67), Double.toString(4.33), "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
    public static final String apPercentScale[] = new String[]{"AP (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    // Fifteen labels in the same order as the Aplus to Fminus columns and as indices 2 to 16 of
    // the scale arrays.
    public static final String letterGrades[] = new String[]{"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};

    // Loaded once for the class. The letter lookups pass it, together with a column name such as
    // "Aplus", to Utilities.lookupGradeWeight, and the text that call returns is what they hand
    // back.
    private static final ArrayList<GradeScale> defaultScales = Utilities.getGradeScale();
    // The writable handle from open(). It stays null until open() succeeds, and isOpen() checks
    // exactly that.
    private SQLiteDatabase database;
    public SQLiteDatabase getDatabase()
    {
        return database;
    }

	// The column and table constants below are used by the regular helper's upgrade path and by
	// its default scale and code inserts. Most GradeDatabase methods write the same names as
	// string literals, so renaming a column means changing both the constant and every literal.
	private static final String COL_ID = "_id";

	private static final String TABLE_CAREER = "Careers";
	private static final String TABLE_SEMESTER = "Semesters";
	private static final String TABLE_COURSES = "Courses";
	private static final String TABLE_CATEGORIES = "Categories";
	private static final String TABLE_GRADES = "Grades";
	private static final String TABLE_GPA_SCALES = "GPA_Scales";
	private static final String TABLE_PERCENT_SCALES = "Percent_Scales";
	private static final String TABLE_CALENDAR_EVENT = "CalendarEvent";
	private static final String TABLE_GRADE_EVENT = "GradeEvent";
	private static final String TABLE_COURSE_SCHEDULE = "CourseSchedule";

	private static final String CAREER_ID = "_id";

	private static final String SEMESTERS_ID = "_id";
	private static final String SEMESTERS_NAME = "name";
	private static final String SEMESTERS_SEASON = "season";
	private static final String SEMESTERS_YEAR = "year";
	private static final String SEMESTERS_START = "startDate";
	private static final String SEMESTERS_END = "endDate";
	private static final String SEMESTERS_IS_CURRENT = "isCurrent";

	private static final String COURSES_ID = "_id";
	private static final String COURSES_SEMESTERID_FK = "semesterId";
	private static final String COURSES_SCALEID_FK = "scaleId";
	private static final String COURSES_EXTRA_CREDIT = "extraCredit";
	private static final String COURSES_ROUNDED = "isRounded"; // a boolean value.
	private static final String COURSES_COLOR_VAL = "ColorVal";
	private static final String COURSES_INSTRUCTOR = "instructorName";
	private static final String COURSES_LOCATION = "location";
	private static final String COURSES_ORDINAL = "ordinal";
	private static final String COURSES_IS_POINTS = "IsCoursePointsMode";
	private static final String COURSES_TOTAL_POINTS = "CourseTotalPoints";
	private static final String COURSES_START = "startDate";
	private static final String COURSES_END = "endDate";
	private static final String COURSES_REMOVED = "isRemoved";
	private static final String COURSES_IS_IGNORED_IN_CALCS = "IsIgnoredInCalculations";


	private static final String GPA_SCALES_TITLE = "scaleTitle";
	private static final String GPA_SCALES_ISDEFAULT = "isDefault";
	private static final String GPA_SCALES_MAXVALUE = "maxValue";
	private static final String GPA_SCALES_A = "A";
	private static final String GPA_SCALES_AMINUS = "Aminus";
	private static final String GPA_SCALES_Aplus = "Aplus";
	private static final String GPA_SCALES_B = "B";
	private static final String GPA_SCALES_BMINUS = "Bminus";
	private static final String GPA_SCALES_Bplus = "Bplus";
	private static final String GPA_SCALES_C = "C";
	private static final String GPA_SCALES_CMINUS = "Cminus";
	private static final String GPA_SCALES_Cplus = "Cplus";
	private static final String GPA_SCALES_D = "D";
	private static final String GPA_SCALES_DMINUS = "Dminus";
	private static final String GPA_SCALES_Dplus = "Dplus";
	private static final String GPA_SCALES_F = "F";
	private static final String GPA_SCALES_FMINUS = "Fminus";
	private static final String GPA_SCALES_Fplus = "Fplus";
	private static final String GPA_SCALES_REMOVED = "isRemoved";

	private static final String PERCENT_SCALES_TITLE = "scaleTitle";
	private static final String PERCENT_SCALES_ISDEFAULT = "isDefault";
	private static final String PERCENT_SCALES_MAXVALUE = "maxValue";
	private static final String PERCENT_SCALES_A = "A";
	private static final String PERCENT_SCALES_AMINUS = "Aminus";
	private static final String PERCENT_SCALES_Aplus = "Aplus";
	private static final String PERCENT_SCALES_B = "B";
	private static final String PERCENT_SCALES_BMINUS = "Bminus";
	private static final String PERCENT_SCALES_Bplus = "Bplus";
	private static final String PERCENT_SCALES_C = "C";
	private static final String PERCENT_SCALES_CMINUS = "Cminus";
	private static final String PERCENT_SCALES_Cplus = "Cplus";
	private static final String PERCENT_SCALES_D = "D";
	private static final String PERCENT_SCALES_DMINUS = "Dminus";
	private static final String PERCENT_SCALES_Dplus = "Dplus";
	private static final String PERCENT_SCALES_F = "F";
	private static final String PERCENT_SCALES_FMINUS = "Fminus";
	private static final String PERCENT_SCALES_Fplus = "Fplus";
	private static final String PERCENT_SCALES_REMOVED = "isRemoved";


	private static final String GRADES_C_ISDROPPED = "isDropped";
	private static final String GRADES_C_REMOVED = "isRemoved";

	private static final String CATEGORIES_EXTRA_CREDIT = "extraCredit";
	private static final String CATEGORIES_IS_BY_POINTS = "isByPoints";
	// This constant names the CoursePoints column, which insertCategory and getCategories read and
	// write under that literal name.
	private static final String CATEGORIES_IS_BY_OTHER_CATEGORY_POINTS = "CoursePoints";
	private static final String CATEGORIES_REMOVED = "isRemoved";

	private static final String CALEVENT_ID = "_id";
	private static final String CALEVENT_SEMESTERID_FK = "semesterId";
	private static final String CALEVENT_COURSEID_FK = "courseId";
	private static final String CALEVENT_COURSESCHEDULEID_FK = "courseScheduleId";
	private static final String CALEVENT_GROUPID = "GroupId";
	private static final String CALEVENT_TITLE = "title";
	private static final String CALEVENT_DESCRIPTION = "Description";
	private static final String CALEVENT_DATEDUE = "DateDue";
	private static final String CALEVENT_STARTTIME = "startTime";
	private static final String CALEVENT_ENDTIME = "endTime";
	private static final String CALEVENT_COLOR_VAL = "ColorVal";
	private static final String CALEVENT_IS_REPEATED = "isRepeated";
	private static final String CALEVENT_IS_REMOVED = "isRemoved";

	private static final String GRADE_EVENT_ID = "_id";
	private static final String GRADE_EVENT_SEMESTERID_FK = "semesterId";
	private static final String GRADE_EVENT_COURSEID_FK = "courseId";
	private static final String GRADE_EVENT_CATEGORYID_FK = "categoryId";
	private static final String GRADE_EVENT_GRADEID_FK = "GradeId";
	private static final String GRADE_EVENT_GROUPID = "GroupId";
	private static final String GRADE_EVENT_TITLE = "title";
	private static final String GRADE_EVENT_DESCRIPTION = "Description";
	// Names the Time column of GradeEvent, which holds the event's time text; the date itself sits
	// in DateDue.
	private static final String GRADE_EVENT_DATETIME = "Time";
	private static final String GRADE_EVENT_DATEDUE = "DateDue";
	private static final String GRADE_EVENT_COLOR_VAL = "ColorVal";
	private static final String GRADE_EVENT_IS_COMPLETE = "isComplete";
	private static final String GRADE_EVENT_IS_REPEATED = "isRepeated";
	private static final String GRADE_EVENT_IS_REMOVED = "isRemoved";

	private static final String C_SCHEDULE_ID = "_id";
	private static final String C_SCHEDULE_SEMESTERID_FK = "semesterId";
	private static final String C_SCHEDULE_COURSEID_FK = "courseId";
	private static final String C_SCHEDULE_TITLE = "title";
	private static final String C_SCHEDULE_DESCRIPTION = "Description";
	private static final String C_SCHEDULE_COLOR_VAL = "ColorVal";
	private static final String C_SCHEDULE_SMon = "startTimeMonday";
	private static final String C_SCHEDULE_EMon = "endTimeMonday";
	private static final String C_SCHEDULE_STue = "startTimeTuesday";
	private static final String C_SCHEDULE_ETue = "endTimeTuesday";
	private static final String C_SCHEDULE_SWed = "startTimeWednesday";
	private static final String C_SCHEDULE_EWed = "endTimeWednesday";
	private static final String C_SCHEDULE_STh = "startTimeThursday";
	private static final String C_SCHEDULE_ETh = "endTimeThursday";
	private static final String C_SCHEDULE_SFri = "startTimeFriday";
	private static final String C_SCHEDULE_EFri = "endTimeFriday";
	private static final String C_SCHEDULE_SSat = "startTimeSaturday";
	private static final String C_SCHEDULE_ESat = "endTimeSaturday";
	private static final String C_SCHEDULE_SSun = "startTimeSunday";
	private static final String C_SCHEDULE_ESun = "endTimeSunday";
	private static final String C_SCHEDULE_LOCATION = "location";
	private static final String C_SCHEDULE_REMOVED = "isRemoved";


	// Holds the same values as fourPointScale, and each array below matches one of the earlier
	// arrays. The regular helper reads these copies while the restore helper reads the earlier
	// ones, so a change to a default scale has to be made in both.
	public static final String[] gpaScaleValues = new String[]{"4-Point (Default)", "4", "4", "4", Double.toString(3.67), Double.toString(3.33),
			"3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33), "1", Double.toString(0.67), null, "0", null};
	public static final String[] percentScaleValues = new String[]{"4-Point (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};

	public static final String[] GPA_4_NO_MODIFIER_SCALE = new String[]{"4-Point no +/- (Default)", "4", null, "4", null, null,
			"3", null, null, "2", null, null, "1", null, null, "0", null};
	public static final String[] PERCENT_4_NO_MODIFIER_SCALE = new String[]{"4-Point no +/- (Default)", "100", null, "90", null, null, "80",
			null, null, "70", null, null, "60", null, null, "0", null};
	public static final String[] honorsGpaValues = new String[]{"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17),
			Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17), Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};
	public static final String[] honorsPercentValues = new String[]{"Honors (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};
	public static final String[] apGpaValues = new String[]{"AP (Default)", "5", "5", "5", Double.toString(4.67), Double.toString(4.33),
			"4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
	public static final String[] PERCENT_AP_SCALE = new String[]{"AP (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};

    // ============================ Constructors ================================================================================================================
    public GradeDatabase(Context context, int version) {
        // Giving a version selects the restore helper. It opens its own file at that version,
        // running onCreate for a new file or onUpgrade for an older one.
        this.context = context;
        helper = new RestoreDatabaseHelper(this.context, version);
    }

    public GradeDatabase(Context context) {
        // Without a version, the main file is opened through DatabaseHelper at schema version 13.
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    /*
    *   Open or create the database
     */
    public GradeDatabase open()  {
        try {

            // The first call to getWritableDatabase creates or upgrades the file, running the
            // helper's onCreate or onUpgrade before it returns the handle.
            database = helper.getWritableDatabase();
            // Both handle fields refer to the same connection from here on.
            db = database;
        }
        catch(Exception e)
        {
            // On failure neither handle field is assigned, so they keep their earlier values, null
            // on a first open. The method still returns this, so callers can check isOpen()
            // afterwards.
            Utilities.logError("getWriteableDBFailed", e);
            try {
                Context c = context;
                // The toast has its own guard because showing it needs a context that can display
                // UI; a failure there is only printed to the console.
                Toast.makeText(c, "Not sure what happened. If the app crashes, please REPORT the issue! It will help me fix it for you :)", Toast.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                if (ex.getMessage() != null)
                    System.out.println(ex.getMessage());
            }
        }
        return this;
    }

    public boolean isOpen() {
        // False before a successful open(), because database is still null. After close() the
        // handle itself reports that it is closed.
        if(database == null)
            return false;
        else
            return database.isOpen();
    }

    /*
    *   Close the database
     */
    public void close() {
        // Does nothing unless a handle is open, so a second close() or a close() before open() has
        // no effect.
        if(isOpen()) {
            try {
                // Closing the helper closes the shared connection behind both database and db. The
                // fields are not cleared, and isOpen() then reports false through the closed
                // handle.
                helper.close();
            } catch (Exception e) {
                Utilities.logError("dbClose", e);
                e.printStackTrace();
            }
        }
    }

    // ========================== Methods ======================================================================================================================
    public boolean restoreFromCsv(ArrayList<String[]> LoadedTable) {
        // One ContentValues object serves every row and is cleared after each insert, so one row's
        // columns never carry over into the next row.
        ContentValues values = new ContentValues();
        String TableNameToWriteTo;
        String[] colnames;
        // Starts at 1 so that a list holding no table block reports success.
        long insertResult = 1;
        // Row 0 is never read. A table block is a row holding only the table name, then a row of
        // column names, then data rows, and it ends at a row whose first cell is empty. For
        // example ["Courses"], ["_id","title"], ["5","Math"], [""] inserts one Courses row titled
        // Math with a new _id.
        for (int x = 1; x < LoadedTable.size(); x++) {
            System.out.println("Looking for next table...");
            // Rows with one empty cell, and rows with several cells that sit outside a block, are
            // passed over by the for loop.
            if (LoadedTable.get(x).length == 1 && !LoadedTable.get(x)[0].equals("")) {
                System.out.println("now writing to db csv line " + x + " of " + LoadedTable.size());
                TableNameToWriteTo = LoadedTable.get(x)[0];
                colnames = LoadedTable.get(++x); // row after the table name holds the column names
                x++; // skip the column-name row
                // A table name followed only by its column row ends the restore with success.
                if (x == LoadedTable.size()) {
                    return true;
                }
                // Every data row needs at least one cell. The empty first cell of the closing row
                // stops the block, and the for loop's own increment then steps past that row.
                while (!LoadedTable.get(x)[0].equals("")) {
                    // Walks the column row, so cells beyond the last column name are ignored and a
                    // row with fewer cells throws inside the try.
                    for (int y = 0; y < colnames.length; y++) {
                        try {
                            String col = colnames[y];
                            String val = LoadedTable.get(x)[y];

                            // _id is left out so that SQLite assigns each inserted row a new id.
                            if (!colnames[y].equals("_id")) {
                                // A cell equal to this exact marker is stored as SQL NULL. Any
                                // other text, including an empty string, is stored as that text.
                                if (LoadedTable.get(x)[y].equals("NULLdb93y")) {
                                    values.put(colnames[y], (String) null);
                                } else {
                                    values.put(colnames[y], LoadedTable.get(x)[y]);
                                }
                            }
                        } catch (Exception exc) {
                            // A row shorter than the column row throws here and the restore stops
                            // with false. Rows inserted before it stay, because no transaction
                            // wraps the inserts.
                            Log.e("gradetrackerpro.Restore", exc.getMessage());
                            return false;
                        }
                    }

                    // insert returns the new rowid, or -1 when the insert fails.
                    insertResult = db.insert(TableNameToWriteTo, null, values);
                    if (insertResult < 0) {
                        Log.d("gradetracker.restoreDB", "Something went wrong while inserting values from csv");
                        return false;
                    }
                    // Cleared only after a successful insert, because the failure path returns
                    // first.
                    values.clear();
                    // Reaching the end of the list inside a block ends the restore with success.
                    if (++x == LoadedTable.size()) {
                        return true;
                    }
                }
            }
        }
        // Reached when the last block closed on an empty row. insertResult then holds the last
        // insert's id, or its starting 1 when nothing was inserted.
        return insertResult >= 0;
    }


    // Writes a new random UUID string into Code1 of the given Careers row. regenerateCodes calls
    // it for row 1.
    private void randomizeCode1(int rowId) {
        ContentValues values = new ContentValues();
        values.put("Code1", UUID.randomUUID().toString());
        synchronized (DatabaseLock.lock) {
            db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    // Same as randomizeCode1, for the Code4 column.
    private void randomizeCode4(int rowId) {
        ContentValues values = new ContentValues();
        values.put("Code4", UUID.randomUUID().toString());
        synchronized (DatabaseLock.lock) {
            db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    // Code2, Code3 and Code5 take their text from SettingsUtils rather than from a UUID. Each of
    // these setters returns the number of rows changed, 0 when the career row does not exist.
    private long setCode2(int rowId) {
        ContentValues values = new ContentValues();
        String sCode2 = SettingsUtils.createCode();
        values.put("Code2", sCode2);
        synchronized (DatabaseLock.lock) {
            return db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }

    }

    private long setCode3(int rowId) {
        ContentValues values = new ContentValues();
        String sCode3 = SettingsUtils.createSecondaryCode();
        values.put("Code3", sCode3);
        synchronized (DatabaseLock.lock) {
            return db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    private long setCode5(int rowId) {
        ContentValues values = new ContentValues();
        String sCode5 = SettingsUtils.createCode(0);
        values.put("Code5", sCode5);
        synchronized (DatabaseLock.lock) {
            return db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    // Rewrites all five code columns of career 1 one after another. Each update takes the lock on
    // its own, so another writer can run between two of them.
    public void regenerateCodes() {
        randomizeCode1(1);
        randomizeCode4(1);
        setCode2(1);
        setCode3(1);
        setCode5(1);
    }

    /**
     * Fills the start and end dates of every semester from its season and year.
     */
    private boolean updateSemesterDates() {
        // Reads every semester, removed ones included, because the dates are derived for each row.
        Cursor cu = db.query("Semesters", null, null, null, null, null, null, null);
        boolean result = false;

        // false is returned both when the query gives no cursor and when the table is empty.
        if (cu == null) {
            return result;
        } else if (cu.getCount() < 1) {
            cu.close();
            return result;
        }

        // start parsing the cursor
        cu.moveToFirst();
        // Holds only the last update's row count, which is all the result below looks at.
        long rowsAffected = 0;
        ContentValues values = new ContentValues();

        for (int i = 0; i < cu.getCount(); i++) {
            int rowId = cu.getInt(cu.getColumnIndex("_id"));
            // Semester.forSeasonYear turns the stored season text and year into a Semester, whose
            // ISO start and end dates are written back to the row.
            Semester mSemester = Semester.forSeasonYear(
                    cu.getString(cu.getColumnIndex("season")),
                    cu.getInt(cu.getColumnIndex("year")));

            values.put("startDate", mSemester.getStartIso());
            values.put("endDate", mSemester.getEndIso());

            // update that row
            synchronized (DatabaseLock.lock) {
                // One update per row, each holding the lock separately and with no transaction
                // around the loop.
                rowsAffected = db.update("Semesters", values, "_id = ?", new String[]{Integer.toString(rowId)});
            }
            values.clear();
            cu.moveToNext();
        }

        cu.close();
        // update returns a count of 0 or more, so once the loop has run at least once this is
        // always true.
        result = rowsAffected >= 0;
        return result;
    }

    /**
     * Finds the SemesterId from a sharedPref object, and updates the corresponding row
     *
     * @param context to access SharedPrefs in
     */
    public long setCurrentSemester(Context context) {

        // Without a context the preference can't be read, so nothing changes and -1 is returned.
        if (context == null) {
            return -1;
        }
        long retval = -1;

        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.main_prefs_file), Context.MODE_PRIVATE);
        // The semester id comes from the app's main preferences file and defaults to 1 when none
        // was saved.
        final int semId = prefs.getInt(context.getResources().getString(R.string.pref_semester_id), 1);

        // reset all rows
        ContentValues vals = new ContentValues();
        // Every row is cleared first so that at most one semester ends up current. The clear and
        // the set are separate updates with no transaction, so a read between them sees no current
        // semester.
        vals.put("isCurrent", false);
        synchronized (DatabaseLock.lock) {
            db.update("Semesters", vals, null, null);
        }
        vals.clear();

        // set just this one
        vals.put("isCurrent", true);
        synchronized (DatabaseLock.lock) {
            // Returns 1 when the stored id exists. It returns 0 when it doesn't, and in that case
            // no semester is left current.
            retval = db.update("Semesters", vals, "_id=?", new String[]{String.valueOf(semId)});
        }

        return retval;

    }

    /**
     * Method for Backup/Restore to call after restoring .db file.
     *
     * @param context used to determine CurrentSemester.
     */
    public void fixupAfterRestore(Context context) {
        // Update Semester.Name
        db.execSQL("UPDATE Semesters SET Name =  ( [season] || ' ' || [year]  ) ");

        // update Semester dates
        updateSemesterDates();
        // Semester names and dates are rebuilt before the course updates below, because those copy
        // startDate and endDate from each course's semester; a course whose semesterId matches no
        // row gets NULL dates. Schedules then take their course's location, and ordinal is reset
        // so that it equals each course's _id.
        setCurrentSemester(context);


        // Course.startDate = Semester.startDate
        db.execSQL("UPDATE Courses SET startDate = (select startDate from Semesters where _id = semesterId LIMIT 1)");

        // Course.endDate = Semester.EndDate
        db.execSQL("UPDATE Courses SET endDate = (select endDate from Semesters where _id = semesterId LIMIT 1)");

        //CourseSchedule Location
        db.execSQL("UPDATE CourseSchedule SET location = (SELECT location FROM Courses WHERE _id = CourseSchedule.courseId LIMIT 1)");

        // move ordinal
        db.execSQL("UPDATE Courses SET ordinal = _id");
    }

    public int addCourse(String title, String year, String season, int semesterId, String credit,
                         String courseInstructor, String courseLocation, boolean IsCoursePointsMode,
                         String startDate, String endDate, boolean IsIgnoredInCalculations){
        // Creates a Courses row and returns its id. The semester is stored as semesterId, while
        // year and season are also written as plain columns.
        System.out.println("Add course DB method starting");
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("year", year);
        // A new course starts on whichever percent scale is marked default at insert time;
        // setCourseScale changes it later.
        cv.put("scaleId", getDefaultScaleId());
        cv.put("season", season);
        cv.put("semesterId", semesterId);
        cv.put("credit", credit);
        cv.put("instructorName", courseInstructor);
        cv.put("location", courseLocation);


        // ContentValues stores these booleans as 1 or 0, which matches the > 0 checks used when
        // they are read back.
        cv.put("IsCoursePointsMode", IsCoursePointsMode);
        cv.put("startDate", startDate);
        cv.put("endDate", endDate);

        cv.put("IsIgnoredInCalculations", IsIgnoredInCalculations);


        int ret;
        synchronized(lock)
        {
            // Returns the new row id, or -1 when the insert fails; the long id is narrowed to int.
            ret = (int) database.insert("Courses", null, cv);
        }
        return ret;
    }


    /*
    *   Get course data
     */
    public Assignment getCourse(int id)
    {
        // The id is appended to the where clause as text instead of being bound. With _id unique,
        // the distinct flag changes nothing.
        Cursor c = database.query(true, "Courses", new String[] {"_id","title", "semesterId",
                        "credit", "extraCredit", "isRounded", "ColorVal", "instructorName",
                        "location", "IsCoursePointsMode", "startDate", "endDate", "ordinal", "IsIgnoredInCalculations"},
                "_id=" + id, null, null, null, null, null);

        // null is returned both when the query gives no cursor and when no course has this id.
        if(c == null)
            return null;

        if(c.getCount() == 0) {
            c.close();
            return null;
        }

        c.moveToFirst();

        // Looks up the semester before building the course; its result is handed to Assignment as
        // is.
        Semester semester = getSemesterById(c.getInt(c.getColumnIndex("semesterId")));

        // Boolean columns come back as int > 0, the reverse of how they are stored. The arguments
        // must follow Assignment's constructor order exactly: id, title, semester, credit, extra
        // credit, rounded, color, instructor, location, points mode, dates, ordinal and the
        // ignored flag.
        Assignment data = new Assignment(c.getInt(c.getColumnIndex("_id")),
                c.getString(c.getColumnIndex("title")),
                semester,
                c.getDouble(c.getColumnIndex("credit")),
                c.getDouble(c.getColumnIndex("extraCredit")),
                c.getInt(c.getColumnIndex("isRounded")) > 0,
                c.getInt(c.getColumnIndex("ColorVal")),
                c.getString(c.getColumnIndex("instructorName")),
                c.getString(c.getColumnIndex("location")),
                c.getInt(c.getColumnIndex("IsCoursePointsMode")) > 0, c.getString(c.getColumnIndex("startDate")), c.getString(c.getColumnIndex("endDate")), c.getInt(c.getColumnIndex("ordinal")), c.getInt(c.getColumnIndex("IsIgnoredInCalculations")) > 0);
        c.close();
        return data;

    }


    /**
     *  Sets the scale for all courses regardless of semester
     * @param newDefault  ID of the new default scale
     * @return the number of courses altered
     */
    public int setScaleForAllCourses(int newDefault) {

        ContentValues cv = new ContentValues();
        cv.put("scaleId", newDefault);

        int r;
        synchronized (lock) {
            // With no where clause this reaches every course, in every semester, removed ones
            // included. The return value is that number of rows.
            r = database.update("Courses", cv, null, null);
        }

        return r;
    }

    /**
     * Sets the scale for all courses in the current semester
     * @param newDefault ID of new default scale
     * @return the number of courses altered
     */
    public int setScaleForCurrentSemester(int newDefault) {
        // Reads the current, non-removed semester first; the update below uses its index as the
        // semesterId to match.
        Semester currentSemester = getCurrentSemester();

        ContentValues cv = new ContentValues();
        cv.put("scaleId", newDefault);

        int r;
        synchronized(lock) {
            // Every course whose semesterId equals the current semester's index changes, removed
            // courses included.
            r = database.update("Courses", cv, "semesterId = ?", new String[] {Integer.toString(currentSemester.getIndex().intValue())});
        }
        return r;
    }

    public int setCourseColor(int courseId, int color) {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", color);

        int result;
        synchronized (lock) {
            // Only the course row changes. The schedule rows and grade events keep their own
            // ColorVal until setScheduleColor and setGradeEventColor are called.
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseOrdinal(long courseId, long ordinal) {
        ContentValues cv = new ContentValues();
        cv.put("ordinal", ordinal);

        int result;
        synchronized(lock) {
            // ordinal is the sort rank that fixupAfterRestore and the version 11 upgrade start out
            // equal to _id.
            result = database.update("Courses", cv, "_id = ?", new String[] {Long.toString(courseId)});
        }
        return result;
    }


    /*
    *   Switches isRemoved to False on both the GPA and the percent scale
     */
    public int restoreScale(int scaleId) {
        // Clears isRemoved in both scale tables under the same id, since a scale is stored as a
        // matching pair of rows, one per table.
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 0);
        int p;
        synchronized(lock) {
            database.update("GPA_Scales", cv, "_id = ?", new String[] {Integer.toString(scaleId)});
                p = database.update("Percent_Scales", cv, "_id = ?", new String[] {Integer.toString(scaleId)});
        }
        // Only the Percent_Scales count is returned; the count from the GPA update is not kept.
        return p;
    }

    public int setScheduleColor(int courseId, int color) {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", color);

        int result;
        synchronized(lock) {
            // Matches on courseId, so every schedule row of the course changes, removed rows
            // included.
            result = database.update("CourseSchedule", cv, "courseId = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseScale(int courseId, int scaleId)
    {
        ContentValues cv = new ContentValues();
        cv.put("scaleId", scaleId);

        int result;
        synchronized (lock) {
            // Points one course at another scale id; the scale row itself is not checked.
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseSemester(int courseId, long semesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", semesterId);

        int result;
        synchronized(lock) {
            // Only the course row moves. Its schedules and grade events keep their semesterId
            // unless moveCourseItemsToSemester and setGradeEventSemesterByCourse are called as
            // well.
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public long moveCoursesToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            // Moves every course of the old semester, removed ones included. Schedules and grade
            // events have their own move methods below.
            result = database.update("Courses", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long moveScheduleToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            // Same bulk move for CourseSchedule rows, matched by their own semesterId.
            result = database.update("CourseSchedule", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long moveGradeEventsToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            // Same bulk move for GradeEvent rows, removed events included.
            result = database.update("GradeEvent", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long setGradeEventSemesterByCourse(long courseId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        synchronized(lock) {
            // Moves the grade events of one course, whatever semester they were in.
            return database.update("GradeEvent", cv, "courseId = ?", new String[] {Long.toString(courseId)});
        }
    }

    public int setCourseRounded(int courseId, boolean rounded)
    {
        ContentValues cv = new ContentValues();
        // Stored as 1 or 0. getCourseGrade reads it back to decide whether Math.round is applied.
        cv.put("isRounded", rounded);

        int result;
        synchronized(lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseTotalPoints(int courseId, int totalPoints) {
        ContentValues cv = new ContentValues();
        // Stores the course's point total; getCourseTotalPoints reads it back as text.
        cv.put("CourseTotalPoints", totalPoints);

        int result;
        synchronized(lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    /*
    *   Returns whether or not the course's final grade is rounded
     */
    public Boolean isCourseRounded(int courseId)
    {
        // Returns a Boolean that is null when no course matches; 1 or any larger value counts as
        // true.
        Cursor c = database.query(true, "Courses", new String[] {"isRounded"}, "_id=" + courseId,
                null, null, null, null, null);
        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            Boolean r = c.getInt(c.getColumnIndex("isRounded")) > 0;
            c.close();
            return r;
        }
        if(c != null)
            c.close();
        return null;
    }

    public int getCourseColor(int courseId)
    {
        Cursor c = database.query(true, "Courses", new String[] {"ColorVal"}, "_id=" + courseId,
                null, null, null, null, null);

        // Returns 0 both for a missing course and for a stored color of 0, so the two cases look
        // the same to a caller.
        if(c == null)
            return 0;
        if(c.getCount() < 1) {
            c.close();
            return 0;
        }
        else {
            c.moveToFirst();
            int color = c.getInt(0);
            c.close();
            return color;
        }

    }

    public int setCourseExtraCredit(int courseId, Double extraCredit)
    {
        // null and NaN are refused with -1 before any write, so this method never stores NaN.
        if(extraCredit != null && !(extraCredit.isNaN())) {
            ContentValues cv = new ContentValues();

            cv.put("extraCredit", extraCredit);

            int result;
            synchronized (lock) {
                result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
            }
            return result;
        }
        else {
            return -1;
        }
    }

    public Double getCourseExtraCredit(int courseId)
    {
        Cursor c = database.query(true, "Courses", new String[] {"extraCredit"}, "_id=" + courseId,
                null, null, null, null, null);
        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            // getDouble reads a NULL column as 0.0, and the column default is 0.0 as well.
            Double r = c.getDouble(c.getColumnIndex("extraCredit"));
            c.close();
            return r;
        }
        if(c != null)
            c.close();
        return null;
    }

   public int setCategoryExtraCredit(int categoryId, Double extraCredit)
    {
        // Same guard as setCourseExtraCredit: -1 for null or NaN, otherwise the number of category
        // rows updated.
        if(extraCredit != null && !(extraCredit.isNaN())) {
            ContentValues cv = new ContentValues();

            cv.put("extraCredit", extraCredit);

            int result;
            synchronized (lock) {
                result = database.update("Categories", cv, "_id = ?", new String[] {Integer.toString(categoryId)});
            }
            return result;
        }
        else {
            return -1;
        }
    }

    public Double getCategoryExtraCredit(int categoryId)
    {
        Cursor c = database.query(true, "Categories", new String[] {"extraCredit"}, "_id=" + categoryId,
                null, null, null, null, null);
        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            // A category's extra credit is added straight onto its percent in
            // getCategoryGradeValue and getWeightedCategoryGrade.
            Double r = c.getDouble(c.getColumnIndex("extraCredit"));
            c.close();
            return r;
        }
        if(c != null)
            c.close();
        return null;
    }

    public Boolean isCategoryByPoints(int categoryId)
    {
        Cursor c = database.query(true, "Categories", new String[] {"isByPoints"}, "_id=" + categoryId,
                null, null, null, null, null);
        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            // null means the category row does not exist. getCategoryGradeValue and the other
            // category percent methods return null in that case.
            Boolean r = c.getInt(c.getColumnIndex("isByPoints")) > 0;
            c.close();
            return r;
        }
        if(c != null)
            c.close();
        return null;
    }

    public int setCategoryByPoints(int categoryId, boolean byPoints)
    {
        ContentValues cv = new ContentValues();

        // Chooses how the category percent is computed: pooled points when true, the mean of each
        // grade's percentGrade when false.
        cv.put("isByPoints", byPoints);

        int result;
        synchronized (lock) {
            result = database.update("Categories", cv, "_id = ?", new String[] {Integer.toString(categoryId)});
        }
        return result;
    }

    public String getCourseTitle(int courseId)
    {
        // The bound id plus LIMIT 1 returns at most one title; null when the course is missing.
        Cursor c = database.query("Courses", new String[] {"title"}, "_id = ?",
                new String[] {Integer.toString(courseId)}, null, null, "_id DESC", "1");
        if(c == null)
            return null;
        if(c.getCount() == 0)
        {
            c.close();
            return null;
        }
        else {
            c.moveToFirst();
            String title = c.getString(0);
            c.close();
            return title;
        }
    }

    public String getCourseTotalPoints(int courseId)
    {
        Cursor c = database.query("Courses", new String[] {"CourseTotalPoints"}, "_id = ?",
                new String[] {Integer.toString(courseId)}, null, null, "_id DESC", "1");
        if(c == null)
            return null;
        if(c.getCount() < 1)
        {
            c.close();
            return null;
        }
        else {
            c.moveToFirst();
            // Read as text although the column is INTEGER, so SQLite converts it; a stored 250
            // comes back as "250".
            String points = c.getString(0);
            c.close();
            return points;
        }
    }

    public int getFirstActiveCourseId()
    {
        // Ordering by _id DESC with LIMIT 1 picks the highest-id course that is not removed. The
        // code expects at least one such course.
        Cursor c = database.query("Courses", new String[] {"_id"}, "isRemoved = ?",
                new String[] {"0"}, null, null, "_id DESC", "1");
        if(c != null)
            c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }


    /*
    *   Add a new scale
     */
    public int addScale(ArrayList<ScaleItem> items, String title)
    {
        ContentValues cv = new ContentValues();

        // A title that already exists gets a suffix from the count of exact matches, so with
        // "Custom" stored once, the new title becomes "Custom (2)". Both scale rows use the final
        // title.
        Cursor c = database.query("Percent_Scales", new String[] {"scaleTitle"}, "scaleTitle = ?",
                new String[] {title}, null, null, null, null);
        if(c.getCount() > 0) {
            title = title + " (" + (c.getCount() + 1) + ")";
        }
        c.close();
        cv.put("scaleTitle", title);
        // The percent row takes maxValue from item 0's max and each letter column from items 0 to
        // 14 in Aplus to Fminus order, so items must hold at least 15 entries in that order.
        cv.put("maxValue", items.get(0).getMax());
        cv.put("Aplus", items.get(0).getPercent());
        cv.put("A", items.get(1).getPercent());
        cv.put("Aminus", items.get(2).getPercent());
        cv.put("Bplus", items.get(3).getPercent());
        cv.put("B", items.get(4).getPercent());
        cv.put("Bminus", items.get(5).getPercent());
        cv.put("Cplus", items.get(6).getPercent());
        cv.put("C", items.get(7).getPercent());
        cv.put("Cminus", items.get(8).getPercent());
        cv.put("Dplus", items.get(9).getPercent());
        cv.put("D", items.get(10).getPercent());
        cv.put("Dminus", items.get(11).getPercent());
        cv.put("Fplus", items.get(12).getPercent());
        cv.put("F", items.get(13).getPercent());
        cv.put("Fminus", items.get(14).getPercent());

        int scaleId;
        synchronized(lock) {
            long r = database.insert("Percent_Scales", null, cv);
            // A failed percent insert returns its -1 straight away, and no GPA row is written.
            if(r < 0)
                return (int) r;
        }
        ContentValues cv2 = new ContentValues();

        cv2.put("scaleTitle", title);
        // The GPA row uses item 0's GPA value, the A+ value, as its maxValue as well.
        cv2.put("maxValue", items.get(0).getGpa());
        cv2.put("Aplus", items.get(0).getGpa());
        cv2.put("A", items.get(1).getGpa());
        cv2.put("Aminus", items.get(2).getGpa());
        cv2.put("Bplus", items.get(3).getGpa());
        cv2.put("B", items.get(4).getGpa());
        cv2.put("Bminus", items.get(5).getGpa());
        cv2.put("Cplus", items.get(6).getGpa());
        cv2.put("C", items.get(7).getGpa());
        cv2.put("Cminus", items.get(8).getGpa());
        cv2.put("Dplus", items.get(9).getGpa());
        cv2.put("D", items.get(10).getGpa());
        cv2.put("Dminus", items.get(11).getGpa());
        cv2.put("Fplus", items.get(12).getGpa());
        cv2.put("F", items.get(13).getGpa());
        cv2.put("Fminus", items.get(14).getGpa());



        synchronized(lock) {
            // The GPA row's id is returned. The percent id is not returned, so callers rely on the
            // two tables having received the same sequence of inserts for the ids to match.
            scaleId = (int) database.insert("GPA_Scales", null, cv2);
        }


        return scaleId;
    }

    /*
    *   Update a scale
     */
    public int updateScale(int scaleId, ArrayList<ScaleItem> items, String title)
    {
        ContentValues cv = new ContentValues();

        // The title is written as given, without the duplicate check that addScale makes.
        cv.put("scaleTitle", title);
        cv.put("maxValue", items.get(0).getMax());
        cv.put("Aplus", items.get(0).getPercent());
        cv.put("A", items.get(1).getPercent());
        cv.put("Aminus", items.get(2).getPercent());
        cv.put("Bplus", items.get(3).getPercent());
        cv.put("B", items.get(4).getPercent());
        cv.put("Bminus", items.get(5).getPercent());
        cv.put("Cplus", items.get(6).getPercent());
        cv.put("C", items.get(7).getPercent());
        cv.put("Cminus", items.get(8).getPercent());
        cv.put("Dplus", items.get(9).getPercent());
        cv.put("D", items.get(10).getPercent());
        cv.put("Dminus", items.get(11).getPercent());
        cv.put("Fplus", items.get(12).getPercent());
        cv.put("F", items.get(13).getPercent());
        cv.put("Fminus", items.get(14).getPercent());

        int result;
        synchronized (lock) {
            result = database.update("Percent_Scales", cv, "_id = ?", new String[]{Integer.toString(scaleId)});
            // A missing id gives 0 here and the GPA update still runs.
            if(result < 0)
                return result;
        }

        ContentValues cv2 = new ContentValues();

        cv2.put("scaleTitle", title);
        cv2.put("maxValue", items.get(0).getGpa());
        cv2.put("Aplus", items.get(0).getGpa());
        cv2.put("A", items.get(1).getGpa());
        cv2.put("Aminus", items.get(2).getGpa());
        cv2.put("Bplus", items.get(3).getGpa());
        cv2.put("B", items.get(4).getGpa());
        cv2.put("Bminus", items.get(5).getGpa());
        cv2.put("Cplus", items.get(6).getGpa());
        cv2.put("C", items.get(7).getGpa());
        cv2.put("Cminus", items.get(8).getGpa());
        cv2.put("Dplus", items.get(9).getGpa());
        cv2.put("D", items.get(10).getGpa());
        cv2.put("Dminus", items.get(11).getGpa());
        cv2.put("Fplus", items.get(12).getGpa());
        cv2.put("F", items.get(13).getGpa());
        cv2.put("Fminus", items.get(14).getGpa());

        synchronized (lock) {
            result = database.update("GPA_Scales", cv2, "_id = ?", new String[] {Integer.toString(scaleId)});
        }
        // The GPA table's count is returned, 1 when the id exists.
        return result;

    }

    /*
    *   Sets isRemoved to True. Does not actually delete it
     */
    public int removeScale(int scaleId)
    {
        // remove the Percent Scale aspect
        ContentValues cv = new ContentValues();
        // Marks the scale removed in the percent table first and then in the GPA table; neither
        // row is deleted.
        cv.put("isRemoved", 1);
        int r;
        synchronized(lock) {
            r = database.update("Percent_Scales", cv, "_id = ?", new String[] {Integer.toString(scaleId)});
            if(r < 0)
                return r;
        }

        // remove the GPA Scale aspect
        ContentValues cv2 = new ContentValues();
        cv2.put("isRemoved", 1);
        synchronized(lock) {
            r = database.update("GPA_Scales", cv2, "_id = ?", new String[] {Integer.toString(scaleId)});
            if(r < 0)
                return r;
        }

        // move courses using it to the default scale, picking a new default if this one was it
        int defaultScaleId = Integer.valueOf(getDefaultScaleId());
        if(defaultScaleId == scaleId) {
            // getFirstPercentScaleId runs after this scale is already marked removed, so it cannot
            // pick the scale being removed; setDefaultScale then moves the flag in both tables.
            defaultScaleId = Integer.valueOf(getFirstPercentScaleId());
            setDefaultScale(defaultScaleId);
        }
        ContentValues cv3 = new ContentValues();
        cv3.put("scaleId", defaultScaleId);
        synchronized(lock) {
            // Courses still on the removed scale move to the default. Removing scale 3 while scale
            // 1 is default sets every course with scaleId 3 to 1, and the number of such courses
            // is returned.
            r = database.update("Courses", cv3, "scaleId = ?", new String[] {Integer.toString(scaleId)});
        }
        return r;
    }

    public void setDefaultScale(int defaultScaleId) {

        ContentValues cv = new ContentValues();
        // Two phases: every row with isDefault 1 is cleared, then the chosen id is set in both
        // tables. An id with no row leaves no default at all.
        cv.put("isDefault", false);
        // clear the old default
        synchronized(lock) {
            database.update("GPA_Scales", cv, "isDefault=?", new String[]{"1"});
            database.update("Percent_Scales", cv, "isDefault=?", new String[]{"1"});
        }



        // change the new default to True
        cv.clear();
        cv.put("isDefault", true);
        synchronized(lock) {
            database.update("GPA_Scales", cv,"_id=?", new String[]{String.valueOf(defaultScaleId)});
            database.update("Percent_Scales", cv, "_id=?", new String[]{String.valueOf(defaultScaleId)});
        }
    }



    /*
    * Get the scale for a course. A course marked as removed is moved to the default scale.
     */
    public String getScaleIdForCourse(int courseId)
    {
        // Reads the removed flag along with the scale id so that a removed course can be moved to
        // the default scale during this read.
        Cursor c = database.query("Courses", new String[] {"scaleId", "isRemoved"}, "_id = ?",
                new String[] {Integer.toString(courseId)}, null, null, "_id DESC", "1");
        if(c == null)
            return null;
        if(c.getCount() < 1)
        {
            c.close();
            return null;
        }
        else {
            c.moveToFirst();
            // For a removed course, the course is put on the default scale as a side effect of
            // this lookup, and the default id is returned. If that update changes no row or
            // throws, the stored id is returned instead.
            if(c.getInt(c.getColumnIndex("isRemoved")) > 0) {
                try {
                    int result = setCourseScale(courseId, Integer.parseInt(getDefaultScaleId()));
                    if (result > 0) {
                        c.close();
                        return getDefaultScaleId();
                    }
                } catch (Exception e) {
                    Utilities.logError("fixnRemovedCrsScale", e);
                    e.printStackTrace();
                }
            }
            String s = c.getString(c.getColumnIndex("scaleId"));
            c.close();
            return s;
        }
    }

    // Returns -1 when the course is missing. Unlike getScaleIdForCourse, it never writes.
    public int getCourseScaleId(int courseId) {
        Cursor c = database.query("Courses", new String[] {"scaleId"}, "_id = ?",
                new String[] {Integer.toString(courseId)}, null, null, "_id DESC", "1");
        if(c == null)
            return -1;
        if(c.getCount() < 1)
        {
            c.close();
            return -1;
        }
        else {
            c.moveToFirst();
            int id = c.getInt(0);
            c.close();
            return id;
        }
    }

    public String getDefaultScaleId() {

        // Reads the default from Percent_Scales only, taking the highest id when several are
        // marked. The id comes back as text, and callers parse it with Integer.parseInt or
        // Integer.valueOf.
        Cursor c = database.query("Percent_Scales", new String[] {"_id"}, "isDefault = ?",
                new String[] {"1"}, null, null, "_id DESC", "1");

        if(c != null) {
            c.moveToFirst();
        }
        else
            return null;
        String defaultScale = c.getString(0);
        c.close();
        return defaultScale;
    }

    // Course, semester and grade-score queries and updates.


    /**
     *
     * @return The id of the first non-removed percent scale.
     */
    public String getFirstPercentScaleId(){

        String[] columns = {"_id"};
        String scaleId = null;
        // Lowest id among scales not removed; removeScale uses it when the default scale is being
        // removed.
        Cursor cursor = database.query("Percent_Scales", columns, "isRemoved = ?", new String[]{"0"}, null, null, "_id ASC", "1");

        if (cursor != null){
            cursor.moveToFirst();
            scaleId = cursor.getString(0);
            cursor.close();
        }

        return scaleId;
    }


    // ---------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------<<
    // SEMESTERS AND COURSES ----------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------


    /**
     * Updates a course
     * @param index id of the course
     * @param title title of the course
     * @param credit amount of credit hours
     * @param isCoursePointsMode whether the course should be calculated in points mode
     * @return whether any row was updated
     */
    public boolean updateCourse(int index, String title, String year, String season, int semesterId,
                                   String credit, String instructorName, String location, boolean isCoursePointsMode, String startDate, String endDate, int color, boolean ignoredInCalculations){

        // * Put values to be inserted
        ContentValues newValues = new ContentValues();
        // Every editable field is written at once, so callers must pass the current value of any
        // field they do not mean to change.
        newValues.put("title", title);
        newValues.put("year", year);
        newValues.put("season", season);
        newValues.put("semesterId", semesterId);
        newValues.put("credit", credit);
        newValues.put("ColorVal", color);
        newValues.put("instructorName", instructorName);
        newValues.put("location", location);
        newValues.put("IsCoursePointsMode", isCoursePointsMode);
        newValues.put("startDate",startDate);
        newValues.put("endDate",endDate);
        newValues.put("IsIgnoredInCalculations",ignoredInCalculations);


        // Update the Values
        synchronized (lock) {
            // true when the course row exists; the id is appended to the clause rather than bound.
            return database.update("Courses", newValues, "_id" + "=" + index, null) > 0;
        }

    }

    /**
     *
     * @param semesterId The id of the semester to assign the new dates to for all courses.
     * @param startDate The new start date for all courses.
     * @param endDate The new end date for all courses.
     * @return The amount of rows updated.
     */
    public long updateCourseDatesForSemester(long semesterId, String startDate, String endDate){

        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        long updatedRows;

        // Update the Values
        synchronized (lock) {
            // Every course of the semester, removed ones included, gets the same start and end
            // dates.
            updatedRows = database.update("Courses", values,
                    "semesterId = ?", new String[]{Long.toString(semesterId)});
        }

        return updatedRows;

    }

    /**
     * Marks a course's 'isRemoved' status as true.
     * @param index course to remove
     */
    public void removeCourse(int index){

        ContentValues newValues = new ContentValues();
        // Stored as the text "1"; the INTEGER affinity of the column turns it into the number 1,
        // so isRemoved = 0 filters still leave the course out.
        newValues.put("isRemoved", "1");
        synchronized (lock){
            database.update("Courses", newValues, "_id = ?", new String[]{Integer.toString(index)});
        }

    }

    public int insertSemester(String name, String start, String end){

        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // season, year and careerId are not set. careerId takes its default of 1, which
        // getCareerGpa joins on.
        values.put("name", name);
        values.put("startDate", start);
        values.put("endDate", end);

        // Insert the Values
        synchronized (lock) {
            return (int) database.insert("Semesters", null, values);
        }
    }

    public long updateSemester(long id, String name, String start, String end){

        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("startDate", start);
        values.put("endDate", end);
        long updatedRows;

        // Update the Values
        synchronized (lock) {
            // Returns 1 when the semester exists and 0 when it doesn't.
            updatedRows = database.update("Semesters", values,
                    "_id = ?", new String[]{Long.toString(id)});
        }

        return  updatedRows;
    }

    public long removeSemester(long id){
        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // A soft delete. The courses of the semester are left alone, and getCurrentSemester stops
        // returning this semester even if its isCurrent is still 1.
        values.put("isRemoved", 1);

        long updatedRows;

        // Update the Values
        synchronized (lock) {
            updatedRows = database.update("Semesters", values, "_id = ?", new String[]{Long.toString(id)});
            return updatedRows;
        }

    }

    /**
     * Gets the detailed information of a semester in the database.
     * @param id The id of the semester to get data from.
     * @return The semester matching the specified id, null if none found.
     */
    public Semester getSemesterById(long id){

        String[] columns = {"_id", "name", "startDate", "endDate", "isCurrent"};
        Semester semester = null;
        // Looks up one semester by id, removed or not, and builds a Semester from its name, dates
        // and isCurrent flag.
        Cursor cursor = database.query("Semesters", columns, "_id = ?", new String[]{Long.toString(id)}, null, null, "_id ASC", null);

        if (cursor == null){
            return null;
        }

        // With no matching row the method returns null.
        if (cursor.getCount() > 0){

            cursor.moveToFirst();

            semester= new Semester(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("startDate")),
                    cursor.getString(cursor.getColumnIndex("endDate")),
                    cursor.getInt(cursor.getColumnIndex("isCurrent")) > 0);
            cursor.close();
        }

        return semester;
    }

    /**
     * Gets the current, non-removed semester. If more than one is marked current, returns the one with the highest id.
     * @return The current semester, null if none found.
     */
    public Semester getCurrentSemester(){

        String[] columns = {"_id", "name", "startDate", "endDate", "isCurrent"};
        Semester semester = null;
        // Filters on both flags and keeps the highest id, so if two rows are marked current the
        // newer one is returned.
        Cursor cursor = database.query("Semesters", columns, "isCurrent = ? AND isRemoved = ?", new String[]{"1", "0"}, null, null, "_id DESC", "1");

        if (cursor == null){
            return null;
        }

        if (cursor.getCount() < 1){

            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        semester= new Semester(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("startDate")),
                cursor.getString(cursor.getColumnIndex("endDate")),
                cursor.getInt(cursor.getColumnIndex("isCurrent")) > 0);
        cursor.close();

        return semester;
    }

    public long setCurrentSemester(long semesterId){

        // Remove previous active status
        ContentValues values = new ContentValues();
        // Unlike the context version, this clears only the rows currently marked 1; the end state
        // is the same.
        values.put("isCurrent", false);

        synchronized (lock) {
            database.update("Semesters", values, "isCurrent=?", new String[]{"1"});
        }

        // Set the desired semester to be active
        values.clear();
        values.put("isCurrent", true);

        synchronized (lock) {
            // Returns 1 for an existing id and 0 otherwise, in which case no semester is left
            // current.
            return database.update("Semesters", values, "_id=?", new String[]{String.valueOf(semesterId)});
        }

    }

    public long activateFirstSemester(){

        String[] columns = {"_id"};
        long semesterId;

        // Picks the lowest-id semester that is not removed and makes it current. Returns -1 when
        // there is none, otherwise the update count.
        Cursor cursor = database.query("Semesters", columns, "isRemoved = ?", new String[]{"0"}, null, null, "_id ASC", "1");

        if (cursor == null) {
            return -1;
        }

        if (cursor.getCount() < 1) {

            cursor.close();
            return -1;
        }

        cursor.moveToFirst();

        semesterId = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();

        long updatedRows = setCurrentSemester(semesterId);

        return updatedRows;
    }

    /**
     * Updates a semester in the database to have the new startDate and endDate.
     * @return The amount of rows updated.
     */
    public long updateSemesterDates(int semesterId, String startDate, String endDate){


        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        long updatedRows;

        // Update the Values
        synchronized (lock) {
            // Returns the number of semester rows updated, 1 for an existing id.
            updatedRows = database.update("Semesters", values,
                    "_id=?", new String[]{Integer.toString(semesterId)});
        }

        return updatedRows;
    }

    /**
     * Updates a course in the database to have the new startDate and endDate.
     * @return The amount of rows updated.
     */
    public long updateCourseDates(int courseId, String startDate, String endDate){


        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        long updatedRows;

        // Update the Values
        synchronized (lock) {
            // Same as updateSemesterDates for one course row, matched by its _id.
            updatedRows = database.update("Courses", values,
                    "_id=?", new String[]{Integer.toString(courseId)});
        }

        return updatedRows;
    }



    /**
     * Counts how many non-removed courses are in a specific semesterId
     * @param semesterId
     * @return 0 if no courses are found
     */
    public int countCoursesInSemester(long semesterId){

        String[] columns = null;
        // Fetches every column of every matching row only to count them; the result is the row
        // count.
        Cursor cursor = database.query("Courses", columns, "semesterId = ? AND isRemoved = ?",
                                        new String[]{Long.toString(semesterId), "0"}, null, null, "_id ASC", null);

        if(cursor == null){

            return 0;

        }

        if(cursor.getCount() < 1){

            cursor.close();
            return 0;
        }

        int numCourses = cursor.getCount();
        cursor.close();
        return numCourses;

    }

    /**
     * Returns an ArrayList containing all of the courses in the current semester
     * @return null if no courses are found
     */
    public ArrayList<Assignment> getCoursesInCurrentSemester(){

        // Needs a current semester. Returns null rather than an empty list when that semester has
        // no active course.
        Semester semester = getCurrentSemester();
        String[] columns = new String[]{"_id", "title", "semesterId", "credit", "ColorVal"};
        Assignment currentCourse;
        Cursor cursor = database.query("Courses", columns, "semesterId = ? AND isRemoved = ?", new String[]{Integer.toString(semester.getIndex()), "0"}, null, null, "_id ASC", null);

        if (cursor == null){
            return null;
        }

        if (cursor.getCount() < 1){

            cursor.close();

            return null;

        }

        if (cursor != null){
            cursor.moveToFirst();
        }

        ArrayList<Assignment> courseDataList = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++){

            // Looks up the semester once per course, even though every row belongs to the current
            // semester.
            Semester itemSemester = getSemesterById(cursor.getInt(cursor.getColumnIndex("semesterId")));

            // Uses the five-argument Assignment constructor, so extra credit, rounding, dates and
            // the ignored flag are not loaded for these items.
            currentCourse = new Assignment(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")),
            itemSemester, cursor.getDouble(cursor.getColumnIndex("credit")), cursor.getInt(cursor.getColumnIndex("ColorVal")));

            courseDataList.add(currentCourse);
            cursor.moveToNext();
        }

        cursor.close();

        return courseDataList;
    }

    /**
     * Finds the position of the course in the current semester's list, starts at 0
     * @param courseId
     * @return -1 if the current semester has no courses
     */
    public int getCoursePositionInSemester(int courseId){

        Semester semester = getCurrentSemester();
        String[] columns = new String[]{"_id"};
        // This query does not filter on isRemoved, so removed courses count toward the position.
        Cursor cursor = database.query("Courses", columns, "semesterId = ?", new String[]{Integer.toString(semester.getIndex())}, null, null, "_id ASC", null);

        if (cursor == null){
            return -1;
        }

        if (cursor.getCount() < 1){

            cursor.close();

            return -1;

        }

        cursor.moveToFirst();
        int currentCourseId;
        int courseIdPosition = 0;

        for (int i = 0; i < cursor.getCount(); i++){

            currentCourseId = cursor.getInt(0);

            // The position is the number of rows before the match in _id order. Ids 4, 7 and 9
            // with courseId 9 give 2; an id that isn't in the semester gives the row count, here
            // 3.
            if (currentCourseId == courseId){

                break;
            }
            else{

                courseIdPosition++;
                cursor.moveToNext();
            }

        }

        cursor.close();

        return courseIdPosition;
    }

    // Builds one Category object per active course of the current semester, each carrying the
    // course's computed grade and letter. Returns null when the semester has no active course.
    public Category[] getCourseArrayInCurrentSemester(){

        Semester semester = getCurrentSemester();
        String[] columns = new String[]{"_id", "title", "credit", "scaleId", "ColorVal", "IsIgnoredInCalculations"};
        Category currentCourse;
        Cursor cursor = database.query("Courses", columns, "semesterId = ? AND isRemoved = ?", new String[]{Integer.toString(semester.getIndex()), "0"}, null, null, "_id ASC", null);

        if (cursor.getCount() < 1){

            cursor.close();

            return null;

        }

        if (cursor != null){
            cursor.moveToFirst();
        }

        Category[] courses = new Category[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++){

            // Each course's grade is computed again from its categories and grades. The letter
            // comes from the course's own scaleId through getLetterGrade, and a null grade gives
            // an empty letter.
            Double courseGrade = getCourseGrade(cursor.getInt(cursor.getColumnIndex("_id")));
            String letterGrade = getLetterGrade(courseGrade, cursor.getInt(cursor.getColumnIndex("scaleId")));

            currentCourse = new Category(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")),
                                            cursor.getDouble(cursor.getColumnIndex("credit")), courseGrade, letterGrade, cursor.getInt(cursor.getColumnIndex("ColorVal")), context, cursor.getInt(cursor.getColumnIndex("IsIgnoredInCalculations")) > 0);

            courses[i] = currentCourse;
            cursor.moveToNext();
        }

        cursor.close();

        return courses;
    }

    public int countCoursesInCurrentSemester(){

        Semester semester = getCurrentSemester();
        String[] columns = null;
        // Counts every course of the current semester, removed ones included, because isRemoved is
        // not filtered.
        Cursor cursor = database.query("Courses", columns, "semesterId = ?", new String[]{Integer.toString(semester.getIndex())}, null, null, "_id ASC", null);

        if (cursor.getCount() < 1){

            cursor.close();

            return 0;

        }

        int numCourses = cursor.getCount();
        cursor.close();
        return numCourses;
    }


    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    // CALCULATION --------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Finds if a course is in points mode.
     * @param courseId
     * @return null if course not found
     */
    public Boolean isCoursePointsMode(int courseId){

        // * Find if course is in points mode or not

        String[] columns = {"IsCoursePointsMode"};
        // Returns null when the course is missing; any stored value above 0 counts as points mode.
        Cursor cursor = database.query(true, "Courses", columns, "_id" + "=" + courseId, null, null, null, null, null);

        if(cursor== null){
            return null;
        }

        if (cursor.getCount() < 1){

            cursor.close();

            return null;

        }

        cursor.moveToFirst();

        Boolean isCoursePointsMode = cursor.getInt(cursor.getColumnIndex("IsCoursePointsMode")) > 0;

        cursor.close();

        return isCoursePointsMode;
    }

    /**
     * Calculates the total score within a category.
     * @param categoryId
     * @return 0.0 if categoryId not found
     */
    public Double getTotalScore(int categoryId){

        // * Add up points scored for non-removed, non-dropped grades

        String[] columns = {"score"};

        // Sums score over the grades of the category that are neither removed nor dropped. A
        // category with no such grade gives 0.0, the same as an unknown id.
        Cursor cursor = database.query("Grades", columns, "categoryId = ? AND isRemoved = ? AND isDropped = ?", new String[]{Integer.toString(categoryId), "0", "0"}, null, null, null);

        if (cursor == null){
            return 0.0;
        }

        if (cursor.getCount() < 1){

            cursor.close();

            return 0.0;

        }

        cursor.moveToFirst();
        Double totalpointEarned = 0.0;

        for (int i = 0; i < cursor.getCount(); i++){

            // A NULL score adds 0.0, since getDouble reads NULL as zero.
            double pointEarned = cursor.getDouble(0);
            totalpointEarned += pointEarned;

            cursor.moveToNext();
        }

        cursor.close();

        return totalpointEarned;
    }

    /**
     * Calculates the total points of possible scores within a certain category
     * @param categoryId
     * @return 0.0 if categoryId not found
     */
    public Double getTotalOutOf(int categoryId){

        //* Add maximum points scores available

        String[] columns = {"outOf"};

        // Sums outOf over the same set of grades as getTotalScore, so the two totals can be
        // divided.
        Cursor cursor = database.query("Grades", columns, "categoryId = ? AND isRemoved = ? AND isDropped = ?", new String[]{Integer.toString(categoryId), "0", "0"}, null, null, null);

        if (cursor == null){
            return 0.0;
        }

        if (cursor.getCount() < 1){

            cursor.close();

            return 0.0;
        }

        cursor.moveToFirst();
        Double totalpointAvaliable = 0.0;

        for (int i = 0; i < cursor.getCount(); i++){

            double pointsSkipped = cursor.getDouble(0);
            totalpointAvaliable += pointsSkipped;

            cursor.moveToNext();
        }

        cursor.close();

        return totalpointAvaliable;
    }

    // ----------------------------------- COURSE -----------------------------------

    /**
     * Calculates the grade of the course (with extra credit)
     * @param courseId
     * @return null if course not found
     */
    public Double getCourseGrade(int courseId){

        // Uses the course's own rounding flag and always includes the course's extra credit.
        return calculateCourseGrade(courseId, isCourseRounded(courseId), true);
    }

    /**
     * Calculates the grade of the course.
     * @param courseId
     * @param rounded whether the grade is rounded to a whole number
     * @param includeExtraCredit whether the course's extra credit is added
     * @return null if course not found
     */
    public Double calculateCourseGrade(int courseId, boolean rounded, boolean includeExtraCredit){

        String[] columns = {"_id", "weightPercent", "extraCredit"};

        // Only categories that are not removed count; a course with none of them gives null.
        Cursor cursor = database.query("Categories", columns, "courseId= ? AND isRemoved = ?", new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);

        if(cursor==null){
            return null;
        }

        if (cursor.getCount() < 1){

            cursor.close();
            return null;

        }

        cursor.moveToFirst();

        // The mode picks the formula. Points mode pools raw points across all categories; weighted
        // mode averages the category percents by their weights.
        if (isCoursePointsMode(courseId)){
            //* Points Mode

            Double totalPointsScored = 0.0, totalPointsPossible = 0.0, totalExtraCredit = 0.0;
            for(int i = 0; i < cursor.getCount(); i++){
                // Column 0 is the category _id, which both point sums are keyed on.
                totalPointsScored += getTotalScore(cursor.getInt(0));
                totalPointsPossible += getTotalOutOf(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();

            if(includeExtraCredit){
                // In points mode, course extra credit is added as points: 85 scored plus 5 extra
                // over 100 possible gives 90.0.
                totalExtraCredit += getCourseExtraCredit(courseId);
            }

            // Only a NaN result, such as 0 scored over 0 possible, gives null.
            if (Double.isNaN((totalPointsScored+totalExtraCredit)/totalPointsPossible))
                return null;
            else {

                // The percent is 100 times (scored + extra) divided by possible: 45 of 60 with no
                // extra gives 75.0.
                Double percent = (totalPointsScored + totalExtraCredit) * 100 / totalPointsPossible;

                // Math.round rounds half up, so 89.5 becomes 90.0 when the course is rounded.
                return (rounded ? (double) Math.round(percent) : percent);
            }

        }
        else{
                // * Weighted Mode
                    // * Find category weighted grade

            Double totalGrade = 0.0, extraCreditGrade = 0.0;
            Double totalWeight = 0.0;

            if(includeExtraCredit){
                // In weighted mode the extra credit is added to the final percent instead of to
                // points.
                extraCreditGrade += getCourseExtraCredit(courseId);
            }

            for(int i =0; i < cursor.getCount(); i++){

                // A category with no counted grade gives null and is left out, so its weight does
                // not enter the divisor.
                Double categoryGrade = getCategoryGradeValue(cursor.getInt(0));
                Double categoryWeight = cursor.getDouble(1);

                if(categoryGrade != null) {
                    totalGrade += categoryGrade * categoryWeight;
                    totalWeight += categoryWeight;
                }

                cursor.moveToNext();
            }

            cursor.close();


            // With no graded category, 0/0 gives NaN and the method returns null.
            if (Double.isNaN((totalGrade/totalWeight)+extraCreditGrade)){
                return null;
            }
            else {

                // Categories at 90 with weight 40 and at 80 with weight 60 give (3600 + 4800) /
                // 100 = 84.0, and extra credit 2 makes 86.0. The weights need not add up to 100,
                // since they are divided back out.
                Double grade = totalGrade/totalWeight + extraCreditGrade;

                return (rounded ? (double) Math.round(grade) : grade);
            }

        }



    }

    /**
     * Calculates the score of a course
     * @param courseId
     * @param includeExtraCredit
     * @return the sum of the scores in the course's categories, null if no categories are found
     */
    public Double calculateCourseScore(int courseId, boolean includeExtraCredit){

        // * Categories of the course
        String[] columns = {"_id", "weightPercent", "extraCredit"};
        Cursor cursor = database.query("Categories", columns, "courseId= ? AND isRemoved = ?", new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);

        if(cursor==null){
            return null;
        }

        if (cursor.getCount() < 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        isCoursePointsMode(courseId).booleanValue();

        Double totalScore = 0.0, extraCredit = 0.0;
        for(int i = 0; i < cursor.getCount(); i++){
            // Sums raw scores across categories whatever the course mode is.
            totalScore += getTotalScore(cursor.getInt(0));
            cursor.moveToNext();
        }

        // extraCredit stays 0.0 in this sum; the course's extra credit is added only at the
        // return, and only when asked for.
        if (Double.isNaN(totalScore+extraCredit)){
            cursor.close();
            return null;

        }
        else {
            cursor.close();
            // Adds the course's stored extra credit as raw points when includeExtraCredit is true.
            return (includeExtraCredit ? totalScore + getCourseExtraCredit(courseId) : totalScore);
        }


    }

    public String formatCourseScore(int courseId, boolean includeExtraCredit){

        // %.1f follows the default locale, so the decimal separator can be a comma, and a null
        // score prints as "null".
        return String.format("%.1f", calculateCourseScore(courseId, includeExtraCredit));

    }

    public String formatCourseTotalOutOf(int courseId){

        // Formats the summed outOf of the course's categories in the same way as
        // formatCourseScore.
        return String.format("%.1f", getCourseTotalOutOf(courseId));

    }

    public Double getCourseTotalOutOf(int courseId){

        // * Categories of the course
        String[] columns = {"_id", "weightPercent", "extraCredit"};
        Cursor cursor = database.query("Categories", columns, "courseId= ? AND isRemoved = ?", new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);

        if(cursor==null){
            return null;
        }

        if (cursor.getCount() < 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        Double totalOutOf = 0.0;
        for(int i = 0; i < cursor.getCount(); i++){
            // Sums the possible points of every category that is not removed.
            totalOutOf += getTotalOutOf(cursor.getInt(0));
            cursor.moveToNext();
        }

        if (Double.isNaN(totalOutOf)){
            cursor.close();
            return null;

        }
        else {
            cursor.close();
            return totalOutOf;
        }
    }

    /**
     * @return the course's score (with extra credit) over its total points, e.g. "45.0 / 50.0"
     */
    public String getCourseScoreLabel(int courseId){

        // With 42.5 scored, 2 extra and 50 possible this gives "44.5 / 50.0".
        String totalOutOf = formatCourseTotalOutOf(courseId);
        return formatCourseScore(courseId, true) + " / " + totalOutOf;

    }

    /**
     * Gets the course grade rounded to a whole number.
     * @param courseId
     * @return 0.0 if the grade can't be calculated
     */
    public Double getRoundedCourseGrade(int courseId){

        Double grade = getCourseGrade(courseId);
        Double roundedGrade;

        try{
            // A null grade makes Math.round throw on unboxing, and the catch turns that into 0.0;
            // so 0.0 stands both for no grade and for a real zero.
            roundedGrade = (double) Math.round(grade);
        }catch(RuntimeException e){
            e.printStackTrace();
            roundedGrade = 0.0;
        }


        return roundedGrade;
    }

    public Double getGradeExcludingCategory(int courseId, int categoryId){

        String[] columns = {"_id", "weightPercent", "extraCredit"};
        // NOT IN with one bound id leaves out exactly that category; the rest is the weighted
        // formula of calculateCourseGrade, without rounding.
        Cursor cursor = database.query("Categories", columns, "courseId= ? AND _id NOT IN (?) AND isRemoved = ?", new String[]{Integer.toString(courseId), Integer.toString(categoryId), "0"}, null, null, "_id ASC", null);

        if(cursor.getCount() < 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        // The course's extra credit is always added in this calculation.
        Double extraCredit = getCourseExtraCredit(courseId);
        Double totalGrade = 0.0;
        Double totalWeight = 0.0;

        for(int i =0; i < cursor.getCount(); i++){

            Double categoryGrade = getCategoryGradeValue(cursor.getInt(0));
            Double categoryWeight = cursor.getDouble(1);

            if(categoryGrade != null) {
                totalGrade += categoryGrade * categoryWeight;
                totalWeight += categoryWeight;
            }

            cursor.moveToNext();
        }

        cursor.close();

        // With no graded category left, 0/0 is NaN and the result is null.
        if (Double.isNaN(totalGrade/totalWeight+extraCredit)){
            return null;
        }
        else {
            return totalGrade/totalWeight + extraCredit;
        }

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    // HISTORY ------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    public ArrayList<Semester> getSemesters(){

        String[] columns = {"_id", "name", "startDate", "endDate", "isCurrent"};
        // Sorted by date(startDate). date() gives NULL for a missing or unparsable date, and NULLs
        // sort first in ascending order.
        Cursor cursor = database.query("Semesters", columns, "isRemoved = ?", new String[]{"0"}, null, null, " date(" + "startDate" + ") ASC", null);

        if (cursor == null){
            return null;
        }

        if(cursor.getCount() < 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        ArrayList<Semester> semesters = new ArrayList<Semester>();
        Semester semester;

        for (int i = 0; i < cursor.getCount(); i++){

            semester= new Semester(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("startDate")),
                    cursor.getString(cursor.getColumnIndex("endDate")),
                    cursor.getInt(cursor.getColumnIndex("isCurrent")) > 0);

            semesters.add(semester);
            cursor.moveToNext();
        }

        cursor.close();

        return semesters;
    }

    public ArrayList<Career> getGpaScales() {
        // Selects every column, so column 0 is _id as the table was created.
        Cursor cursor = database.query(true, "GPA_Scales", null, "isRemoved = ?",
                new String[]{"0"}, null, null, null, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<Career> gpaScales = new ArrayList<>();
        // A Career object holds one GPA scale row here. Letter columns that are NULL are not set
        // on it and keep whatever value the object starts with.
        Career tempScale = new Career();
        for (int i = 0; i < cursor.getCount(); i++) {
            tempScale = new Career();
            tempScale.setId(cursor.getInt(0));
            tempScale.setTitle(cursor.getString(cursor.getColumnIndex("scaleTitle")));
            tempScale.setMaxValue(cursor.getDouble(cursor.getColumnIndex("maxValue")));
            // Every optional column is checked with isNull first, because getDouble would turn
            // NULL into 0.0 and make a missing step look like a 0 cut-off.
            if (!cursor.isNull(cursor.getColumnIndex("isDefault")))
                tempScale.setIsDefault(cursor.getInt(cursor.getColumnIndex("isDefault")));

            if (!cursor.isNull(cursor.getColumnIndex("Aplus")))
                tempScale.setAPlus(cursor.getDouble(cursor.getColumnIndex("Aplus")));
            if (!cursor.isNull(cursor.getColumnIndex("A")))
                tempScale.setA(cursor.getDouble(cursor.getColumnIndex("A")));
            if (!cursor.isNull(cursor.getColumnIndex("Aminus")))
                tempScale.setAMinus(cursor.getDouble(cursor.getColumnIndex("Aminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Bplus")))
                tempScale.setBPlus(cursor.getDouble(cursor.getColumnIndex("Bplus")));
            if (!cursor.isNull(cursor.getColumnIndex("B")))
                tempScale.setB(cursor.getDouble(cursor.getColumnIndex("B")));
            if (!cursor.isNull(cursor.getColumnIndex("Bminus")))
                tempScale.setBMinus(cursor.getDouble(cursor.getColumnIndex("Bminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Cplus")))
                tempScale.setCPlus(cursor.getDouble(cursor.getColumnIndex("Cplus")));
            if (!cursor.isNull(cursor.getColumnIndex("C")))
                tempScale.setC(cursor.getDouble(cursor.getColumnIndex("C")));
            if (!cursor.isNull(cursor.getColumnIndex("Cminus")))
                tempScale.setCMinus(cursor.getDouble(cursor.getColumnIndex("Cminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Dplus")))
                tempScale.setDPlus(cursor.getDouble(cursor.getColumnIndex("Dplus")));
            if (!cursor.isNull(cursor.getColumnIndex("D")))
                tempScale.setD(cursor.getDouble(cursor.getColumnIndex("D")));
            if (!cursor.isNull(cursor.getColumnIndex("Dminus")))
                tempScale.setDMinus(cursor.getDouble(cursor.getColumnIndex("Dminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Fplus")))
                tempScale.setFPlus(cursor.getDouble(cursor.getColumnIndex("Fplus")));
            if (!cursor.isNull(cursor.getColumnIndex("F")))
                tempScale.setF(cursor.getDouble(cursor.getColumnIndex("F")));
            if (!cursor.isNull(cursor.getColumnIndex("Fminus")))
                tempScale.setFMinus(cursor.getDouble(cursor.getColumnIndex("Fminus")));
            gpaScales.add(tempScale);
            cursor.moveToNext();
        }
        cursor.close();
        return gpaScales;
    }

    public ArrayList<PercentScale> getPercentScales() {
        // Same reading as getGpaScales for the percent table, returning null when no scale is
        // left.
        Cursor cursor = database.query(true, "Percent_Scales", null, "isRemoved = ?",
                new String[]{"0"}, null, null, null, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<PercentScale> percentScales = new ArrayList<>();
        PercentScale tempPercent = new PercentScale();
        for (int i = 0; i < cursor.getCount(); i++) {
            tempPercent = new PercentScale();
            tempPercent.setId(cursor.getInt(0));
            tempPercent.setTitle(cursor.getString(cursor.getColumnIndex("scaleTitle")));
            tempPercent.setMaxValue(cursor.getDouble(cursor.getColumnIndex("maxValue")));
            if (!cursor.isNull(cursor.getColumnIndex("isDefault")))
                tempPercent.setIsDefault(cursor.getInt(cursor.getColumnIndex("isDefault")));

            if (!cursor.isNull(cursor.getColumnIndex("Aplus")))
                tempPercent.setAPlus(cursor.getDouble(cursor.getColumnIndex("Aplus")));
            if (!cursor.isNull(cursor.getColumnIndex("A")))
                tempPercent.setA(cursor.getDouble(cursor.getColumnIndex("A")));
            if (!cursor.isNull(cursor.getColumnIndex("Aminus")))
                tempPercent.setAMinus(cursor.getDouble(cursor.getColumnIndex("Aminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Bplus")))
                tempPercent.setBPlus(cursor.getDouble(cursor.getColumnIndex("Bplus")));
            if (!cursor.isNull(cursor.getColumnIndex("B")))
                tempPercent.setB(cursor.getDouble(cursor.getColumnIndex("B")));
            if (!cursor.isNull(cursor.getColumnIndex("Bminus")))
                tempPercent.setBMinus(cursor.getDouble(cursor.getColumnIndex("Bminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Cplus")))
                tempPercent.setCPlus(cursor.getDouble(cursor.getColumnIndex("Cplus")));
            if (!cursor.isNull(cursor.getColumnIndex("C")))
                tempPercent.setC(cursor.getDouble(cursor.getColumnIndex("C")));
            if (!cursor.isNull(cursor.getColumnIndex("Cminus")))
                tempPercent.setCMinus(cursor.getDouble(cursor.getColumnIndex("Cminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Dplus")))
                tempPercent.setDPlus(cursor.getDouble(cursor.getColumnIndex("Dplus")));
            if (!cursor.isNull(cursor.getColumnIndex("D")))
                tempPercent.setD(cursor.getDouble(cursor.getColumnIndex("D")));
            if (!cursor.isNull(cursor.getColumnIndex("Dminus")))
                tempPercent.setDMinus(cursor.getDouble(cursor.getColumnIndex("Dminus")));

            if (!cursor.isNull(cursor.getColumnIndex("Fplus")))
                tempPercent.setFPlus(cursor.getDouble(cursor.getColumnIndex("Fplus")));
            if (!cursor.isNull(cursor.getColumnIndex("F")))
                tempPercent.setF(cursor.getDouble(cursor.getColumnIndex("F")));
            if (!cursor.isNull(cursor.getColumnIndex("Fminus")))
                tempPercent.setFMinus(cursor.getDouble(cursor.getColumnIndex("Fminus")));
            percentScales.add(tempPercent);
            cursor.moveToNext();
        }
        cursor.close();
        return percentScales;
    }
    
    // Returns the title of one GPA scale, removed or not, or null when the id is missing.
    public String getGpaScaleTitle(int gpaScaleId) {
        Cursor cursor = database.query(true, "GPA_Scales", new String[]{"scaleTitle"}, "_id = ?",
                new String[]{Integer.toString(gpaScaleId)}, null, null, null, null);
        if (cursor == null)
            return null;
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String title = cursor.getString(0);
        cursor.close();
        return title;
    }

    public ArrayList<Grade2> getCategories(int courseId) {
        // The column positions read below follow this projection list.
        Cursor cursor = database.query("Categories", new String[]{"_id", "courseId", "categoryName",
                "weightPercent", "isByPoints", "extraCredit", "CoursePoints"}, "courseId = ? AND isRemoved = ?",
                new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);
        if (cursor == null)
            return null;
        // An empty list, not null, when the course has no active category; null only when the
        // query gives no cursor.
        if (cursor.getCount() < 1) {
            cursor.close();
            return new ArrayList<>();
        }
        cursor.moveToFirst();
        ArrayList<Grade2> categories = new ArrayList<>();
        Grade2 category;
        for (int i = 0; i < cursor.getCount(); i++) {
            // Grade2 objects stand for categories here: id, course, name, weightPercent,
            // isByPoints, extraCredit and CoursePoints.
            category = new Grade2(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getDouble(3), cursor.getInt(4) > 0, cursor.getDouble(5),
                    cursor.getInt(6));
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    public Double getTotalWeight(int courseId, int categoryId) {
        // With distinct on categoryId, this yields each category of the course that has at least
        // one counted grade.
        Cursor cursor = database.query(true, "Grades", new String[]{"categoryId"}, "courseId = ? AND isRemoved = ? "
                + "AND isDropped = ?", new String[]{Integer.toString(courseId), "0", "0"}, null,
                null, "courseId ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
            // A NULL categoryId in the first row gives null.
            if (cursor.isNull(0)) {
                cursor.close();
                return null;
            }
        }
        Double totalWeight = 0.0;
        boolean isNewCategory = true;
        int temp;
        for (int i = 0; i < cursor.getCount(); i++) {
            temp = cursor.getInt(cursor.getColumnIndex("categoryId"));
            // Adds the weight of each category that has counted grades, then the given category's
            // weight if it had none. Graded categories weighing 30 and 20 plus a new one weighing
            // 50 give 100.
            totalWeight += getCategoryWeight(temp);
            if (temp == categoryId)
                isNewCategory = false;
            cursor.moveToNext();
        }
        // Makes the total include the category being edited even before it has any grade.
        if (isNewCategory)
            totalWeight += getCategoryWeight(categoryId);
        cursor.close();
        return totalWeight;
    }

    public Grade2 getCategory(int categoryId) {
        // Reads id, course, name and weight only, for the four-argument Grade2 constructor.
        Cursor cursor = database.query("Categories", new String[]{"_id", "courseId", "categoryName",
            "weightPercent"}, "_id = ?", new String[]{Integer.toString(categoryId)}, null,
                null, "_id ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int id = cursor.getInt(0);
        int cId = cursor.getInt(1);
        String name = cursor.getString(2);
        double weightPercent = cursor.getDouble(3);
        Grade2 category = new Grade2(id, cId, name, weightPercent);
        cursor.close();
        return category;
    }

    public Grade2 getCategoryWithExtraCredit(int categoryId) {
        Cursor cursor = database.query("Categories", new String[]{"courseId", "categoryName",
            "weightPercent", "extraCredit"}, "_id = ?", new String[]{Integer.toString(categoryId)},
                null, null, "_id ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int cId = cursor.getInt(0);
        String name = cursor.getString(1);
        double weightPercent = cursor.getDouble(2);
        double extraCredit = cursor.getDouble(3);
        // This Grade2 constructor takes no id, so the object carries the course, name, weight and
        // extra credit only.
        Grade2 category = new Grade2(cId, name, weightPercent, extraCredit);
        cursor.close();
        return category;
    }

    public String getCategoryName(int categoryId) {
        Cursor cursor = database.query("Categories", new String[]{"categoryName"}, "_id = ?",
            new String[]{Integer.toString(categoryId)}, null, null, "_id ASC", null);
        String rtn = null;
        // Returns the name of the first matching row.
        if (cursor != null) {
            cursor.moveToFirst();
            rtn = cursor.getString(0);
        }

        return rtn;
    }

    public double getCategoryWeight(int categoryId) {
        Cursor cursor = database.query("Categories", new String[]{"weightPercent"}, "_id = ?",
                new String[]{Integer.toString(categoryId)}, null, null, "_id ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            // -1.0 marks a category that does not exist.
            return -1.0;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        double weightPercent = cursor.getDouble(0);
        cursor.close();
        return weightPercent;
    }

    public long insertCategory(int courseId, String categoryName, double weight, int coursePoints,
                               boolean isByPoints) {
        System.out.println("Adding category to DB");
        // extraCredit and isRemoved take their column defaults of 0.0 and 0.
        ContentValues values = new ContentValues();
        values.put("courseId", courseId);
        values.put("categoryName", categoryName);
        values.put("weightPercent", weight);
        values.put("CoursePoints", coursePoints);
        values.put("isByPoints", isByPoints);
        long categoryId;
        synchronized (lock) {
            // Returns the new category id, or -1 when the insert fails.
            categoryId = database.insert("Categories", null, values);
        }
        return categoryId;
    }

    public int updateCategory(Grade2 category) {
        ContentValues values = new ContentValues();
        values.put("courseId", category.getCourseId());
        values.put("categoryName", category.getName());
        // Grade2's score field carries the category weight in this call.
        values.put("weightPercent", category.getScore());
        values.put("isByPoints", category.isByPoints());
        values.put("CoursePoints", category.getPoints());

        int rows = 0;
        synchronized (lock) {
            rows = database.update("Categories", values, "_id = ?",
                new String[]{Integer.toString(category.getId())});
        }
        return rows;
    }

    public int updateGradeWeights(Grade2 category) {
        ContentValues values = new ContentValues();
        // Copies the category's id, name and weight into every grade row of the category, removed
        // ones included, so the grades keep their own copy of the category name.
        values.put("categoryId", category.getId());
        values.put("categoryName", category.getName());
        values.put("weight", category.getScore());

        int rows = 0;
        synchronized (lock) {
            rows = database.update("Grades", values, "categoryId = ?",
                    new String[]{Integer.toString(category.getId())});
        }
        return rows;
    }

    public void removeCategory(Grade2 category) {
        ContentValues values = new ContentValues();
        // Only the category row is marked. Its grades and grade events are marked separately by
        // removeGradesByCategory and removeGradeEventsByCategory.
        values.put("isRemoved", "1");
        synchronized (lock) {
            database.update("Categories", values, "_id = ?",
                    new String[]{Integer.toString(category.getId())});
        }
    }

    public int insertGrade(String gradeTitle, int courseId, int categoryId, String categoryName,
            double score, double totalPoints, double weight, String displayDate, String sortDate,
            String notes, boolean isDropped) {
        System.out.println("Adding grade entry to DB");
        ContentValues values = new ContentValues();
        values.put("gradeTitle", gradeTitle);
        values.put("courseId", courseId);
        values.put("categoryId", categoryId);
        values.put("categoryName", categoryName);
        values.put("score", score);
        values.put("outOf", totalPoints);
        // percentGrade is stored at write time rather than worked out on read: 18 of 20 stores
        // 90.0. A totalPoints of 0 makes this division infinite or NaN.
        values.put("percentGrade", score / totalPoints * 100);
        values.put("weight", weight);
        values.put("date", displayDate);
        values.put("sortDate", sortDate);
        values.put("notes", notes);
        // A dropped grade stays in the table but is left out of every total, count and average
        // that filters isDropped = 0.
        values.put("isDropped", isDropped);
        int id;
        synchronized (lock) {
            id = (int) database.insert("Grades", null, values);
        }
        return id;
    }

    public int updateGrade(int gradeId, String gradeTitle, int courseId, int categoryId,
            String categoryName, double score, double totalPoints, double weight, String displayDate,
                           String sortDate, String notes, boolean isDropped) {
        System.out.println("Editing grade in DB");
        ContentValues values = new ContentValues();
        values.put("gradeTitle", gradeTitle);
        values.put("courseId", courseId);
        values.put("categoryId", categoryId);
        values.put("categoryName", categoryName);
        values.put("score", score);
        values.put("outOf", totalPoints);
        // Recomputed the same way as in insertGrade, so editing score or outOf keeps percentGrade
        // in step.
        values.put("percentGrade", score / totalPoints * 100.0);
        values.put("weight", weight);
        values.put("date", displayDate);
        values.put("sortDate", sortDate);
        values.put("notes", notes);
        values.put("isDropped", isDropped);
        int rows;
        synchronized (lock) {
            // rows are the result of executing the update
            rows = database.update("Grades", values, "_id = ?",
                    new String[]{Integer.toString(gradeId)});
        }
        return rows;
    }

    public Grade getGrade(int gradeId) {
        Cursor cursor = database.query("Grades", null, "_id = ?",
                new String[]{Integer.toString(gradeId)}, null, null, null, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String gradeTitle = cursor.getString(cursor.getColumnIndex("gradeTitle"));
        int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
        int categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
        String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
        Double score = null, outOf = null;
        // score and outOf are read when either one is non-NULL, and a NULL one then reads as 0.0.
        // Both NULL leave both values null.
        if (!cursor.isNull(cursor.getColumnIndex("score")) ||
                !cursor.isNull(cursor.getColumnIndex("outOf"))) {
            score = cursor.getDouble(cursor.getColumnIndex("score"));
            outOf = cursor.getDouble(cursor.getColumnIndex("outOf"));
        }
        // percentGrade is read as stored and is not recomputed from score and outOf.
        double percentGrade = cursor.getDouble(cursor.getColumnIndex("percentGrade"));
        double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
        String date = cursor.getString(cursor.getColumnIndex("date"));
        String sortDate = cursor.getString(cursor.getColumnIndex("sortDate"));
        String notes = cursor.getString(cursor.getColumnIndex("notes"));
        boolean isDropped = cursor.getInt(cursor.getColumnIndex("isDropped")) > 0;
        cursor.close();

        return new Grade(id, gradeTitle, courseId, categoryId, categoryName, score, outOf,
                percentGrade, weight, date, sortDate, notes, isDropped);
    }

    public Grade getLatestGrade() {
        // The highest _id counts as the latest grade, whatever the date column says.
        Cursor cursor = database.query("Grades", new String[]{"_id", "gradeTitle",
                "score", "outOf", "percentGrade", "isDropped", "categoryId", "courseId", "date"},
                        "isRemoved = ?", new String[]{"0"}, null, null, "_id DESC", "1");
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The arguments follow the projection order: id, title, score, outOf, percent, dropped,
        // category, course and date.
        Grade g = new Grade(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2),
                cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5) > 0, cursor.getInt(6),
                cursor.getInt(7), cursor.getString(8));
        cursor.close();
        return g;
    }

    public String getLatestGradeTitle() {
        Cursor cursor = database.query("Grades", new String[]{"gradeTitle"}, "isRemoved = ?",
                new String[]{"0"}, null, null, "_id DESC", "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String latestTitle = cursor.getString(0);
                cursor.close();
                return latestTitle;
            }
            cursor.close();
        }
        // Returns this text rather than null when no grade exists.
        return "no grade found";
    }

    public void removeGrade(int gradeId) {
        ContentValues values = new ContentValues();
        values.put("isRemoved", "1");
        synchronized (lock) {
            database.update("Grades", values, "_id = ?", new String[]{Integer.toString(gradeId)});
        }
    }

    public void removeGradesByCategory(int categoryId) {
        ContentValues values = new ContentValues();
        values.put("isRemoved", "1");
        synchronized (lock) {
            // Marks every grade of the category, including ones already removed; the category row
            // itself stays.
            database.update("Grades", values, "categoryId = ?", new String[]{Integer.toString(categoryId)});
        }
    }
	
	/**
	 * Finds which letter grade the given double corresponds to in the given GPA scale
	 */
	public String getGpaLetterGrade(Double grade, int scaleId){
		// Walks the cut-offs from Aplus down to Fminus and returns the first one the grade
		// reaches, so the columns have to descend. NULL columns are skipped.
		Cursor c = database.query("GPA_Scales", null, "_id = ?", new String[] {Integer.toString(scaleId)}, null, null,
				"_id DESC", "1");
		// A null grade gives an empty string.
		if (grade == null) {
			c.close();
			return "";
		}
		else if (c != null && c.moveToFirst()) {
			if (c.isNull(c.getColumnIndex("Aplus"))) {
				// We can just skip to looking at 'A' without any values even existing for 'A+'
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Aplus"))){
				c.close();
				// The text returned comes from the default scale list by column name, not from
				// this scale row.
				return Utilities.lookupGradeWeight(defaultScales, "Aplus");
			}
			
			if (c.isNull(c.getColumnIndex("A"))) {
				// We can just skip to checking the next value
			}
			else if (grade >= c.getDouble(c.getColumnIndex("A"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "A");
			}
			
			if (c.isNull(c.getColumnIndex("Aminus"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Aminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Aminus");
			}
			
			if (c.isNull(c.getColumnIndex("Bplus"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Bplus"))){
				// On the four-point GPA scale, 3.5 fails Aplus and A at 4 and Aminus at 3.67, then
				// reaches Bplus at 3.33.
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Bplus");
			}
			if (c.isNull(c.getColumnIndex("B"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("B"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "B");
			}
			if (c.isNull(c.getColumnIndex("Bminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Bminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Bminus");
			}
			if (c.isNull(c.getColumnIndex("Cplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Cplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Cplus");
			}
			if (c.isNull(c.getColumnIndex("C"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("C"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "C");
			}
			if (c.isNull(c.getColumnIndex("Cminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Cminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Cminus");
			}
			if (c.isNull(c.getColumnIndex("Dplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Dplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Dplus");
			}
			if (c.isNull(c.getColumnIndex("D"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("D"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "D");
			}
			if (c.isNull(c.getColumnIndex("Dminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Dminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Dminus");
			}
			if (c.isNull(c.getColumnIndex("Fplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Fplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Fplus");
			}
			if (c.isNull(c.getColumnIndex("F"))) {
				// Skip
			}
				else if (grade >= c.getDouble(c.getColumnIndex("F"))){
					c.close();
					return Utilities.lookupGradeWeight(defaultScales, "F");
				}
			if (c.isNull(c.getColumnIndex("Fminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Fminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Fminus");
			}
			// Default is F
			c.close();
			// A grade below every cut-off, or a scale whose letter columns are all NULL, still
			// yields F.
			return Utilities.lookupGradeWeight(defaultScales, "F");
		}
			
		// Reached when the cursor is null or no scale has that id.
		if (c != null)
			c.close();
		// Reached when no scale row has this id; the result is null rather than a letter.
		return null;
	}
	
	/**
	 * Retrieves old credits from the career/institution
	 */
	public GradeValuePair getOldCareerCredits(int id) {
		Cursor c = database.query("Careers", new String[] { "OldCredit", "OldGPA" }, "_id = ?", new String[] {Integer.toString(id)}, null, null,
				"_id DESC", "1");
		if (c != null) {
			c.moveToFirst();
			// null only when both columns are NULL; if just one is NULL, it reads as 0.0 in the
			// pair.
			if (c.isNull(c.getColumnIndex("OldCredit")) && c.isNull(c.getColumnIndex("OldGPA"))) {
				c.close();
				return null;
			}
			else {
				GradeValuePair pair = new GradeValuePair(c.getDouble(c.getColumnIndex("OldCredit")), c.getDouble(c.getColumnIndex("OldGPA")));
				c.close();
				return pair;
			}
		}
		return null;
	}
	
	/**
	 * Updates old credits in the career/previous institution table
	 */
	public int setOldCareerCredits(int id, GradeValuePair pair) {
		ContentValues values = new ContentValues();
		// The pair's first value is the old credit and its second the old GPA.
		values.put("OldCredit", pair.getFirst());
		values.put("OldGPA", pair.getSecond());
		synchronized(lock) {
			return database.update("Careers", values, "_id = ?", new String[] {Integer.toString(id)});
		}
	}
	
	public int clearOldCareerCredits(int id) {
		ContentValues values = new ContentValues();
		// NULL in both columns makes getOldCareerCredits return null and getCareerGpa leave the
		// old credit out.
		values.putNull("OldCredit");
		values.putNull("OldGPA");
		synchronized(lock) {
			return database.update("Careers", values, "_id = ?", new String[] {Integer.toString(id)});
		}
	}
	
	/**
	 * Gets scale ID associated with a career
	 */
	public Integer getScaleId(int id) {
		// Reads the scaleId column of one career row; null when the career does not exist.
		Cursor c = database.query("Careers", new String[] {"scaleId"}, "_id = ?", new String[] {Integer.toString(id)}, null, null,
				"_id DESC", "1");
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		if (c != null){
			c.moveToFirst();
			Integer scaleId = c.getInt(c.getColumnIndex("scaleId"));
			c.close();
			return scaleId;
		}
		return null;
	}
	
	// This and the cursor getters below return an open cursor over every row of one table, removed
	// rows included; the caller must close it. They return null when the table is empty or the
	// query gives no cursor.
	public Cursor getCareersCursor() {
		Cursor c = database.query("Careers", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getSemestersCursor() {
		Cursor c = database.query("Semesters", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) { 
			c.close();
			return null;
		}
		return c;
	}
	public Cursor getGpaScalesCursor() {
		Cursor c = database.query("GPA_Scales", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getPercentScalesCursor() {
		Cursor c = database.query("Percent_Scales", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCoursesCursor() {
		Cursor c = database.query("Courses", null, null, null, null, null, null);

		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCategoriesCursor() {
		Cursor c = database.query("Categories", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getGradesCursor() {
		Cursor c = database.query("Grades", null, null, null, null, null, null);

		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}

	public Cursor getGradeEventsCursor() {
		Cursor c = database.query("GradeEvent", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCalendarEventsCursor() {
		Cursor c = database.query("CalendarEvent", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCourseScheduleCursor() {
		Cursor c = database.query("CourseSchedule", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	/**
	 * Appropriately fails if there are no grades
	 */
	public int countActiveGrades() {
		// count(*) always yields one row, holding the number of grades that are neither removed
		// nor dropped.
		Cursor c = database.rawQuery("SELECT count(*) FROM Grades WHERE isRemoved = 0 AND isDropped = 0", null);
		if (c == null) {
			return 0;
		}
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				int i = c.getInt(0);
				c.close();
				return i;
			}
			else {
				c.close();
				return 0;
			}
		}
		return 0;
	}
	
	public int countActiveCourses() {
		// Counts courses that are not removed, in every semester.
		Cursor c = database.rawQuery("SELECT count(*) FROM Courses WHERE isRemoved = 0", null);
		if (c.moveToFirst()) {
			int i = c.getInt(0);
			c.close();
			return i;
		}
		else {
			return 0;
		}
	}
	
	public int countActiveSemesters() {
		Cursor c = database.rawQuery("SELECT count(*) FROM Semesters WHERE isRemoved = 0", null);
		// Counts semesters that are not removed, across all careers.
		if (c == null) {
			return -1;
		}
		else if (c.getCount() == 0) {
			return 0;
		}
		c.moveToFirst();
		int i = c.getInt(0);
		c.close();
		return i;
	}

	public int insertGradeEvent(int semesterId, Integer courseId, Integer categoryId, Integer groupId, String title, String description,
			String time, String dateDue, int colorVal, boolean isRepeated) {
		ContentValues values = new ContentValues();
		// courseId, categoryId and groupId are boxed so that null can be stored for an event with
		// no course, category or group; ContentValues writes null as NULL.
		values.put("semesterId", semesterId);
		values.put("courseId", courseId);
		values.put("categoryId", categoryId);
		values.put("GroupId", groupId);
		values.put("title", title);
		values.put("Description", description);
		// Time holds the event's time text and DateDue its date. The event queries compare DateDue
		// using SQLite date functions, so it is expected in yyyy-MM-dd form.
		values.put("Time", time);
		values.put("DateDue", dateDue);
		values.put("ColorVal", colorVal);
		values.put("isRepeated", isRepeated);
		synchronized(lock) {
			return (int)database.insert("GradeEvent", null, values);
		}
	}
	
	public boolean insertRepeatedGradeEvents(int semesterId, Integer courseId, Integer categoryId, Integer groupId, String title,
			String description, String time, GregorianCalendar gc, int colorVal, boolean isRepeated) {
		// Keeps a copy of the start date, because gc itself is pushed forward by the first loop;
		// the copy drops gc's time of day.
		GregorianCalendar originalEvent = new GregorianCalendar(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
		long value = 1;
		// yyyy-MM-dd in the US locale gives the ISO date text that the DateDue queries compare
		// against.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Add 50 weekly events from the given date onward, then 39 weekly events before it
		try {
			// All inserts share one transaction. An early return false skips
			// setTransactionSuccessful, so endTransaction in the finally block rolls every row
			// back.
			database.beginTransaction();
			// Fifty dates: the start date and the 49 weeks after it. The caller's gc ends up 50
			// weeks past where it started.
			for (int i = 0; i < 50; i++) {
				sdf.setCalendar(gc);
				String date = sdf.format(gc.getTime());
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("GroupId", groupId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", date);
				values.put("ColorVal", colorVal);
				values.put("isRepeated", isRepeated);
				synchronized(lock) {
					value = database.insert("GradeEvent", null, values);
				}
				if (value < 0) {
					Log.e("AddGradeEventRepeated", "Something went wrong when adding one of the future dates");
					return false;
				}
				
				// This moves the caller's calendar object itself.
				gc.add(GregorianCalendar.DAY_OF_MONTH, 7);
			}
			
			// Thirty-nine more dates, from 1 to 39 weeks before the start, for 89 rows in total
			// under one title and group.
			for (int j = 1; j < 40; j++) {
				// Rewind from the original event and continue adding into the past
				originalEvent.add(GregorianCalendar.DAY_OF_MONTH, -7);
				
				sdf.setCalendar(originalEvent);
				String date = sdf.format(originalEvent.getTime());
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("GroupId", groupId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", date);
				values.put("ColorVal", colorVal);
				values.put("isRepeated", isRepeated);
				synchronized(lock) {
					value = database.insert("GradeEvent", null, values);
				}
				if (value < 0) {
					Log.e("AddGradeEventRepeated", "Something went wrong when adding one of the past dates");
					return false;
				}
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
		// true when the last insert produced a row id.
		return value >= 0;
	}
	
	public int updateGradeEvent(int id, int semesterId, Integer courseId, Integer categoryId, String title, String description,
			String time, String dateDue, int colorVal) {
		System.out.println("Editing grade event in DB");
		ContentValues values = new ContentValues();
		values.put("semesterId", semesterId);
		values.put("courseId", courseId);
		values.put("categoryId", categoryId);
		values.put("title", title);
		values.put("Description", description);
		values.put("Time", time);
		values.put("DateDue", dateDue);
		values.put("ColorVal", colorVal);
		synchronized(lock) {
			// GroupId and isRepeated are left as they were.
			return database.update("GradeEvent", values, "_id = ?", new String[] { Integer.toString(id) });
		}
	}
	
	/**
	 * Updates the group of events that correspond to the same 'grouped' item,
	 * shifting each event's due date by the given number of days
	 */
	public long updateGradeEventGroup(int groupId, int semesterId, Integer courseId, Integer categoryId, String title, String description,
			String time, int daysPast, int colorVal) {
		System.out.println("Editing grade event in DB");
		// Loads the group's non-removed events first; an empty group gives null and the method
		// returns -1.
		ArrayList<GradeEvent> gradeEvents = this.getGradeEventsByGroup(groupId);
		if (gradeEvents == null) {
			return -1;
		}
		
		// Now go through each event and edit each one
		long value = 1;
		try {
			// A failed update returns -1 before setTransactionSuccessful, so the finally block
			// rolls back the edits already made.
			database.beginTransaction();
			for (GradeEvent event : gradeEvents) {
				// Each event's own date is shifted by daysPast, so the group keeps its weekly
				// spacing: with daysPast 2, dates a week apart stay a week apart, each two days
				// later. Utilities.formatDate turns the shifted calendar into DateDue text.
				event.getStartTime().add(GregorianCalendar.DAY_OF_MONTH, daysPast);
				String dateDue = Utilities.formatDate(event.getStartTime());
				
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", dateDue);
				values.put("ColorVal", colorVal);
				// Note: the repeated flag is not changed here
				synchronized(lock) {
					value = database.update("GradeEvent", values, "_id = ?", new String[] { Integer.toString((int) event.getId() ) });
				}
				if (value < 0) {
					Log.e("EditGradeEventGroup", "Something went wrong when editing Grade event group");
					return -1;
				}
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
		
		// Returns the last update's count, normally 1.
		return value;
	}
	
	/**
	 * Returns a list of all non-removed grade events with given groupId
	 */
	public ArrayList<GradeEvent> getGradeEventsByGroup(int groupId) {
		// Returns null, not an empty list, when no event matches.
		Cursor c = database.query("GradeEvent", null, "GroupId = ? AND isRemoved = ?", new String[] {Integer.toString(groupId), "0"}, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		c.moveToFirst();
		
		// Now assemble all events into a list
		ArrayList<GradeEvent> gradeEvents = new ArrayList<GradeEvent>();
		for (int i = 0; i < c.getCount(); i++) {
			// A NULL courseId, categoryId or GradeId reads as 0 through getInt.
			GradeEvent ge = new GradeEvent(c.getLong(c.getColumnIndex("_id")),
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
					c.getInt(c.getColumnIndex("isRemoved")) > 0);
			gradeEvents.add(ge);
			c.moveToNext();
		}
		c.close();
		return gradeEvents;
	}

	/**
	 * Collects the dates of all non-removed grades and summarises them.
	 * @return	{0, 0, 0} if there are no grades, null on failure
	 */
	public int[] getRecentGradeCounts() {
		// Takes the date of every non-removed grade, dropped ones included.
		Cursor c = database.rawQuery("SELECT date FROM Grades WHERE isRemoved = 0", null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() == 0) {
			// {0, 0, 0} when there is no grade; the three counts are otherwise produced by
			// Utilities.countRecentDates.
			return new int[] {0, 0, 0};
		}
		else {
			if (c.moveToFirst()) {
				// Now it gets trickier. See what dates came up.
				ArrayList<String> dates = new ArrayList<String>();
				try {
					for (int i = 0; i < c.getCount(); i++) {
						dates.add(c.getString(0));
						c.moveToNext();
					}
					c.close();
					
					// Any failure while reading or counting gives null.
					return Utilities.countRecentDates(dates);
				}
				catch (Exception e) {
					return null;
				}
			}
			else {
				return null;
			}
		}
	}

    //////////////////////////
    //     GRADE EVENTS     //
    //////////////////////////

    public List<com.alamkanak.weekview.GradeEvent> getGradeEventsForMonth(int year, int monthVal)
    {
        // Only events of the current semester are considered.
        Semester sem = getCurrentSemester();

        String yearStr = Integer.toString(year);
        // The month is zero-padded to two digits to match strftime('%m'), so 3 becomes "03";
        // monthVal must run from 1 to 12.
        String monthStr = monthVal < 10 ? "0" + Integer.toString(monthVal) : Integer.toString(monthVal);
        // Bound in order: semester id, event isRemoved 0, year, month, course isRemoved 0.
        String[] args = { Integer.toString(sem.getIndex()) , "0", yearStr, monthStr, "0" };
        // An event tied to a course is listed only while its DateDue lies within that course's
        // start and end dates and the course is not removed; an event with no course passes on the
        // month alone. The left joins add the course and category names as COURSE_TITLE and
        // CAT_TITLE.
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
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        c.moveToFirst();

        List<com.alamkanak.weekview.GradeEvent> events = new ArrayList<com.alamkanak.weekview.GradeEvent>();

        for (int i=0; i < c.getCount(); ++i)
        {
            // A row that fails to convert is logged and skipped instead of ending the list.
            try
            {
                com.alamkanak.weekview.GradeEvent nextEv = new com.alamkanak.weekview.GradeEvent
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

    public ArrayList<com.alamkanak.weekview.GradeEvent> getUpcomingGradeEvents(boolean isAllTime, int days)
    {
        // Only events of the current semester are considered.
        Semester semester = getCurrentSemester();
        String daysQuery;

        // Events due within the given number of days
        if (isAllTime)
        {
            // daysQuery also closes the parenthesis opened before the completed-events test, so
            // both strings must keep that balance.
            daysQuery = " OR  (  ge.DateDue BETWEEN datetime('now', 'localtime', '-1 day') AND datetime('now', 'localtime', '+" + Integer.toString(days) + " days') )) ";
        }
        // Otherwise events due within 400 days, limited in number by the given value
        else
        {
            daysQuery = " OR  (  ge.DateDue BETWEEN datetime('now', 'localtime', '-1 day') AND datetime('now', 'localtime', '+400 days') )) ";
        }

        // In limited mode, days is a row limit rather than a span: days 5 gives the next five
        // events within 400 days.
        String limitQuery = isAllTime ? "" : (" LIMIT " + Integer.toString(days));


        // An event is kept if it is not complete and fell due in the last three days, or if it
        // falls due from one day ago up to the window's end; results are sorted by due date.
        String query = "SELECT ge.*, c.title AS [COURSE_TITLE], c.startDate, c.endDate, cat.categoryName AS [CAT_TITLE]  FROM GradeEvent ge LEFT OUTER JOIN Courses c ON c._id = ge.courseId LEFT OUTER JOIN Categories cat ON cat._id = ge.categoryId WHERE ge.semesterId = ?" +
                " AND ge.isRemoved = ?" +  " AND " +
                "( " +
                "( ge.courseId is not null AND c.isRemoved = ? AND strftime('%s',  ge.DateDue)  BETWEEN strftime('%s', c.startDate) AND strftime('%s', c.endDate) )" +
                " OR " +
                "ge.courseId is null " +
                ")" +
                " " +
                " AND ( ( ge.isComplete = ? AND ge.DateDue BETWEEN datetime('now', '-3 days', 'localtime') AND datetime('now', 'localtime') ) " + daysQuery + " ORDER BY date(DateDue) asc " + limitQuery;

        // Bound in order: semester id, event isRemoved, course isRemoved, and isComplete, all
        // three flags being 0.
        String[] args = {Integer.toString(semester.getIndex()) , "0", "0", "0"};
        Cursor c = database.rawQuery(query, args);

        if (c == null)
        {
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        c.moveToFirst();

        ArrayList<com.alamkanak.weekview.GradeEvent> events = new ArrayList<com.alamkanak.weekview.GradeEvent>();

        for (int i=0; i < c.getCount(); ++i)
        {
            com.alamkanak.weekview.GradeEvent nextEv = new com.alamkanak.weekview.GradeEvent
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
    public ArrayList<com.alamkanak.weekview.GradeEvent> getFilteredGradeEvents(String semesterId, String courseParameter, String isCompleteParameter, String gradeParameter, String futureMonthsParameter, String currentMonthsParameter, String direction)
    {
        // The filters are joined into the SQL text rather than bound, so each must be a valid SQL
        // fragment: courseParameter "any", "null" or a course id; isCompleteParameter "any", 0 or
        // 1; gradeParameter "any" or a test on GradeId such as "is null"; the day parameters
        // signed offsets like "-30"; direction asc or desc.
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

        // Only the semester id and the two isRemoved flags are bound. Here events with no course
        // must also fall within their semester's dates.
        String[] args = {semesterId, "0", "0"};
        Cursor c = database.rawQuery(query, args);

        if (c == null)
        {
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        if (c.getCount() < 1)
        {
            c.close();
            return new ArrayList<com.alamkanak.weekview.GradeEvent>();
        }

        c.moveToFirst();

        ArrayList<com.alamkanak.weekview.GradeEvent> events = new ArrayList<com.alamkanak.weekview.GradeEvent>();

        for (int i=0; i < c.getCount(); ++i)
        {
            com.alamkanak.weekview.GradeEvent nextEv = new com.alamkanak.weekview.GradeEvent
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

    public com.alamkanak.weekview.GradeEvent getGradeEventById(long id)
    {
        String[] args = { Long.toString(id) };


        // Returns an event even when it is removed, since isRemoved is not filtered.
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

        com.alamkanak.weekview.GradeEvent ev = new com.alamkanak.weekview.GradeEvent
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
        // Sorting on GroupId descending puts the highest value first; NULL values sort last.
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

        // A negative or NULL top value counts as 0, so an empty table or one with only ungrouped
        // events gives 1.
        if (groupId < 0)
            groupId = 0;

        c.close();

        return groupId + 1;
    }


    public int completeGradeEvent(long id, int gradeId)
    {
        ContentValues cv = new ContentValues();
        // Links the event to the grade and marks it complete in one update.
        cv.put("GradeId", gradeId);
        cv.put("isComplete", true);

        synchronized (lock) {
            return database.update("GradeEvent", cv, "_id = ?", new String[] {Long.toString(id)});
        }
    }

    public int setGradeEventColor(int courseId, int gradeColorVal)
    {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", gradeColorVal);

        synchronized (lock) {
            // Recolors every event of the course, in any semester.
            return database.update("GradeEvent", cv, "courseId = ?", new String[] {Integer.toString(courseId)});
        }
    }

    public int updateGradeEventComplete(long id, boolean isComplete)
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
            // Marks every event sharing the group id, whatever semester it is in.
            return database.update("GradeEvent", cv, "GroupId = ?", new String[] {Long.toString(group)});
        }
    }

    // Clears the grade ID from a grade event
    public int clearGradeEventGrade(long id)
    {
        ContentValues cv = new ContentValues();
        // Only GradeId is cleared; isComplete keeps its value.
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

    public long addCourseSchedule(CourseScheduleEvent s)
    {
        ContentValues initialValues = new ContentValues();

        // Each weekday has one start and one end time column, and the values are stored as given.
        initialValues.put("semesterId", s.getSemesterId());
        initialValues.put("courseId", s.getCourseId());
        initialValues.put("title", s.getName());
        initialValues.put("Description", s.getDescription());
        initialValues.put("ColorVal", s.getColor());
        initialValues.put("location", s.getLocation());
        initialValues.put("isRemoved", 0);

        initialValues.put("startTimeMonday", s.getStartTimeMonday());
        initialValues.put("endTimeMonday", s.getEndTimeMonday());

        initialValues.put("startTimeTuesday", s.getStartTimeTuesday());
        initialValues.put("endTimeTuesday", s.getEndTimeTuesday());

        initialValues.put("startTimeWednesday", s.getStartTimeWednesday());
        initialValues.put("endTimeWednesday", s.getEndTimeWednesday());

        initialValues.put("startTimeThursday", s.getStartTimeThursday());
        initialValues.put("endTimeThursday", s.getEndTimeThursday());

        initialValues.put("startTimeFriday", s.getStartTimeFriday());
        initialValues.put("endTimeFriday", s.getEndTimeFriday());

        initialValues.put("startTimeSaturday", s.getStartTimeSaturday());
        initialValues.put("endTimeSaturday", s.getEndTimeSaturday());

        initialValues.put("startTimeSunday", s.getStartTimeSunday());
        initialValues.put("endTimeSunday", s.getEndTimeSunday());

        synchronized (lock) {
            // Returns the new row id, or -1 when the insert fails.
            return database.insert("CourseSchedule", null, initialValues);
        }
    }
    public int updateCourseSchedule(long id, CourseScheduleEvent s)
    {
        ContentValues cv = new ContentValues();

        // semesterId, courseId and ColorVal are left unchanged. isRemoved is reset to 0, so
        // updating a removed schedule brings it back.
        cv.put("title", s.getName());
        cv.put("Description", s.getDescription());
        cv.put("location", s.getLocation());
        cv.put("isRemoved", 0);

        cv.put("startTimeMonday", s.getStartTimeMonday());
        cv.put("endTimeMonday", s.getEndTimeMonday());

        cv.put("startTimeTuesday", s.getStartTimeTuesday());
        cv.put("endTimeTuesday", s.getEndTimeTuesday());

        cv.put("startTimeWednesday", s.getStartTimeWednesday());
        cv.put("endTimeWednesday", s.getEndTimeWednesday());

        cv.put("startTimeThursday", s.getStartTimeThursday());
        cv.put("endTimeThursday", s.getEndTimeThursday());

        cv.put("startTimeFriday", s.getStartTimeFriday());
        cv.put("endTimeFriday", s.getEndTimeFriday());

        cv.put("startTimeSaturday", s.getStartTimeSaturday());
        cv.put("endTimeSaturday", s.getEndTimeSaturday());

        cv.put("startTimeSunday", s.getStartTimeSunday());
        cv.put("endTimeSunday", s.getEndTimeSunday());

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

    public int moveCourseItemsToSemester(long courseId, long newSemesterId)
    {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        synchronized (lock) {
            // Moves only the course's CourseSchedule rows to the new semester.
            return database.update("CourseSchedule", cv, "courseId = ?", new String[] {Long.toString(courseId)});
        }
    }


    public ArrayList<CourseScheduleEvent> getCourseSchedules()
    {
        Semester semester = getCurrentSemester();

        String[] args = {Integer.toString(semester.getIndex()) , "0", "0"};
        // The inner join drops schedules whose course row is missing. Removed schedules and
        // removed courses are both left out, and startDate and endDate come from the course.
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

        ArrayList<CourseScheduleEvent> events = new ArrayList<>();

        for (int i=0; i < c.getCount(); ++i)
        {
            CourseScheduleEvent nextEv = new CourseScheduleEvent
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



    //-------------------------------------Course schedules and career codes-----------------------------------------------


    public ArrayList<CourseScheduleEvent> getCourseSchedules(int course_id)
    {
        getCurrentSemester();
        // Filters by course only, not by semester, and does not check the course's isRemoved flag.
        Cursor findCourse = database.rawQuery("SELECT ce.*, course.startDate, course.endDate FROM CourseSchedule ce INNER JOIN Courses course ON ce.courseId = course._id " +
                "  WHERE ce.courseId = ? AND ce.isRemoved = ? "  ,
                new String[]{Integer.toString(course_id), Integer.toString(0)});

        //check for no result
        if(findCourse == null)
        {
            return new ArrayList<>();
        }
        //check if result is empty
        if(findCourse.getCount() < 1)
        {
            findCourse.close();
            return new ArrayList<>();
        }
        findCourse.moveToFirst();
        //Grab the information about each course schedule
        ArrayList<CourseScheduleEvent> data = new ArrayList<>();
        for (int x=0; x < findCourse.getCount();x++) {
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
            String endDate = findCourse.getString(  findCourse.getColumnIndex("endDate"));
            // The argument order must follow CourseScheduleEvent's constructor: id, semesterId, courseId, title,
            // description, color, location, then start and end times for Monday through Sunday,
            // and finally startDate and endDate.
            data.add(new CourseScheduleEvent(id,
                    semesterId,courseId,title,description,color,location,
                    startTimeMonday,endTimeMonday,startTimeTuesday,endTimeTuesday,startTimeWednesday,endTimeWednesday,startTimeThursday,endTimeThursday,startTimeFriday,endTimeFriday,
                    startTimeSaturday,endTimeSaturday,startTimeSunday,endTimeSunday,startDate,endDate));
            findCourse.moveToNext();
        }
        findCourse.close();
        return data;
    }

    public CourseScheduleEvent getCourseSchedule(long schedule_id)
    {
        // Returns the schedule even when it is marked removed.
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
        CourseScheduleEvent result = new CourseScheduleEvent(id,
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
        // Always reads the lowest-id career, while the setters below take an explicit career id.
        String result = findCareer.getString(findCareer.getColumnIndex("Code1"));
        findCareer.close();
        return result;
    }

    /**
     * Writes Code1 on the career whose _id matches and returns the number of rows changed, which
     * is 0 when the id is unknown.
     */
    public long setUnlockKey(int career, String newCode1)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code1",newCode1);
        //update the career while holding the lock
        synchronized (lock) {
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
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
        // Same lookup as getCode1, reading Code2 instead.
        String result = findCareer.getString(findCareer.getColumnIndex("Code2"));
        findCareer.close();
        return result;
    }

    /**
     * Writes Code2 on the career whose _id matches and returns the number of rows changed, which
     * is 0 when the id is unknown.
     */
    public long setCode2(int career, String newCode2)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code2",newCode2);
        //update the career while holding the lock
        synchronized (lock) {
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
    }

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

    public long setCode3(int career, String newCode3)
    {
        //Make a new list of values to be updated in the database
        ContentValues values = new ContentValues();

        values.put("Code3",newCode3);
        //update the career while holding the lock
        synchronized (lock) {
            int updated = database.update("Careers", values,  "_id = ?",
                    new String[]{Integer.toString(career)});
            //return the number of updated rows
            return (long)updated;
        }
    }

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

    public ArrayList<Grade> getGradesByCategory(int categoryId) {
        // The id becomes text through Double.toString, so 5 becomes "5.0"; the INTEGER affinity of
        // categoryId makes "5.0" compare equal to 5.
        Cursor cursor = database.query("Grades", new String[] { "_id", "gradeTitle", "score", "outOf", "percentGrade", "isDropped", "categoryId", "courseId", "date" }, "categoryId = ? AND isRemoved = ?", new String[] { Double.toString(categoryId), "0" }, null, null, "_id ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        ArrayList<Grade> grades = new ArrayList();
        int z = 0;
        while (z < cursor.getCount()) {
            Grade grade;
            // A grade missing score or outOf is built with null points but keeps its category,
            // course and date. Otherwise the six-argument constructor is used, which takes no
            // category, course or date.
            if (cursor.isNull(2) || cursor.isNull(3)) {
                grade = new Grade(cursor.getInt(0), cursor.getString(1), null, null, Double.valueOf(cursor.getDouble(4)), cursor.getInt(5) > 0, cursor.getInt(6), cursor.getInt(7), cursor.getString(8));
            } else {
                grade = new Grade(cursor.getInt(0), cursor.getString(1), Double.valueOf(cursor.getDouble(2)), Double.valueOf(cursor.getDouble(3)), Double.valueOf(cursor.getDouble(4)), cursor.getInt(5) > 0);
            }
            grades.add(grade);
            cursor.moveToNext();
            z++;
        }
        cursor.close();
        return grades;
    }

    public Double getCategoryGradeValue(int categoryID) {
        String query;
        // null when the category does not exist.
        Boolean categoryByPoints = isCategoryByPoints(categoryID);
        if (categoryByPoints == null) {
            return null;
        }
        if (categoryByPoints.booleanValue()) {
            // By points, total score over total possible: 45/50 and 1/2 give 100 * 46/52 ≈ 88.5.
            // Otherwise the plain mean of percentGrade: the same grades give (90 + 50) / 2 = 70.
            query = "SELECT 100*(SUM(score)/(SUM(outOf))) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        } else {
            query = "SELECT AVG(percentGrade) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        }
        Cursor cursor = database.rawQuery(query, null);
        // The category's extra credit is added to the percent, so 88 plus 2 gives 90.
        Double extraCredit = getCategoryExtraCredit(categoryID);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        // An aggregate over no rows still returns one row holding NULL, and that is reported as
        // null.
        if (cursor.isNull(0)) {
            cursor.close();
            return null;
        }
        Double gradeCalc = new Double(cursor.getDouble(0));
        if (extraCredit != null) {
            gradeCalc += extraCredit;
        }
        cursor.close();
        return gradeCalc;
    }

    // Same calculation as getCategoryGradeValue, without the category's extra credit.
    public Double getCategoryPercent(int category) {
        String query;
        Boolean categoryByPoints = isCategoryByPoints(category);
        if (categoryByPoints == null) {
            return null;
        }
        if (categoryByPoints.booleanValue()) {
            query = "SELECT 100*(SUM(score)/(SUM(outOf))) FROM Grades WHERE categoryId = '" + category + "' AND isRemoved = 0 AND isDropped = 0";
        } else {
            query = "SELECT AVG(percentGrade) FROM Grades WHERE categoryId = '" + category + "' AND isRemoved = 0 AND isDropped = 0";
        }
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        if(cursor.isNull(0)) {
            cursor.close();
            return null;
        }
        Double gradeCalc = new Double(cursor.getDouble(0));
        cursor.close();
        return gradeCalc;
    }

    public String getCategoryPercentText(int categoryID) {
        String query;
        Boolean isByPoints = isCategoryByPoints(categoryID);
        if (isByPoints == null) {
            return null;
        }
        if (isByPoints.booleanValue()) {
            query = "SELECT 100*(SUM(score)/(SUM(outOf))) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";

        } else {
            query = "SELECT AVG(percentGrade) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";

        }
        Cursor cursor = database.rawQuery(query, null);
        Double categoryExtraCredit = getCategoryExtraCredit(categoryID);
        // The aggregate always returns one row, so N/A covers a NULL result.
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            Double gradeCalc = new Double(cursor.getDouble(0));
            if (cursor.isNull(0)) {
                cursor.close();
                return "N/A";
            }

            cursor.close();
            // 87.5 with extra credit 1 prints "88.50%"; the format follows the default locale.
            return String.format("%.2f", (categoryExtraCredit != null) ? gradeCalc.doubleValue() + categoryExtraCredit.doubleValue() : gradeCalc) + "%";
        }
        cursor.close();
        return "N/A";
    }

    // Like getCategoryGradeValue, but the caller passes the points flag instead of having it read
    // from the row.
    public Double getWeightedCategoryGrade(int categoryID, boolean isByPoints) {
        String query;
        if (isByPoints) {
            query = "SELECT 100*(SUM(score)/(SUM(outOf))) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        } else {
            query = "SELECT AVG(percentGrade) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        }
        Cursor cursor = database.rawQuery(query, null);
        Double extraCredit = getCategoryExtraCredit(categoryID);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        if(cursor.isNull(0)) {
            cursor.close();
            return null;
        }

        Double gradeCalc = new Double(cursor.getDouble(0));
        if (extraCredit != null) {
            gradeCalc += extraCredit;
        }

        cursor.close();
        return gradeCalc;
    }

    public Integer getSemesterScaleId(int semesterIndex) {
        // The seventh argument of this query overload is orderBy, so "1" orders by a constant; the
        // first row found is read.
        Cursor cursor = database.query("Semesters", new String[] { "scaleId" }, "_id = ?", new String[] { Integer.toString(semesterIndex) }, null, null, "1");
        if (cursor != null) {
            cursor.moveToFirst();
            Integer realScaleID = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("scaleId")));
            cursor.close();
            return realScaleID;
        }

        return null;
    }

    public int countActiveGrades(int categoryID) {
        // Counts the grades of the category that are neither removed nor dropped; 0 when there is
        // none.
        String query = "SELECT _id FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        Cursor cursor = database.rawQuery(query, null);
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    public int countAllGrades(int categoryID) {
        // Counts every grade of the category, removed and dropped ones included.
        String query = "SELECT _id FROM Grades WHERE categoryId = '" + categoryID + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    public Double getScaleValue(String scaleId, String column) {
        // column becomes the projection, so it must name a GPA_Scales column such as "Aplus"; a
        // NULL value reads as 0.0.
        Cursor cursor = database.query("GPA_Scales", new String[] { column }, "_id = ?", new String[] { scaleId }, null, null, "1");
        if (cursor != null) {
            cursor.moveToFirst();
            Double letterGrade = Double.valueOf(cursor.getDouble(0));
            cursor.close();
            return letterGrade;
        }
        return null;
    }

    public static double roundTo(double value, int places) {
        // A negative number of places is refused with IllegalArgumentException.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        try {
            // NaN is returned as it is, since BigDecimal cannot hold it.
            if (Double.isNaN(value)) {
                return value;
            }
            // new BigDecimal(double) uses the exact binary value, so 2.675 rounds to 2.67, because
            // the stored double lies just below 2.675.
            return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException exno) {
            // Infinity makes BigDecimal throw NumberFormatException, and the value is returned
            // unrounded.
            return value;
        }
    }

    public CourseGradeHolder getCourseGradeHolder(int courseID) {
        // Reading the scale id can move a removed course onto the default scale.
        String scaleId = getScaleIdForCourse(courseID);
        // The scale row must exist and must not be removed; otherwise the holder is marked as
        // having no grade and the miss is logged.
        Cursor cursor = database.query("Percent_Scales", null, "_id = ? AND isRemoved = ?", new String[] { scaleId, "0" }, null, null, "_id DESC", "1");
        // A null course grade also gives a holder with no grade, without logging.
        Double courseGrade = getCourseGrade(courseID);
        CourseGradeHolder holder = new CourseGradeHolder();
        if (cursor == null) {
            holder.setNoGrade();
            Utilities.logError("getCrsGrdHoldr", new Exception("Couldnt get result for scaleID = " + scaleId));
            return holder;
        } else if( cursor.getCount() < 1) {
            cursor.close();
            holder.setNoGrade();
            Utilities.logError("getCrsGrdHoldr", new Exception("Couldnt get result for scaleID = " + scaleId));
            return holder;
        } else if (courseGrade == null) {
            cursor.close();
            holder.setNoGrade();
            return holder;
        }
        cursor.moveToFirst();
        holder.setId(Integer.valueOf(courseID));
        holder.setPercent(courseGrade);
        holder.updatePercentText();
        // Rounding to two places before the comparison lets 92.999 become 93.0 and reach an A
        // cut-off of 93.
        Double roundCrsGrd = roundTo(courseGrade.doubleValue(), 2);
        // The percent cut-off comes from Percent_Scales and the GPA for the matched letter from
        // the GPA_Scales row with the same id, so the two tables' rows must line up by id.
        if (!cursor.isNull(cursor.getColumnIndex("Aplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Aplus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Aplus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Aplus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("A")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("A"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "A"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "A"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Aminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Aminus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Aminus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Aminus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Bplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Bplus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Bplus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Bplus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("B")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("B"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "B"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "B"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Bminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Bminus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Bminus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Bminus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Cplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Cplus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Cplus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Cplus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("C")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("C"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "C"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "C"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Cminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Cminus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Cminus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Cminus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Dplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Dplus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Dplus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Dplus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("D")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("D"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "D"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "D"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Dminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Dminus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Dminus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Dminus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Fplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Fplus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Fplus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Fplus"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("F")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("F"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "F"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "F"));
            holder.markScaleMatched();
            return holder;
        } else if (!cursor.isNull(cursor.getColumnIndex("Fminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Fminus"))) {
            cursor.close();
            holder.setGpa(getScaleValue(scaleId, "Fminus"));
            holder.setLetterGrade(Utilities.lookupGradeWeight(defaultScales, "Fminus"));
            holder.markScaleMatched();
            return holder;
        } else {
            cursor.close();
            System.out.println("failed all scale item checks");
            holder.setNoGrade();
            return holder;
        }
    }

    public SemesterGpa getSemesterGpa(Semester semester) {
        // Removed courses and courses ignored in calculations are left out.
        Cursor cursor = database.query("Courses", new String[] { "_id", "credit" }, "semesterId = ? AND isRemoved = ? AND IsIgnoredInCalculations = ?", new String[] { Integer.toString(semester.getIndex().intValue()), "0", "0" }, null, null, "_id ASC", null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Double currentCredits = 0.0;
        Double currentGpa = 0.0;
        Double currentWeightedGPA = 0.0;
        while (!cursor.isAfterLast()) {
            CourseGradeHolder currentGrade = getCourseGradeHolder(cursor.getInt(0));
            // Courses whose holder has no GPA value are left out of both the credits and the
            // weighted sums.
            if (currentGrade.getGpa() != null) {
                Double currentCredit = cursor.getDouble(1);
                currentWeightedGPA += currentGrade.getGpa() * currentCredit;
                currentCredits += currentCredit;
                // The course percent is weighted by credit in the same way as the GPA.
                currentGpa += currentGrade.getPercent() * currentCredit;
            }
            cursor.moveToNext();
        }
        cursor.close();
        // 3 credits at 4.0 and 1 credit at 3.0 give (12 + 3) / 4 = 3.75. With no counted course,
        // both sums are 0 and the divisions give NaN.
        return new SemesterGpa(semester, currentWeightedGPA / currentCredits, currentGpa / currentCredits);
    }

    public CareerGpa getCareerGpa(int careerID, Context context, boolean plusOldCredit) {
        Double oldGpa;
        Double oldCredit;
        // Joins each course to its semester and each semester to its career. Only semesters that
        // are not removed count, and only courses that are neither removed nor ignored in
        // calculations.
        Cursor cursor = database.rawQuery("SELECT c._id AS courseKeyID, c.credit, s._id, s.name, s.startDate, s.endDate, careers.OldCredit, careers.OldGPA FROM Courses c INNER JOIN Semesters s ON s._id =  c.semesterId INNER JOIN Careers careers ON careers._id = s.careerId WHERE s.careerId = ?  AND s.isRemoved = ?  AND c.IsIgnoredInCalculations = ?  AND c.isRemoved = ?", new String[]{String.valueOf(careerID), "0", "0", "0" });
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        // The current semester is the reference that each course's semester is compared with
        // below.
        Semester currentSem = getCurrentSemester();
        Double currentCredits = 0.0;
        Double currentWeightedGPA = 0.0;

        // The old credit and GPA come from the career row, which is the same on every joined row,
        // so the first row is enough.
        if(cursor.isNull(cursor.getColumnIndex("OldCredit")) || cursor.isNull(cursor.getColumnIndex("OldGPA")) ) {
            oldCredit = null;
            oldGpa = null;
        } else {
            oldCredit = cursor.getDouble(cursor.getColumnIndex("OldCredit"));
            oldGpa = cursor.getDouble(cursor.getColumnIndex("OldGPA"));
        }
        while (!cursor.isAfterLast()) {
            CourseGradeHolder currentCrsGrade = getCourseGradeHolder(cursor.getInt(cursor.getColumnIndex("courseKeyID")));
            if (currentCrsGrade.getGpa() != null) {
                // A Semester is built from the joined start and end dates to compare against the
                // current semester.
                Semester crsSemester = new Semester("tmp", cursor.getString(cursor.getColumnIndex("startDate")), cursor.getString(cursor.getColumnIndex("endDate")));
                // Only courses whose semester passes currentSem.isAfter count toward the career
                // GPA.
                if(currentSem.isAfter(crsSemester)) {
                    Double currentCredit = cursor.getDouble(cursor.getColumnIndex("credit"));
                    currentWeightedGPA += currentCrsGrade.getGpa() * currentCredit;
                    currentCredits += currentCredit;
                }
            }
            cursor.moveToNext();
        }

        // Old credit joins the average like one more course: 30 old credits at 3.0 plus 15 new at
        // 4.0 give (90 + 60) / 45 ≈ 3.33.
        if(plusOldCredit) if(oldCredit != null && oldGpa != null) if (!oldCredit.isNaN() && !oldGpa.isNaN()) {
            currentCredits += oldCredit;
            currentWeightedGPA += oldGpa * oldCredit;
            System.out.println("Just added old credit for total credit points " + currentCredits);
        }
        cursor.close();
        // The second value of the CareerGpa is always null here.
        return new CareerGpa(currentWeightedGPA / currentCredits, null);
    }

    public String getLetterGrade(Double courseGrade, int crsScaleId) {
        // Same ladder as getCourseGradeHolder, but it returns only the letter text.
        Cursor cursor = database.query("Percent_Scales", null, "_id = ?", new String[]{Integer.toString(crsScaleId)}, null, null, "_id DESC", "1");
        // A null grade gives an empty string.
        if (courseGrade == null) {
            cursor.close();
            return "";
        }
        if (cursor != null) {
            cursor.moveToFirst();

            Double roundCrsGrd = roundTo(courseGrade.doubleValue(), 2);
            if (!cursor.isNull(cursor.getColumnIndex("Aplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Aplus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Aplus");
            } else if (!cursor.isNull(cursor.getColumnIndex("A")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("A"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "A");
            } else if (!cursor.isNull(cursor.getColumnIndex("Aminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Aminus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Aminus");
            } else if (!cursor.isNull(cursor.getColumnIndex("Bplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Bplus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Bplus");
            } else if (!cursor.isNull(cursor.getColumnIndex("B")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("B"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "B");
            } else if (!cursor.isNull(cursor.getColumnIndex("Bminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Bminus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Bminus");
            } else if (!cursor.isNull(cursor.getColumnIndex("Cplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Cplus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Cplus");
            } else if (!cursor.isNull(cursor.getColumnIndex("C")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("C"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "C");
            } else if (!cursor.isNull(cursor.getColumnIndex("Cminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Cminus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Cminus");
            } else if (!cursor.isNull(cursor.getColumnIndex("Dplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Dplus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Dplus");
            } else if (!cursor.isNull(cursor.getColumnIndex("D")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("D"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "D");
            } else if (!cursor.isNull(cursor.getColumnIndex("Dminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Dminus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Dminus");
            } else if (!cursor.isNull(cursor.getColumnIndex("Fplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Fplus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Fplus");
            } else if (!cursor.isNull(cursor.getColumnIndex("F")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("F"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "F");
            } else if (!cursor.isNull(cursor.getColumnIndex("Fminus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Fminus"))) {
                cursor.close();
                return Utilities.lookupGradeWeight(defaultScales, "Fminus");
            }

            cursor.close();
            // Falls back to F when no cut-off is reached.
            return Utilities.lookupGradeWeight(defaultScales, "F");
        }
        return null;
    }


    // Open helper for a separate restore file. Its onCreate builds the whole current schema but
    // inserts no default rows, and its onUpgrade walks the versions from the file's stored one up
    // to the requested one.
    private static class RestoreDatabaseHelper extends SQLiteOpenHelper {
        private Context context;

        RestoreDatabaseHelper(Context context, int DatabaseVersion) {
            // The caller chooses the version, so onUpgrade runs from the file's stored version up
            // to that number.
            super(context, "GradeTrackerRstr2.db", null, DatabaseVersion);
            this.context = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            //Here where all the tables will be created
            System.out.println("Creating Database method");

            // One try wraps every statement, so an SQL error is printed and the tables after it
            // are not created. Careers gets Code2 defaulting to the current date.
            try {
                //Create Careers Table
                db.execSQL("CREATE TABLE Careers (_id INTEGER PRIMARY KEY,scaleId INTEGER DEFAULT 1,OldCredit REAL,OldGPA REAL,student TEXT,Code1 TEXT,Code2 TEXT DEFAULT CURRENT_DATE,Code3 TEXT,Code4 TEXT,Code5 TEXT,isRemoved INTEGER DEFAULT 0)");

                // create Semesters Table
                db.execSQL("CREATE TABLE Semesters (_id INTEGER PRIMARY KEY,year INTEGER,season TEXT,term TEXT DEFAULT 'A',scaleId INTEGER DEFAULT 1,school TEXT,careerId INTEGER DEFAULT 1, isRemoved INTEGER DEFAULT 0, name TEXT,startDate TEXT,endDate TEXT,isCurrent INTEGER DEFAULT 0)");

                //Create Course Table
                db.execSQL("CREATE TABLE Courses (_id INTEGER PRIMARY KEY,title TEXT,year INTEGER,season TEXT,term TEXT DEFAULT 'A',semesterId INTEGER,credit REAL,isPointMode INTEGER DEFAULT 0,maxPoints INTEGER,scaleId INTEGER DEFAULT 1,isPlusMinusMode INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0,extraCredit NUMBER DEFAULT 0.0,isRounded INTEGER DEFAULT 0,ColorVal INTEGER DEFAULT 0,instructorName TEXT,location TEXT, IsCoursePointsMode INTEGER DEFAULT 0, CourseTotalPoints INTEGER DEFAULT 0 ,startDate TEXT,endDate TEXT,ordinal INTEGER DEFAULT 0,IsIgnoredInCalculations INTEGER DEFAULT 0)");

                //Create Categories Table
                db.execSQL("CREATE TABLE Categories (_id INTEGER PRIMARY KEY,courseId INTEGER,categoryName TEXT,weightPercent REAL,weightPoints INTEGER,isRemoved INTEGER DEFAULT 0,isByPoints INTEGER DEFAULT 0,extraCredit NUMBER DEFAULT 0.0, careerId INTEGER DEFAULT 1, CoursePoints INTEGER DEFAULT 0 )");

                //Create Grade Table
                db.execSQL("CREATE TABLE Grades (_id INTEGER PRIMARY KEY,gradeTitle TEXT,courseId INTEGER,categoryId INTEGER,categoryName TEXT,score REAL,outOf REAL,percentGrade REAL,weight REAL,date TEXT,sortDate TEXT,notes TEXT,isRemoved INTEGER DEFAULT 0,isDropped INTEGER DEFAULT 0)");

                // create PercentScales Table
                db.execSQL("CREATE TABLE Percent_Scales (_id INTEGER PRIMARY KEY,scaleTitle TEXT,isDefault INTEGER DEFAULT 0,maxValue REAL,Aplus REAL,A REAL,Aminus REAL,Bplus REAL,B REAL,Bminus REAL,Cplus REAL,C REAL,Cminus REAL,Dplus REAL,D REAL,Dminus REAL,Fplus REAL,F REAL,Fminus REAL,isRemoved INTEGER DEFAULT 0)");

                // Create GpaScale Table
                db.execSQL("CREATE TABLE GPA_Scales (_id INTEGER PRIMARY KEY,scaleTitle TEXT,isDefault INTEGER DEFAULT 0,maxValue REAL,Aplus REAL,A REAL,Aminus REAL,Bplus REAL,B REAL,Bminus REAL,Cplus REAL,C REAL,Cminus REAL,Dplus REAL,D REAL,Dminus REAL,Fplus REAL,F REAL,Fminus REAL,isRemoved INTEGER DEFAULT 0)");

                // The event and schedule tables match those created by step 7 of onUpgrade,
                // including location on CourseSchedule.
                db.execSQL("CREATE TABLE CalendarEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,courseScheduleId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,DateDue TEXT,startTime TEXT,endTime TEXT,ColorVal INTEGER,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");

                db.execSQL("CREATE TABLE GradeEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,categoryId INTEGER,GradeId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,Time TEXT,DateDue TEXT,ColorVal INTEGER,isComplete INTEGER DEFAULT 0,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");

                db.execSQL("CREATE TABLE CourseSchedule (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,title TEXT,Description TEXT,ColorVal INTEGER,startTimeMonday TEXT,endTimeMonday TEXT,startTimeTuesday TEXT,endTimeTuesday TEXT,startTimeWednesday TEXT,endTimeWednesday TEXT,startTimeThursday TEXT,endTimeThursday TEXT,startTimeFriday TEXT,endTimeFriday TEXT,startTimeSaturday TEXT,endTimeSaturday TEXT,startTimeSunday TEXT,endTimeSunday TEXT,location TEXT,isRemoved INTEGER DEFAULT 0)");

                System.out.println("Just created all tables...");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }

        /**
         * Inserts the four default GPA scales in a fixed order, with only the first marked
         * default; on a new table their ids follow that order.
         */
        public void insertGpaScales(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("scaleTitle", GradeDatabase.fourPointScale[0]);
            values.put("maxValue", GradeDatabase.fourPointScale[1]);
            values.put("isDefault", 1);
            values.put("Aplus", GradeDatabase.fourPointScale[2]);
            values.put("A", GradeDatabase.fourPointScale[3]);
            values.put("Aminus", GradeDatabase.fourPointScale[4]);
            values.put("Bplus", GradeDatabase.fourPointScale[5]);
            values.put("B", GradeDatabase.fourPointScale[6]);
            values.put("Bminus", GradeDatabase.fourPointScale[7]);
            values.put("Cplus", GradeDatabase.fourPointScale[8]);
            values.put("C", GradeDatabase.fourPointScale[9]);
            values.put("Cminus", GradeDatabase.fourPointScale[10]);
            values.put("Dplus", GradeDatabase.fourPointScale[11]);
            values.put("D", GradeDatabase.fourPointScale[12]);
            values.put("Dminus", GradeDatabase.fourPointScale[13]);
            values.put("Fplus", GradeDatabase.fourPointScale[14]);
            values.put("F", GradeDatabase.fourPointScale[15]);
            values.put("Fminus", GradeDatabase.fourPointScale[16]);
            // Written on the db passed in, since this runs inside onUpgrade.
            db.insert("GPA_Scales", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("scaleTitle", GradeDatabase.fourPointNoPlusMinusScale[0]);
            values1.put("maxValue", GradeDatabase.fourPointNoPlusMinusScale[1]);
            values1.put("Aplus", GradeDatabase.fourPointNoPlusMinusScale[2]);
            values1.put("A", GradeDatabase.fourPointNoPlusMinusScale[3]);
            values1.put("Aminus", GradeDatabase.fourPointNoPlusMinusScale[4]);
            values1.put("Bplus", GradeDatabase.fourPointNoPlusMinusScale[5]);
            values1.put("B", GradeDatabase.fourPointNoPlusMinusScale[6]);
            values1.put("Bminus", GradeDatabase.fourPointNoPlusMinusScale[7]);
            values1.put("Cplus", GradeDatabase.fourPointNoPlusMinusScale[8]);
            values1.put("C", GradeDatabase.fourPointNoPlusMinusScale[9]);
            values1.put("Cminus", GradeDatabase.fourPointNoPlusMinusScale[10]);
            values1.put("Dplus", GradeDatabase.fourPointNoPlusMinusScale[11]);
            values1.put("D", GradeDatabase.fourPointNoPlusMinusScale[12]);
            values1.put("Dminus", GradeDatabase.fourPointNoPlusMinusScale[13]);
            values1.put("Fplus", GradeDatabase.fourPointNoPlusMinusScale[14]);
            values1.put("F", GradeDatabase.fourPointNoPlusMinusScale[15]);
            values1.put("Fminus", GradeDatabase.fourPointNoPlusMinusScale[16]);
            db.insert("GPA_Scales", null, values1);

            ContentValues values2 = new ContentValues();
            values2.put("scaleTitle", GradeDatabase.honorsScale[0]);
            values2.put("maxValue", GradeDatabase.honorsScale[1]);
            values2.put("Aplus", GradeDatabase.honorsScale[2]);
            values2.put("A", GradeDatabase.honorsScale[3]);
            values2.put("Aminus", GradeDatabase.honorsScale[4]);
            values2.put("Bplus", GradeDatabase.honorsScale[5]);
            values2.put("B", GradeDatabase.honorsScale[6]);
            values2.put("Bminus", GradeDatabase.honorsScale[7]);
            values2.put("Cplus", GradeDatabase.honorsScale[8]);
            values2.put("C", GradeDatabase.honorsScale[9]);
            values2.put("Cminus", GradeDatabase.honorsScale[10]);
            values2.put("Dplus", GradeDatabase.honorsScale[11]);
            values2.put("D", GradeDatabase.honorsScale[12]);
            values2.put("Dminus", GradeDatabase.honorsScale[13]);
            values2.put("Fplus", GradeDatabase.honorsScale[14]);
            values2.put("F", GradeDatabase.honorsScale[15]);
            values2.put("Fminus", GradeDatabase.honorsScale[16]);
            db.insert("GPA_Scales", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("scaleTitle", GradeDatabase.apScale[0]);
            values3.put("maxValue", GradeDatabase.apScale[1]);
            values3.put("Aplus", GradeDatabase.apScale[2]);
            values3.put("A", GradeDatabase.apScale[3]);
            values3.put("Aminus", GradeDatabase.apScale[4]);
            values3.put("Bplus", GradeDatabase.apScale[5]);
            values3.put("B", GradeDatabase.apScale[6]);
            values3.put("Bminus", GradeDatabase.apScale[7]);
            values3.put("Cplus", GradeDatabase.apScale[8]);
            values3.put("C", GradeDatabase.apScale[9]);
            values3.put("Cminus", GradeDatabase.apScale[10]);
            values3.put("Dplus", GradeDatabase.apScale[11]);
            values3.put("D", GradeDatabase.apScale[12]);
            values3.put("Dminus", GradeDatabase.apScale[13]);
            values3.put("Fplus", GradeDatabase.apScale[14]);
            values3.put("F", GradeDatabase.apScale[15]);
            values3.put("Fminus", GradeDatabase.apScale[16]);
            db.insert("GPA_Scales", null, values3);
        }

        /**
         * Inserts the percent scales in the same order as insertGpaScales, so on newly created
         * tables each percent scale gets the same id as its GPA partner.
         */
        public void insertPercentScales(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("scaleTitle", GradeDatabase.fourPointPercentScale[0]);
            values.put("maxValue", GradeDatabase.fourPointPercentScale[1]);
            values.put("isDefault", 1);
            values.put("Aplus", GradeDatabase.fourPointPercentScale[2]);
            values.put("A", GradeDatabase.fourPointPercentScale[3]);
            values.put("Aminus", GradeDatabase.fourPointPercentScale[4]);
            values.put("Bplus", GradeDatabase.fourPointPercentScale[5]);
            values.put("B", GradeDatabase.fourPointPercentScale[6]);
            values.put("Bminus", GradeDatabase.fourPointPercentScale[7]);
            values.put("Cplus", GradeDatabase.fourPointPercentScale[8]);
            values.put("C", GradeDatabase.fourPointPercentScale[9]);
            values.put("Cminus", GradeDatabase.fourPointPercentScale[10]);
            values.put("Dplus", GradeDatabase.fourPointPercentScale[11]);
            values.put("D", GradeDatabase.fourPointPercentScale[12]);
            values.put("Dminus", GradeDatabase.fourPointPercentScale[13]);
            values.put("Fplus", GradeDatabase.fourPointPercentScale[14]);
            values.put("F", GradeDatabase.fourPointPercentScale[15]);
            values.put("Fminus", GradeDatabase.fourPointPercentScale[16]);
            // The first row is the only one with isDefault 1, matching the four-point GPA row.
            db.insert("Percent_Scales", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("scaleTitle", GradeDatabase.fourPointNoPlusMinusPercentScale[0]);
            values1.put("maxValue", GradeDatabase.fourPointNoPlusMinusPercentScale[1]);
            values1.put("Aplus", GradeDatabase.fourPointNoPlusMinusPercentScale[2]);
            values1.put("A", GradeDatabase.fourPointNoPlusMinusPercentScale[3]);
            values1.put("Aminus", GradeDatabase.fourPointNoPlusMinusPercentScale[4]);
            values1.put("Bplus", GradeDatabase.fourPointNoPlusMinusPercentScale[5]);
            values1.put("B", GradeDatabase.fourPointNoPlusMinusPercentScale[6]);
            values1.put("Bminus", GradeDatabase.fourPointNoPlusMinusPercentScale[7]);
            values1.put("Cplus", GradeDatabase.fourPointNoPlusMinusPercentScale[8]);
            values1.put("C", GradeDatabase.fourPointNoPlusMinusPercentScale[9]);
            values1.put("Cminus", GradeDatabase.fourPointNoPlusMinusPercentScale[10]);
            values1.put("Dplus", GradeDatabase.fourPointNoPlusMinusPercentScale[11]);
            values1.put("D", GradeDatabase.fourPointNoPlusMinusPercentScale[12]);
            values1.put("Dminus", GradeDatabase.fourPointNoPlusMinusPercentScale[13]);
            values1.put("Fplus", GradeDatabase.fourPointNoPlusMinusPercentScale[14]);
            values1.put("F", GradeDatabase.fourPointNoPlusMinusPercentScale[15]);
            values1.put("Fminus", GradeDatabase.fourPointNoPlusMinusPercentScale[16]);
            db.insert("Percent_Scales", null, values1);

            ContentValues values2 = new ContentValues();
            values2.put("scaleTitle", GradeDatabase.honorsPercentScale[0]);
            values2.put("maxValue", GradeDatabase.honorsPercentScale[1]);
            values2.put("Aplus", GradeDatabase.honorsPercentScale[2]);
            values2.put("A", GradeDatabase.honorsPercentScale[3]);
            values2.put("Aminus", GradeDatabase.honorsPercentScale[4]);
            values2.put("Bplus", GradeDatabase.honorsPercentScale[5]);
            values2.put("B", GradeDatabase.honorsPercentScale[6]);
            values2.put("Bminus", GradeDatabase.honorsPercentScale[7]);
            values2.put("Cplus", GradeDatabase.honorsPercentScale[8]);
            values2.put("C", GradeDatabase.honorsPercentScale[9]);
            values2.put("Cminus", GradeDatabase.honorsPercentScale[10]);
            values2.put("Dplus", GradeDatabase.honorsPercentScale[11]);
            values2.put("D", GradeDatabase.honorsPercentScale[12]);
            values2.put("Dminus", GradeDatabase.honorsPercentScale[13]);
            values2.put("Fplus", GradeDatabase.honorsPercentScale[14]);
            values2.put("F", GradeDatabase.honorsPercentScale[15]);
            values2.put("Fminus", GradeDatabase.honorsPercentScale[16]);
            db.insert("Percent_Scales", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("scaleTitle", GradeDatabase.apPercentScale[0]);
            values3.put("maxValue", GradeDatabase.apPercentScale[1]);
            values3.put("Aplus", GradeDatabase.apPercentScale[2]);
            values3.put("A", GradeDatabase.apPercentScale[3]);
            values3.put("Aminus", GradeDatabase.apPercentScale[4]);
            values3.put("Bplus", GradeDatabase.apPercentScale[5]);
            values3.put("B", GradeDatabase.apPercentScale[6]);
            values3.put("Bminus", GradeDatabase.apPercentScale[7]);
            values3.put("Cplus", GradeDatabase.apPercentScale[8]);
            values3.put("C", GradeDatabase.apPercentScale[9]);
            values3.put("Cminus", GradeDatabase.apPercentScale[10]);
            values3.put("Dplus", GradeDatabase.apPercentScale[11]);
            values3.put("D", GradeDatabase.apPercentScale[12]);
            values3.put("Dminus", GradeDatabase.apPercentScale[13]);
            values3.put("Fplus", GradeDatabase.apPercentScale[14]);
            values3.put("F", GradeDatabase.apPercentScale[15]);
            values3.put("Fminus", GradeDatabase.apPercentScale[16]);
            db.insert("Percent_Scales", null, values3);
        }

        /**
         * Fills the start and end dates of every semester from its season and year.
         */
        private boolean updateSemesterDates(SQLiteDatabase db) {
            Cursor cu = db.query("Semesters", null, null, null, null, null, null, null);
            boolean result = false;

            if (cu == null) {
                return result;
            } else if (cu.getCount() < 1) {
                cu.close();
                return result;
            }

            // start parsing the cursor
            cu.moveToFirst();
            long rowsAffected = 0;
            ContentValues values = new ContentValues();

            for (int i = 0; i < cu.getCount(); i++) {
                int rowId = cu.getInt(cu.getColumnIndex("_id"));
                Semester mSemester = Semester.forSeasonYear(
                        cu.getString(cu.getColumnIndex("season")),
                        cu.getInt(cu.getColumnIndex("year")));

                values.put("startDate", mSemester.getStartIso());
                values.put("endDate", mSemester.getEndIso());

                // update that row
                synchronized (DatabaseLock.lock) {
                    rowsAffected = db.update("Semesters", values, "_id = ?", new String[]{Integer.toString(rowId)});
                }
                values.clear();
                cu.moveToNext();
            }

            cu.close();
            // true whenever at least one row was read, since update never returns below 0.
            result = rowsAffected >= 0;
            return result;
        }


        /**
         * Finds the SemesterId from a sharedPref object, and updates the corresponding row
         *
         * @param db database whose semester rows are updated
         */
        public long setCurrentSemester(SQLiteDatabase db) {

            // Uses the helper's own context to read the preference.
            if (context == null) {
                return -1;
            }
            long retval = -1;

            SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.main_prefs_file), Context.MODE_PRIVATE);
            final int semId = prefs.getInt(context.getResources().getString(R.string.pref_semester_id), 1);

            // reset all rows
            ContentValues vals = new ContentValues();
            vals.put("isCurrent", false);
            synchronized (DatabaseLock.lock) {
                db.update("Semesters", vals, null, null);
            }
            vals.clear();

            // set just this one
            vals.put("isCurrent", true);
            synchronized (DatabaseLock.lock) {
                retval = db.update("Semesters", vals, "_id=?", new String[]{String.valueOf(semId)});
            }

            return retval;

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both log lines report the from and to versions.
            Log.w("DBAdapter", "Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
            System.out.println("Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");

            // apply each version step in turn
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                // Each step from oldVersion + 1 to newVersion runs once and in order, so an
                // upgrade from 5 to 8 applies steps 6, 7 and 8.
                switch (version) {
                    case 2: // V2
                        db.execSQL("ALTER TABLE Categories ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Grades ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        break;

                    // Case 3 falls through to case 4, so both rebuild the scale tables; an upgrade
                    // passing through 3 and 4 rebuilds them twice, and the second rebuild replaces
                    // the rows of the first.
                    case 3:

                    case 4:

                        // Dropping the tables discards any custom scales; only the defaults are
                        // put back below.
                        db.execSQL("DROP TABLE GPA_Scales");
                        db.execSQL("DROP TABLE Percent_Scales");

                        db.execSQL("CREATE TABLE GPA_Scales (_id INTEGER PRIMARY KEY," +
                                "scaleTitle TEXT," +
                                "isDefault INTEGER DEFAULT 0," +
                                "maxValue REAL," +
                                "Aplus REAL," +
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
                                ")");

                        db.execSQL("CREATE TABLE Percent_Scales (_id INTEGER PRIMARY KEY," +
                                "scaleTitle TEXT," +
                                "isDefault INTEGER DEFAULT 0," +
                                "maxValue REAL," +
                                "Aplus REAL," +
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
                                ")");

                        // create scales
                        insertGpaScales(db);
                        // Restores the four default percent scales, in the same order as their GPA
                        // partners.
                        insertPercentScales(db);
                        break;

                    case 5:
                        // new columns in grade, category and course
                        db.execSQL("ALTER TABLE Grades ADD COLUMN isDropped INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Categories ADD COLUMN extraCredit NUMBER DEFAULT 0.0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN extraCredit NUMBER DEFAULT 0.0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN isRounded INTEGER DEFAULT 0");
                        break;

                    // Adds isByPoints. Grades stored only as a percent then become that percent
                    // out of 100, so 87 percent gets score 87 and outOf 100 and is counted in
                    // point sums.
                    case 6:
                        // category points mode
                        db.execSQL("ALTER TABLE Categories ADD COLUMN isByPoints INTEGER DEFAULT 0");

                        //Converting all the percent grades that are being used without scores into percents with score ouf of 100
                        db.execSQL("UPDATE GRADES SET outOf = 100.0, score = percentGrade WHERE score is null");

                        break;

                    // Creates the three event tables and adds the color, instructor and location
                    // columns to Courses.
                    case 7:

                        // new tables
                        db.execSQL("CREATE TABLE CalendarEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,courseScheduleId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,DateDue TEXT,startTime TEXT,endTime TEXT,ColorVal INTEGER,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");
                        db.execSQL("CREATE TABLE GradeEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,categoryId INTEGER,GradeId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,Time TEXT,DateDue TEXT,ColorVal INTEGER,isComplete INTEGER DEFAULT 0,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");
                        db.execSQL("CREATE TABLE CourseSchedule (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,title TEXT,Description TEXT,ColorVal INTEGER,startTimeMonday TEXT,endTimeMonday TEXT,startTimeTuesday TEXT,endTimeTuesday TEXT,startTimeWednesday TEXT,endTimeWednesday TEXT,startTimeThursday TEXT,endTimeThursday TEXT,startTimeFriday TEXT,endTimeFriday TEXT,startTimeSaturday TEXT,endTimeSaturday TEXT,startTimeSunday TEXT,endTimeSunday TEXT,location TEXT,isRemoved INTEGER DEFAULT 0)");

                        // new cols in course
                        db.execSQL("ALTER TABLE Courses ADD COLUMN ColorVal INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN instructorName TEXT");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN location TEXT");
                        System.out.println("upgrading to 7!");
                        break;

                    // Adds points mode and total points to Courses, and CoursePoints to
                    // Categories.
                    case 8:
                        // course total points
                        db.execSQL("ALTER TABLE Courses ADD COLUMN IsCoursePointsMode INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN CourseTotalPoints INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Categories ADD COLUMN CoursePoints INTEGER DEFAULT 0");
                        System.out.println("upgrading to 8!");
                        break;

                    // Only adds the columns; unlike DatabaseHelper's step 9, it does not fill
                    // them.
                    case 9:
                        // adding key codes

                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code1 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code2 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code3 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code4 TEXT");


                        System.out.println("upgrading to 9!");
                        break;

                    // Adds Code5 without filling it.
                    case 10:
                        // adding code5
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code5 TEXT");
                        break;

                    // Order matters here: names and dates are filled before setCurrentSemester,
                    // and course dates copy the semester dates after updateSemesterDates has set
                    // them.
                    case 11:
                        // Semester col semester name
                        db.execSQL("ALTER TABLE Semesters ADD COLUMN name TEXT");

                        db.execSQL("ALTER TABLE Semesters ADD COLUMN startDate TEXT");

                        db.execSQL("ALTER TABLE Semesters ADD COLUMN endDate TEXT");

                        db.execSQL("ALTER TABLE Semesters ADD COLUMN isCurrent INTEGER DEFAULT 0");

                        // course column startDate, endDate

                        db.execSQL("ALTER TABLE Courses ADD COLUMN startDate TEXT");

                        db.execSQL("ALTER TABLE Courses ADD COLUMN endDate TEXT");

                        db.execSQL("ALTER TABLE Courses ADD COLUMN ordinal INTEGER DEFAULT 0");

                        // Populators
                        // _Populate Semester dates
                        db.execSQL("UPDATE Semesters SET Name =  ( [season] || ' ' || [year]  ) ");
                        // Needs the season and year columns that older versions already have.
                        updateSemesterDates(db);

                        // _Populate isCurrent based on sharedPrefs

                        setCurrentSemester(db);

                        // _Populate ordinal
                        db.execSQL("UPDATE Courses SET ordinal = _id");
                        // _populate dates
                        db.execSQL("UPDATE Courses SET startDate = (select startDate from Semesters where _id = semesterId LIMIT 1)");
                        db.execSQL("UPDATE Courses SET endDate = (select endDate from Semesters where _id = semesterId LIMIT 1)");

                        // Course Schedule
                        // add columns and populate location
                        try {
                            // Wrapped because CourseSchedule created in step 7 already has
                            // location, and adding the column a second time fails.
                            db.execSQL("ALTER TABLE CourseSchedule ADD COLUMN location TEXT");
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }

                        // populate location from course table; default null
                        db.execSQL("UPDATE CourseSchedule SET location = (SELECT location FROM Courses WHERE _id = CourseSchedule.courseId LIMIT 1)");


                        break;

                    // Adds the column that getSemesterGpa and getCareerGpa filter on.
                    case 13:
                        db.execSQL("ALTER TABLE Courses ADD COLUMN IsIgnoredInCalculations INTEGER DEFAULT 0");
                        break;

                }
            }
        }
    }

    /**
     * Opens and creates GradeTracker.db; the helper keeps the context because the default semester
     * is derived from it.
     * This is the SQLite open helper that creates the schema and upgrades it step by step. Every
     * write takes GradeDatabase.lock.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        //the context to run things on
        private Context context;
        //creates the helper for GradeTracker.db at schema version 13
        DatabaseHelper(Context context) {
            // Version 13 here must match the highest case handled in onUpgrade.
            super(context, "GradeTracker.db", null, 13);
            this.context = context;

        }

        /**
         * Runs once for a new file, inside the transaction that SQLiteOpenHelper opens for it, and
         * builds the version 13 schema directly instead of going through onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //put all create table statements here because this method should only be called once when the database is first created
            System.out.println("Creating Database method");
            try {
                // Holds the shared lock for the whole creation.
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
                    // The inserts that follow depend on these tables already existing.
                    System.out.println("Just created all tables...");
                    //Populate the Categories tables with the default entries, not tied to any course
                    for (int x = 0; x < categoryNames.length;x++)
                    {
                        // Each name is pasted into the SQL text; the names come from the fixed
                        // categoryNames array.
                        db.execSQL("INSERT INTO Categories (categoryName) VALUES ('" + categoryNames[x] +  "')" + ";");
                    }

                    //Populate the Percent Scale and GPA-scale tables
                    insertDefaultScales(db);

                    // Scales are inserted before the career and the semester, so the default scale
                    // already exists for scaleId 1.
                    insertDefaultPercentScales(db);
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
                        insertDefaultSemester(db);
                    }

                    //initialize the codes of the first career
                    regenerateCode1(db,1);
                    // The code assignments update career 1, so they must run after
                    // insertDefaultCareer.
                    regenerateCode4(db,1);
                    assignCode2(db,1);
                    assignCode3(db,1);
                    assignCode5(db,1);
                }
            }catch (SQLException e) {
                // An SQL error is printed, and the steps after the failing statement do not run.
                e.printStackTrace(); }
        }



        //the method used to populate the database with the default careers
        public void insertDefaultCareer(SQLiteDatabase db)
        {
            //Make new ContentValues
            ContentValues values = new ContentValues();

            // Every other column takes its default; Code2 holds the current date until assignCode2
            // replaces it.
            values.put("scaleId",1); //use the default scale
            //put the information in the database
            synchronized (lock)
            {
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
            current.getYearText();
            current.getLabel();

            // The default semester spans the dates that Semester.current works out from the
            // context.
            values.put("startDate",current.getStartIso());
            values.put("endDate",current.getEndIso());
            values.put("name",current.getTitle());
            // The only semester on a new file is marked current.
            values.put("isCurrent",true);

            //Add the semester to the database
            synchronized (lock) {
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
                values1Std.put("scaleTitle", gpaScaleValues[0]);
                values1Std.put("maxValue",gpaScaleValues[1]);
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
                values1Std.put("Fplus",gpaScaleValues[14]);
                values1Std.put("F",gpaScaleValues[15]);
                values1Std.put("Fminus",gpaScaleValues[16]);


                //save the default scale to the database
                synchronized (lock)
                {
                    // Inserted first, so this default scale gets id 1 on a new table.
                    db.insert("GPA_Scales",null,values1Std);
                }


                //insert the standard GPA scale that does NOT have any plus or minus modifiers
                //create an empty scale
            ContentValues values2Std = new ContentValues();
            // Not marked default, so setDefaultScale and getDefaultScaleId ignore it until a user
            // picks it.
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

		/**
		 * inserts the default percent scales; the first one is marked as the default scale.
		 * @param db A writable sqlite database.
		 */
		public void insertDefaultPercentScales(SQLiteDatabase db){
			// Same order as insertDefaultScales, so each percent scale shares its id with a GPA
			// scale on a new file.
			ContentValues args = new ContentValues();
			args.put(PERCENT_SCALES_TITLE, percentScaleValues[0]);
			args.put(PERCENT_SCALES_MAXVALUE, percentScaleValues[1]);
			// Only this first row is marked default, matching the GPA table.
			args.put(PERCENT_SCALES_ISDEFAULT, 1);
			args.put(PERCENT_SCALES_Aplus, percentScaleValues[2]);
			args.put(PERCENT_SCALES_A, percentScaleValues[3]);
			args.put(PERCENT_SCALES_AMINUS, percentScaleValues[4]);
			args.put(PERCENT_SCALES_Bplus, percentScaleValues[5]);
			args.put(PERCENT_SCALES_B, percentScaleValues[6]);
			args.put(PERCENT_SCALES_BMINUS, percentScaleValues[7]);
			args.put(PERCENT_SCALES_Cplus, percentScaleValues[8]);
			args.put(PERCENT_SCALES_C, percentScaleValues[9]);
			args.put(PERCENT_SCALES_CMINUS, percentScaleValues[10]);
			args.put(PERCENT_SCALES_Dplus, percentScaleValues[11]);
			args.put(PERCENT_SCALES_D, percentScaleValues[12]);
			args.put(PERCENT_SCALES_DMINUS, percentScaleValues[13]);
			args.put(PERCENT_SCALES_Fplus, percentScaleValues[14]);
			args.put(PERCENT_SCALES_F, percentScaleValues[15]);
			args.put(PERCENT_SCALES_FMINUS, percentScaleValues[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, args);
			}
			ContentValues noModifierArgs = new ContentValues();
			noModifierArgs.put(PERCENT_SCALES_TITLE, PERCENT_4_NO_MODIFIER_SCALE[0]);
			noModifierArgs.put(PERCENT_SCALES_MAXVALUE, PERCENT_4_NO_MODIFIER_SCALE[1]);
			noModifierArgs.put(PERCENT_SCALES_Aplus, PERCENT_4_NO_MODIFIER_SCALE[2]);
			noModifierArgs.put(PERCENT_SCALES_A, PERCENT_4_NO_MODIFIER_SCALE[3]);
			noModifierArgs.put(PERCENT_SCALES_AMINUS, PERCENT_4_NO_MODIFIER_SCALE[4]);
			noModifierArgs.put(PERCENT_SCALES_Bplus, PERCENT_4_NO_MODIFIER_SCALE[5]);
			noModifierArgs.put(PERCENT_SCALES_B, PERCENT_4_NO_MODIFIER_SCALE[6]);
			noModifierArgs.put(PERCENT_SCALES_BMINUS, PERCENT_4_NO_MODIFIER_SCALE[7]);
			noModifierArgs.put(PERCENT_SCALES_Cplus, PERCENT_4_NO_MODIFIER_SCALE[8]);
			noModifierArgs.put(PERCENT_SCALES_C, PERCENT_4_NO_MODIFIER_SCALE[9]);
			noModifierArgs.put(PERCENT_SCALES_CMINUS, PERCENT_4_NO_MODIFIER_SCALE[10]);
			noModifierArgs.put(PERCENT_SCALES_Dplus, PERCENT_4_NO_MODIFIER_SCALE[11]);
			noModifierArgs.put(PERCENT_SCALES_D, PERCENT_4_NO_MODIFIER_SCALE[12]);
			noModifierArgs.put(PERCENT_SCALES_DMINUS, PERCENT_4_NO_MODIFIER_SCALE[13]);
			noModifierArgs.put(PERCENT_SCALES_Fplus, PERCENT_4_NO_MODIFIER_SCALE[14]);
			noModifierArgs.put(PERCENT_SCALES_F, PERCENT_4_NO_MODIFIER_SCALE[15]);
			noModifierArgs.put(PERCENT_SCALES_FMINUS, PERCENT_4_NO_MODIFIER_SCALE[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, noModifierArgs);
			}
			ContentValues honorsArgs = new ContentValues();
			honorsArgs.put(PERCENT_SCALES_TITLE, honorsPercentValues[0]);
			honorsArgs.put(PERCENT_SCALES_MAXVALUE, honorsPercentValues[1]);
			honorsArgs.put(PERCENT_SCALES_Aplus, honorsPercentValues[2]);
			honorsArgs.put(PERCENT_SCALES_A, honorsPercentValues[3]);
			honorsArgs.put(PERCENT_SCALES_AMINUS, honorsPercentValues[4]);
			honorsArgs.put(PERCENT_SCALES_Bplus, honorsPercentValues[5]);
			honorsArgs.put(PERCENT_SCALES_B, honorsPercentValues[6]);
			honorsArgs.put(PERCENT_SCALES_BMINUS, honorsPercentValues[7]);
			honorsArgs.put(PERCENT_SCALES_Cplus, honorsPercentValues[8]);
			honorsArgs.put(PERCENT_SCALES_C, honorsPercentValues[9]);
			honorsArgs.put(PERCENT_SCALES_CMINUS, honorsPercentValues[10]);
			honorsArgs.put(PERCENT_SCALES_Dplus, honorsPercentValues[11]);
			honorsArgs.put(PERCENT_SCALES_D, honorsPercentValues[12]);
			honorsArgs.put(PERCENT_SCALES_DMINUS, honorsPercentValues[13]);
			honorsArgs.put(PERCENT_SCALES_Fplus, honorsPercentValues[14]);
			honorsArgs.put(PERCENT_SCALES_F, honorsPercentValues[15]);
			honorsArgs.put(PERCENT_SCALES_FMINUS, honorsPercentValues[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, honorsArgs);
			}
			ContentValues apArgs = new ContentValues();
			apArgs.put(PERCENT_SCALES_TITLE, PERCENT_AP_SCALE[0]);
			apArgs.put(PERCENT_SCALES_MAXVALUE, PERCENT_AP_SCALE[1]);
			apArgs.put(PERCENT_SCALES_Aplus, PERCENT_AP_SCALE[2]);
			apArgs.put(PERCENT_SCALES_A, PERCENT_AP_SCALE[3]);
			apArgs.put(PERCENT_SCALES_AMINUS, PERCENT_AP_SCALE[4]);
			apArgs.put(PERCENT_SCALES_Bplus, PERCENT_AP_SCALE[5]);
			apArgs.put(PERCENT_SCALES_B, PERCENT_AP_SCALE[6]);
			apArgs.put(PERCENT_SCALES_BMINUS, PERCENT_AP_SCALE[7]);
			apArgs.put(PERCENT_SCALES_Cplus, PERCENT_AP_SCALE[8]);
			apArgs.put(PERCENT_SCALES_C, PERCENT_AP_SCALE[9]);
			apArgs.put(PERCENT_SCALES_CMINUS, PERCENT_AP_SCALE[10]);
			apArgs.put(PERCENT_SCALES_Dplus, PERCENT_AP_SCALE[11]);
			apArgs.put(PERCENT_SCALES_D, PERCENT_AP_SCALE[12]);
			apArgs.put(PERCENT_SCALES_DMINUS, PERCENT_AP_SCALE[13]);
			apArgs.put(PERCENT_SCALES_Fplus, PERCENT_AP_SCALE[14]);
			apArgs.put(PERCENT_SCALES_F, PERCENT_AP_SCALE[15]);
			apArgs.put(PERCENT_SCALES_FMINUS, PERCENT_AP_SCALE[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, apArgs);
			}
		}

		/**
		 * Same code writes as GradeDatabase's setters, but on the db passed to the helper, because
		 * the wrapper's handle does not exist yet during creation or upgrade.
		 */
		private void regenerateCode1(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code1", UUID.randomUUID().toString());
			synchronized (lock) {
				db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private void regenerateCode4(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code4", UUID.randomUUID().toString());
			synchronized (lock) {
				db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		/**
		 * Returns the number of career rows updated.
		 */
		private long assignCode2(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code2", SettingsUtils.createCode());
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private long assignCode3(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code3", SettingsUtils.createSecondaryCode());
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private long assignCode5(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code5", SettingsUtils.createCode(0));
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}

		/**
		 * convert old string format (season, year) database fields 
		 * to start and end dates.
		 * @param db the writable SQLiteDatabase.
		 * @return if the last update was successful.
		 */
		private boolean updateSemesterDates(SQLiteDatabase db){
			// Reads every semester, removed ones included.
			Cursor cur = db.query(TABLE_SEMESTER, null, null, null, null, null, null, null);

			if(cur == null){
				return false;
			}

			int count = cur.getCount();
			if(count < 1){
				cur.close();
				return false;
			}

			int semesterId = 1;
			long rowId = 0;
			Semester s = null;
			String start = null;
			String end = null;
			int year = 0;
			String season = null;
			ContentValues args = new ContentValues();

			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {
				semesterId = cur.getInt(cur.getColumnIndex(SEMESTERS_ID));
				season = cur.getString(cur.getColumnIndex(SEMESTERS_SEASON));
				year = cur.getInt(cur.getColumnIndex(SEMESTERS_YEAR));
				// make semester object.
				s = Semester.forSeasonYear(season, year);
				// get dates
				start = s.getStartIso();
				end = s.getEndIso();
				// update database.
				args.put(SEMESTERS_START, start);
				args.put(SEMESTERS_END, end);
				// update
				synchronized(GradeDatabase.lock) {
					rowId = db.update(TABLE_SEMESTER, args, SEMESTERS_ID + " = ?", new String[]{Integer.toString(semesterId)});
				}
				// clear
				args.clear();
				cur.moveToNext();
			}
			cur.close();
			// rowId holds the last update count, not a row id, so this is true once any row was
			// processed.
			return ((rowId>=0)?true:false);
		}


		/**
		 * Marks every semester as not current, then marks the semester saved in the
		 * preferences as current. You probably should make sure the semester row id is valid before calling this.
		 * @param db The SQLite writable database.
		 * @return the number of rows updated, or -1 if there is no context.
		 */
		public long setCurrentSemester(SQLiteDatabase db){
			// Without a context nothing changes and -1 is returned.
			if (context == null) return -1;
			int semesterId = context.getSharedPreferences(
					context.getResources().getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
					.getInt(context.getResources().getString(R.string.pref_semester_id),1);
			long updateValue = 0;
			ContentValues args = new ContentValues();
			// make none of them current.
			args.put(SEMESTERS_IS_CURRENT, false);
			// All rows are cleared first, then the saved id is set, so at most one semester stays
			// current.
			synchronized(GradeDatabase.lock) {// update
				db.update(TABLE_SEMESTER, args, null, null);
			}
			args.clear();
			// make current one the current one.
			args.put(SEMESTERS_IS_CURRENT, true);
			synchronized(GradeDatabase.lock) {
				updateValue = db.update(TABLE_SEMESTER, args, SEMESTERS_ID + "=?", new String[]{String.valueOf(semesterId)});
			}
			return updateValue;
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("DBAdapter", "Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
			System.out.println("Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
			// apply each version's changes in order, so an old version gets every change after it.
			synchronized (lock) {
				// Steps run in order under the shared lock, and each applies only the changes of
				// its own version.
				for (int i = oldVersion+1; i <= newVersion; i++) {
					switch(i) {
					case 2:
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES + " ADD COLUMN " + CATEGORIES_REMOVED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES   + " ADD COLUMN " + COURSES_REMOVED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_GRADES + " ADD COLUMN " + GRADES_C_REMOVED + " INTEGER DEFAULT 0");
						break;
					// Cases 3 and 4 share one block, so passing through both rebuilds the scale
					// tables twice.
					case 3: case 4:
						// rebuild the gpa_scales table and percent_scales table.
					{
						// drop the old scale tables.
						db.execSQL("DROP TABLE " + TABLE_GPA_SCALES);
						db.execSQL("DROP TABLE " + TABLE_PERCENT_SCALES);
						// create a gpa_scales databse table.
						String GPA_SCALES_DATABASE_CREATE = "CREATE TABLE " + TABLE_GPA_SCALES + " (" +
								COL_ID + " INTEGER PRIMARY KEY," +
								GPA_SCALES_TITLE + " TEXT," +
								GPA_SCALES_ISDEFAULT + " INTEGER DEFAULT 0," +
								GPA_SCALES_MAXVALUE + " REAL," +
								GPA_SCALES_Aplus + " REAL," + // a real number, a double value kind of number.
								GPA_SCALES_A + " REAL," +
								GPA_SCALES_AMINUS + " REAL," +
								GPA_SCALES_Bplus + " REAL," +
								GPA_SCALES_B + " REAL," +
								GPA_SCALES_BMINUS + " REAL," +
								GPA_SCALES_Cplus + " REAL," +
								GPA_SCALES_C + " REAL," +
								GPA_SCALES_CMINUS + " REAL," +
								GPA_SCALES_Dplus + " REAL," +
								GPA_SCALES_D + " REAL," +
								GPA_SCALES_DMINUS + " REAL," +
								GPA_SCALES_Fplus + " REAL," +
								GPA_SCALES_F + " REAL," +
								GPA_SCALES_FMINUS + " REAL," +
								GPA_SCALES_REMOVED + " INTEGER DEFAULT 0" + ")";
						String PERCENT_SCALES_DATABASE_CREATE = "CREATE TABLE " + TABLE_PERCENT_SCALES + " ("
								+ COL_ID + " INTEGER PRIMARY KEY,"
								+ PERCENT_SCALES_TITLE + " TEXT,"
								+ PERCENT_SCALES_ISDEFAULT + " INTEGER DEFAULT 0,"
								+ PERCENT_SCALES_MAXVALUE + " REAL,"
								+ PERCENT_SCALES_Aplus + " REAL," // a real number, a double value kind of number.
								+ PERCENT_SCALES_A + " REAL,"
								+ PERCENT_SCALES_AMINUS + " REAL,"
								+ PERCENT_SCALES_Bplus + " REAL,"
								+ PERCENT_SCALES_B + " REAL,"
								+ PERCENT_SCALES_BMINUS + " REAL,"
								+ PERCENT_SCALES_Cplus + " REAL,"
								+ PERCENT_SCALES_C + " REAL,"
								+ PERCENT_SCALES_CMINUS  + " REAL,"
								+ PERCENT_SCALES_Dplus + " REAL,"
								+ PERCENT_SCALES_D + " REAL,"
								+ PERCENT_SCALES_DMINUS + " REAL,"
								+ PERCENT_SCALES_Fplus + " REAL,"
								+ PERCENT_SCALES_F + " REAL,"
								+ PERCENT_SCALES_FMINUS + " REAL,"
								+ PERCENT_SCALES_REMOVED + " INTEGER DEFAULT 0" + ")";
						// The scale tables are created again with the same columns that onCreate
						// uses.
						db.execSQL(GPA_SCALES_DATABASE_CREATE);
						db.execSQL(PERCENT_SCALES_DATABASE_CREATE);
						// insert the default scales.
						insertDefaultScales(db);
						// Inserts the four default percent scales after the four GPA scales, so
						// their ids pair up.
						insertDefaultPercentScales(db);
						break;
					}
					case 5:
					{
						// add 'is dropped' to grades, add extra credit to Categories, add extra credit and rounded to courses
						db.execSQL("ALTER TABLE " + TABLE_GRADES   + " ADD COLUMN " + GRADES_C_ISDROPPED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES  + " ADD COLUMN " + CATEGORIES_EXTRA_CREDIT + " NUMBER DEFAULT 0.0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_EXTRA_CREDIT + " NUMBER DEFAULT 0.0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_ROUNDED + " INTEGER DEFAULT 0");
						break;
					}
					// Adds isByPoints to Categories.
					case 6: // add is by points to categories, and fill missing scores from the percent grade.
					{
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES  + " ADD COLUMN " + CATEGORIES_IS_BY_POINTS + " INTEGER DEFAULT 0");
						// Grades with no score take their percent as score, out of 100.
						db.execSQL("UPDATE GRADES SET outOf = 100.0, score = percentGrade WHERE score is null");
						break;
					}
					case 7:
					{
						//  events for grade and schedule
						String CAL_EVENT_DATABASE_CREATE = "CREATE TABLE " + TABLE_CALENDAR_EVENT
								+ " (" + CALEVENT_ID + " INTEGER PRIMARY KEY,"
								+ CALEVENT_SEMESTERID_FK + " INTEGER,"
								+ CALEVENT_COURSEID_FK + " INTEGER,"
								+ CALEVENT_COURSESCHEDULEID_FK + " INTEGER,"
								+ CALEVENT_GROUPID + " INTEGER,"
								+ CALEVENT_TITLE + " TEXT,"
								+ CALEVENT_DESCRIPTION + " TEXT,"
								+ CALEVENT_DATEDUE + " TEXT,"
								+ CALEVENT_STARTTIME + " TEXT,"
								+ CALEVENT_ENDTIME + " TEXT,"
								+ CALEVENT_COLOR_VAL + " INTEGER,"
								+ CALEVENT_IS_REPEATED + " INTEGER DEFAULT 0,"
								+ CALEVENT_IS_REMOVED + " INTEGER DEFAULT 0" + ")";
						// GradeEvent gets the same columns as in onCreate.
						String GRADE_EVENT_DATABASE_CREATE = "CREATE TABLE " + TABLE_GRADE_EVENT 
								+ " (" + GRADE_EVENT_ID + " INTEGER PRIMARY KEY,"
								+ GRADE_EVENT_SEMESTERID_FK + " INTEGER," 
								+ GRADE_EVENT_COURSEID_FK + " INTEGER," 
								+ GRADE_EVENT_CATEGORYID_FK + " INTEGER,"
								+ GRADE_EVENT_GRADEID_FK + " INTEGER,"
								+ GRADE_EVENT_GROUPID + " INTEGER,"
								+ GRADE_EVENT_TITLE + " TEXT,"
								+ GRADE_EVENT_DESCRIPTION + " TEXT,"
								+ GRADE_EVENT_DATETIME + " TEXT,"
								+ GRADE_EVENT_DATEDUE + " TEXT,"
								+ GRADE_EVENT_COLOR_VAL + " INTEGER,"
								+ GRADE_EVENT_IS_COMPLETE + " INTEGER DEFAULT 0,"
								+ GRADE_EVENT_IS_REPEATED + " INTEGER DEFAULT 0,"
								+ GRADE_EVENT_IS_REMOVED + " INTEGER DEFAULT 0" + ")";
						// course_schedule
						String COURSE_SCHEDULE_DATABASE_CREATE = "CREATE TABLE " + TABLE_COURSE_SCHEDULE
								+ " ("+ C_SCHEDULE_ID + " INTEGER PRIMARY KEY,"
								+ C_SCHEDULE_SEMESTERID_FK + " INTEGER,"
								+ C_SCHEDULE_COURSEID_FK + " INTEGER,"
								+ C_SCHEDULE_TITLE + " TEXT,"
								+ C_SCHEDULE_DESCRIPTION + " TEXT,"
								+ C_SCHEDULE_COLOR_VAL + " INTEGER,"
								+ C_SCHEDULE_SMon + " TEXT,"
								+ C_SCHEDULE_EMon + " TEXT," 
								+ C_SCHEDULE_STue + " TEXT," 
								+ C_SCHEDULE_ETue + " TEXT," 
								+ C_SCHEDULE_SWed + " TEXT," 
								+ C_SCHEDULE_EWed + " TEXT," 
								+ C_SCHEDULE_STh + " TEXT," 
								+ C_SCHEDULE_ETh + " TEXT," 
								+ C_SCHEDULE_SFri + " TEXT," 
								+ C_SCHEDULE_EFri + " TEXT," 
								+ C_SCHEDULE_SSat + " TEXT," 
								+ C_SCHEDULE_ESat + " TEXT," 
								+ C_SCHEDULE_SSun + " TEXT," 
								+ C_SCHEDULE_ESun + " TEXT," 
								+ C_SCHEDULE_LOCATION + " TEXT,"
								+ C_SCHEDULE_REMOVED + " INTEGER DEFAULT 0" + ")";

						// All three new tables are created before the course columns are added.
						db.execSQL(CAL_EVENT_DATABASE_CREATE);
						db.execSQL(GRADE_EVENT_DATABASE_CREATE);
						db.execSQL(COURSE_SCHEDULE_DATABASE_CREATE);

						// add color, instructor and location to the courses table.
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_COLOR_VAL + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_INSTRUCTOR + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_LOCATION + " TEXT");
						System.out.println("upgrading to 7!");
						break;
					}
					case 8:
					{
						// add ispointsmode and coursetotalpoints integers.
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_IS_POINTS + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_TOTAL_POINTS + " INTEGER DEFAULT 0");
		                db.execSQL("ALTER TABLE " + TABLE_CATEGORIES + " ADD COLUMN " + CATEGORIES_IS_BY_OTHER_CATEGORY_POINTS + " INTEGER DEFAULT 0");
						System.out.println("upgrading to 8!");
						break;
					}
					// Unlike the restore helper, this step fills career 1's new code columns
					// straight away.
					case 9:
					{
						// add the Code1..Code4 columns to the careers table.
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code1" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code2" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code3" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code4" + " TEXT");

						// fill the codes of the first career.
						regenerateCode1(db, 1);
						regenerateCode4(db, 1);
						assignCode2(db, 1);
						assignCode3(db, 1);

						System.out.println("upgrading to 9!");
						break;
					}
					// Adds Code5 and fills it for career 1.
					case 10:
					{
						// adds Code5 and fills it for the first career.
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code5" + " TEXT");
						assignCode5(db, 1);
						break;
					}
					// Adds the semester and course columns that later steps fill.
					case 11:
					{
						// extend semester table to have: name, startDate, endDate and isCurrent
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_NAME + " TEXT");
						// for updateSemesterDates()
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_START + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_END + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_IS_CURRENT + " INTEGER DEFAULT 0");
						// extend courses table to have startDate, endDate, ordinal
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_START + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_END + " TEXT");
						// ordinal starts at 0 and is set equal to _id a few lines below.
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_ORDINAL + " INTEGER DEFAULT 0");
						// adds name value by default season + year. like: Spring 2013.
						db.execSQL("UPDATE " + TABLE_SEMESTER + " SET Name =  ( [season] || ' ' || [year]  ) ");
						//  dates == start and end dates.
						updateSemesterDates(db);
						// set currently selected semester as the current semester, based on sharedprefs pref_semester_id.
						setCurrentSemester(db);
						// add the courses ordinal values to be = to their rowId id.
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_ORDINAL + " = " + COURSES_ID + "");
						// add in course startdate and course end dates, from the semester they are in.
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_START + " = (select " + SEMESTERS_START + " from " + TABLE_SEMESTER
								+ " where " + SEMESTERS_ID + " = " + TABLE_COURSES + "." + COURSES_SEMESTERID_FK + " LIMIT 1)");
						// The subquery qualifies semesterId with the Courses table, so each course
						// copies its own semester's end date.
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_END + " = (select " + SEMESTERS_END + " from " + TABLE_SEMESTER
								+ " where " + SEMESTERS_ID + " = " + TABLE_COURSES + "." + COURSES_SEMESTERID_FK + " LIMIT 1)");
						// course schedule by default should have the same location as their course. 
						try{
							// Wrapped because CourseSchedule from step 7 already has location.
							db.execSQL("ALTER TABLE " + TABLE_COURSE_SCHEDULE + " ADD COLUMN " + C_SCHEDULE_LOCATION + " TEXT");
						}catch(SQLException ex){
							ex.printStackTrace();
						}
						// Each schedule takes its course's location; one with no course row gets
						// NULL.
						db.execSQL("UPDATE " + TABLE_COURSE_SCHEDULE + " SET " + C_SCHEDULE_LOCATION + " = (SELECT " + COURSES_LOCATION + " FROM "
								+ TABLE_COURSES + " WHERE " + COURSES_ID + " = " + TABLE_COURSE_SCHEDULE + "." + C_SCHEDULE_COURSEID_FK
								+ " LIMIT 1)");
						break;
					}
					// A new default is chosen first, so courses on removed scales then move to a
					// default that is still live.
					case 12:
					{
						// picks a new default scale, if the default one was removed.
						reassignRemovedDefaultScale(db);
						// sets courses who's scales were removed to the default scale.
						reassignCoursesFromRemovedScales(db);
						break;
					}
					// Adds the flag that excludes a course from GPA totals.
					case 13:
					{
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_IS_IGNORED_IN_CALCS + " INTEGER DEFAULT 0");
						break;
					}
					// Versions without a case, such as 1, change nothing.
					default:
					{
						break;
					}
					}// end of switch
				}

			}
		}

		/**
		 * reassigns the default scale to the first active id (if it was removed).
		 * @param db
		 */
		private void reassignRemovedDefaultScale(SQLiteDatabase db){
			// need to assign first active scale as default if current is deleted. make sure none are also marked as default.
			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_ISDEFAULT + " = ? AND " + PERCENT_SCALES_REMOVED + " = ?",  
					new String[]{"1", "1"}, null, null, null);
			// Looks only for a scale that is both default and removed; otherwise there is nothing
			// to do.
			if (cur == null){ return; }
			if (cur.getCount() < 1){cur.close(); return;}
			// there EXISTS a deleted default scale, need to reassign one.
			cur.moveToFirst();
			// Only whether such a row exists matters, so the cursor is closed at once.
			cur.close();
			System.out.println("The default semester was removed!!!");
			// reassign default scale to first active.


			String newDefaultScaleId = findFirstActiveScaleId(db);

			// If every scale is removed, the default flag stays where it was.
			if (newDefaultScaleId != null)
				setDefaultScale(db, newDefaultScaleId);
		}

		/**
		 * moves courses whose scale was removed onto the default scale with the highest id.
		 * @param db A writable sqlite database.
		 */
		private void reassignCoursesFromRemovedScales(SQLiteDatabase db){
			// use percent scales.
			Cursor cur = db.rawQuery("SELECT c." + COURSES_ID + " FROM " + TABLE_COURSES + " c " + " INNER JOIN " + TABLE_PERCENT_SCALES + " ps ON ps." + COL_ID  
					+ " = c." + COURSES_SCALEID_FK + " WHERE ps." + PERCENT_SCALES_REMOVED + " = 1", null);
			// Selects the courses whose percent scale is marked removed.
			if (cur == null){ return; }
			if (cur.getCount() < 1) { cur.close(); return; }
			// we have courses whose scales are marked removed, reassign them the last/top-most default scale.
			cur.moveToFirst();
			// Read once before the loop; after reassignRemovedDefaultScale the highest default is
			// the live one chosen there.
			int lastScaleId = findLastDefaultScaleId(db);
			int courseId = -1;
			// Each such course is moved to that scale id with its own locked update.
			while(!cur.isAfterLast()){
				courseId = cur.getInt(cur.getColumnIndex(COURSES_ID));
				assignScaleToCourse(db, courseId, lastScaleId);
				cur.moveToNext();
			}
			cur.close();
		}

		/**
		 * @return the id of the lowest-id scale that is not marked as removed, or null if every scale is removed or the query fails.
		 */
		public String findFirstActiveScaleId(SQLiteDatabase db){
			String result = null;

			// Lowest id among percent scales that are not removed.
			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_REMOVED + " = ?", new String[]{"0"}, null, null, COL_ID + " ASC", "1");
			if (cur == null) return result;
			if (cur.moveToFirst())
				result = cur.getString(0);
			cur.close();
			return result;
		}

		/**
		 * marks the given scale as the only default scale, in both scale tables.
		 * @param db the database instance.
		 * @param value The id of the new default scale.
		 */
		public void setDefaultScale(SQLiteDatabase db, String value){
			// Clears every default flag in both tables, then sets the given id in both.
			ContentValues args = new ContentValues(); // used in 'set current' scale calls.
			// make none of them current.
			args.put(GPA_SCALES_ISDEFAULT, false);
			// update each table.
			synchronized (GradeDatabase.lock){
				db.update(TABLE_GPA_SCALES, args, GPA_SCALES_ISDEFAULT + "=?", new String[]{"1"});
				db.update(TABLE_PERCENT_SCALES, args, PERCENT_SCALES_ISDEFAULT + "=?", new String[]{"1"});
			}
			args.clear();
			// make current one the current one.
			args.put(GPA_SCALES_ISDEFAULT, true);
			// update each table.
			synchronized (GradeDatabase.lock) {
				// An id with no row leaves both tables with no default.
				db.update(TABLE_GPA_SCALES, args, COL_ID + "=?", new String[]{value});
				db.update(TABLE_PERCENT_SCALES, args, COL_ID + "=?", new String[]{value});
			}
		}
		/**
		 * sets the scale id for a particular course.
		 * @param db the database instance.
		 * @param courseId the id of the course to set the Scale ID for.
		 * @param scaleId The scale id of the course.
		 * @return number of rows affected.
		 */
		public int assignScaleToCourse(SQLiteDatabase db, int courseId, int scaleId){
			// Returns the number of course rows updated, 0 for an unknown course.
			ContentValues args = new ContentValues();
			args.put(COURSES_SCALEID_FK, scaleId);
			// update
			synchronized(GradeDatabase.lock) {
				return db.update(TABLE_COURSES, args, COL_ID + " = ?", new String[]{Integer.toString(courseId)});
			}
		}


		/**
		 * @return the highest id of the scales marked as default, or -1 if the query fails.
		 */
		public int findLastDefaultScaleId(SQLiteDatabase db){
			int result = -1;
			// Highest id among the percent scales marked default.
			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_ISDEFAULT + " = ?", new String[]{"1"}, null, null, COL_ID + " DESC", "1");
			if (cur == null) return result;

			cur.moveToFirst();

			// Column 0 is the _id of that scale.
			result = cur.getInt(0);
			cur.close();
			return result;
		}

    }

}
