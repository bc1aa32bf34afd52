package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Central repository for the database being used to store all grades.
 * Database maintains grades, categories and courses.
 */
public class GradeDatabase {

    private final Context context;
    private SchemaHelper helper;
    private SQLiteDatabase db;

    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final String[] categoryNames = new String[]{"Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance", "Participation", "Labs", "Lab Reports"};

    /**
     * The layout is shared by every scale array: index 0 is the title, index 1 is maxValue, and
     * indices 2 to 16 fill Aplus through Fminus in the same order as letterGrades. A null leaves
     * that grade NULL in the table, meaning the scale does not use it. For example, index 4 here
     * is "3.67", stored as Aminus.
     */
    public static final String fourPointScale[] = new String[]{"4-Point (Default)", "4", "4", "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33), "1", Double.toString(.67), null, "0", null};
    /**
     * These are the percent values for the same grade slots as the GPA array on the line above.
     * For example, index 4 ("90") is the Aminus percent, which pairs with 3.67 points.
     */
    public static final String fourPointPercentScale[] = new String[]{"4-Point (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    /**
     * Plus and minus slots are null, so only the whole letters A, B, C, D and F hold values.
     */
    public static final String fourPointNoPlusMinusScale[] = new String[]{"4-Point no +/- (Default)", "4", null, "4", null, null, "3", null, null, "2", null, null, "1", null, null, "0", null};
    public static final String fourPointNoPlusMinusPercentScale[] = new String[]{"4-Point no +/- (Default)", "100", null, "90", null, null, "80", null, null, "70", null, null, "60", null, null, "0", null};

    public static final String honorsScale[] = new String[]{"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17), Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17), Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};
    public static final String honorsPercentScale[] = new String[]{"Honors (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    public static final String apScale[] = new String[]{"AP (Default)", "5", "5", "5", Double.toString(4.67), Double.toString(4.33), "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
    public static final String apPercentScale[] = new String[]{"AP (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    /**
     * There are 15 entries, matching array indices 2 to 16 of every scale array, in the same
     * order.
     */
    public static final String letterGrades[] = new String[]{"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};

    /**
     * This is filled once, when the class is loaded.
     */
    private static final ArrayList<GradeScale> scaleRegistry = Utilities.getGradeScale();

    // ============================ Constructors ================================================================================================================
    public GradeDatabase(Context context, int version) {
        this.context = context;
        helper = new SchemaHelper(this.context, version);
    }

    /**
     * getWritableDatabase runs onCreate or onUpgrade first when the file is new or its version is
     * older.
     */
    public GradeDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    // ========================== Methods ======================================================================================================================
    public boolean restoreFromCsv(ArrayList<String[]> LoadedTable) {
        ContentValues values = new ContentValues();
        String TableNameToWriteTo;
        String[] colnames;
        long insertResult = 1;
        // Row 0 is never read. A table block is a row with one non-empty cell naming the table,
        // then a row of column names, then data rows that run until a row whose first cell is
        // empty.
        for (int x = 1; x < LoadedTable.size(); x++) {
            System.out.println("Looking for next table...");
            if (LoadedTable.get(x).length == 1 && !LoadedTable.get(x)[0].equals("")) {
                System.out.println("now writing to db csv line " + x + " of " + LoadedTable.size());
                TableNameToWriteTo = LoadedTable.get(x)[0];
                // This advances x, so x now points at the column-name row.
                colnames = LoadedTable.get(++x); // row after the table name holds the column names
                x++; // skip the column-name row
                // A table name with no rows after its header counts as a finished restore, not a
                // failure.
                if (x == LoadedTable.size()) {
                    return true;
                }
                // An empty first cell ends this table's data; the outer loop then looks for the
                // next table-name row.
                while (!LoadedTable.get(x)[0].equals("")) {
                    // Each data row is read against the column-name row by position. A row shorter
                    // than the header throws, and the restore returns false.
                    for (int y = 0; y < colnames.length; y++) {
                        try {
                            String col = colnames[y];
                            String val = LoadedTable.get(x)[y];

                            // The "_id" column is never copied, so SQLite assigns new primary
                            // keys. Foreign-key columns such as courseId keep their values from
                            // the file.
                            if (!colnames[y].equals("_id")) {
                                // The cell text "NULLdb93y" marks a SQL NULL. Every other cell
                                // goes in as text.
                                if (LoadedTable.get(x)[y].equals("NULLdb93y")) {
                                    values.put(colnames[y], (String) null);
                                } else {
                                    values.put(colnames[y], LoadedTable.get(x)[y]);
                                }
                            }
                        } catch (Exception exc) {
                            Log.e("gradetrackerpro.Restore", exc.getMessage());
                            return false;
                        }
                    }

                    // A negative result from insert means the row was not written. The restore
                    // stops at the first such row, and rows already inserted stay in place.
                    insertResult = db.insert(TableNameToWriteTo, null, values);
                    if (insertResult < 0) {
                        Log.d("gradetracker.restoreDB", "Something went wrong while inserting values from csv");
                        return false;
                    }
                    // The values are reused for the next row, so they must be cleared here.
                    // Otherwise a column missing from the next row would carry over the last
                    // value.
                    values.clear();
                    // Reaching the end of the data while inside a table ends the restore with
                    // success.
                    if (++x == LoadedTable.size()) {
                        return true;
                    }
                }
            }
        }
        // This is reached only when no table block ran to the end of the data. It is true unless
        // the last insert failed, and that case has already returned false.
        return insertResult >= 0;
    }


    /**
     * Only the Code1 column of the given Careers row is overwritten, with a new random UUID
     * string.
     */
    private void randomizeCode1(int rowId) {
        ContentValues values = new ContentValues();
        values.put("Code1", UUID.randomUUID().toString());
        synchronized (DatabaseLock.lock) {
            db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    private void randomizeCode4(int rowId) {
        ContentValues values = new ContentValues();
        values.put("Code4", UUID.randomUUID().toString());
        synchronized (DatabaseLock.lock) {
            db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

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

    /**
     * The update count is returned: 0 when no Careers row has that id.
     */
    private long setCode5(int rowId) {
        ContentValues values = new ContentValues();
        String sCode5 = SettingsUtils.createCode(0);
        values.put("Code5", sCode5);
        synchronized (DatabaseLock.lock) {
            return db.update("Careers", values, "_id = ?", new String[]{Integer.toString(rowId)});
        }
    }

    /**
     * All five codes are written to Careers row 1 only. No other career row changes.
     */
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

        // Each season and year pair is mapped to ISO start and end dates through
        // Semester.forSeasonYear.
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
            // The values are cleared so the next row starts with an empty set.
            values.clear();
            cu.moveToNext();
        }

        cu.close();
        result = rowsAffected >= 0;
        return result;
    }

    /**
     * Finds the SemesterId from a sharedPref object, and updates the corresponding row
     *
     * @param context to access SharedPrefs in
     */
    public long setCurrentSemester(Context context) {

        if (context == null) {
            return -1;
        }
        long retval = -1;

        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.main_prefs_file), Context.MODE_PRIVATE);
        // When the preference is missing, semester 1 is used.
        final int semId = prefs.getInt(context.getResources().getString(R.string.pref_semester_id), 1);

        // reset all rows
        ContentValues vals = new ContentValues();
        vals.put("isCurrent", false);
        synchronized (DatabaseLock.lock) {
            // Every row is cleared first, so after this method no more than one semester has
            // isCurrent set.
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
        // This reads the current semester id from the shared preferences of the given context. A
        // null context leaves every isCurrent value as restored.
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


    /**
     * The file name is fixed here. Changing it makes the helper open a different, new database
     * file.
     */
    private static class SchemaHelper extends SQLiteOpenHelper {
        private Context context;

        SchemaHelper(Context context, int DatabaseVersion) {
            super(context, "GradeTrackerRstr2.db", null, DatabaseVersion);
            this.context = context;
        }


        /**
         * The tables built here already include every column the upgrade steps add. A fresh
         * install and an upgraded database should therefore have the same shape.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //Here where all the tables will be created
            System.out.println("Creating Database method");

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

                db.execSQL("CREATE TABLE CalendarEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,courseScheduleId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,DateDue TEXT,startTime TEXT,endTime TEXT,ColorVal INTEGER,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");

                db.execSQL("CREATE TABLE GradeEvent (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,categoryId INTEGER,GradeId INTEGER,GroupId INTEGER,title TEXT,Description TEXT,Time TEXT,DateDue TEXT,ColorVal INTEGER,isComplete INTEGER DEFAULT 0,isRepeated INTEGER DEFAULT 0,isRemoved INTEGER DEFAULT 0)");

                db.execSQL("CREATE TABLE CourseSchedule (_id INTEGER PRIMARY KEY,semesterId INTEGER,courseId INTEGER,title TEXT,Description TEXT,ColorVal INTEGER,startTimeMonday TEXT,endTimeMonday TEXT,startTimeTuesday TEXT,endTimeTuesday TEXT,startTimeWednesday TEXT,endTimeWednesday TEXT,startTimeThursday TEXT,endTimeThursday TEXT,startTimeFriday TEXT,endTimeFriday TEXT,startTimeSaturday TEXT,endTimeSaturday TEXT,startTimeSunday TEXT,endTimeSunday TEXT,location TEXT,isRemoved INTEGER DEFAULT 0)");

                System.out.println("Just created all tables...");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }

        /**
         * Four GPA scales are inserted in the order 4-point, 4-point without plus and minus,
         * honors, AP. Only the first is flagged isDefault.
         */
        public void insertGpaScales(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("scaleTitle", GradeDatabase.fourPointScale[0]);
            values.put("maxValue", GradeDatabase.fourPointScale[1]);
            // Only this row sets isDefault to 1. The other rows take the column default of 0.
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
         * This mirrors insertGpaScales row for row, with percent cutoffs in place of points.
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
            result = rowsAffected >= 0;
            return result;
        }


        /**
         * Finds the SemesterId from a sharedPref object, and updates the corresponding row
         *
         * @param db database whose semester rows are updated
         */
        public long setCurrentSemester(SQLiteDatabase db) {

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
            // The same message goes to both logcat and stdout.
            Log.w("DBAdapter", "Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
            System.out.println("Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");

            // apply each version step in turn
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                // Each version from oldVersion + 1 to newVersion runs in order. Every step can
                // rely on the columns and tables added by the earlier steps.
                switch (version) {
                    case 2: // V2
                        db.execSQL("ALTER TABLE Categories ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Grades ADD COLUMN isRemoved INTEGER DEFAULT 0");
                        break;

                    // Version 3 has no step of its own and falls through into the version 4 body.
                    // Both versions drop and rebuild the scale tables, so running the body twice
                    // ends with the same four default scales.
                    case 3:

                    case 4:

                        // Dropping the scale tables discards any scales already stored. After this
                        // step, only the default rows inserted below exist.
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
                        // The percent scales are inserted in the same order as the GPA scales, so
                        // matching defaults get matching _id values (1 through 4).
                        insertPercentScales(db);
                        break;

                    case 5:
                        // new columns in grade, category and course
                        db.execSQL("ALTER TABLE Grades ADD COLUMN isDropped INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Categories ADD COLUMN extraCredit NUMBER DEFAULT 0.0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN extraCredit NUMBER DEFAULT 0.0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN isRounded INTEGER DEFAULT 0");
                        break;

                    case 6:
                        // category points mode
                        db.execSQL("ALTER TABLE Categories ADD COLUMN isByPoints INTEGER DEFAULT 0");

                        //Converting all the percent grades that are being used without scores into percents with score ouf of 100
                        db.execSQL("UPDATE GRADES SET outOf = 100.0, score = percentGrade WHERE score is null");

                        break;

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

                    case 8:
                        // course total points
                        db.execSQL("ALTER TABLE Courses ADD COLUMN IsCoursePointsMode INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Courses ADD COLUMN CourseTotalPoints INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE Categories ADD COLUMN CoursePoints INTEGER DEFAULT 0");
                        System.out.println("upgrading to 8!");
                        break;

                    case 9:
                        // adding key codes

                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code1 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code2 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code3 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code4 TEXT");
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code5 TEXT");


                        System.out.println("upgrading to 9!");
                        break;

                    case 10:
                        // adding code5
                        db.execSQL("ALTER TABLE Careers ADD COLUMN Code5 TEXT");
                        break;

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
                        // Semester dates must be filled before the course dates are copied below,
                        // because courses take their start and end dates from their semester row.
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
                        db.execSQL("ALTER TABLE CourseSchedule ADD COLUMN location TEXT");

                        // populate location from course table; default null
                        db.execSQL("UPDATE CourseSchedule SET location = (SELECT location FROM Courses WHERE _id = CourseSchedule.courseId LIMIT 1)");


                        break;

                    // Version 12 has no case, so an upgrade through it changes nothing for that
                    // step.
                    case 13:
                        db.execSQL("ALTER TABLE Courses ADD COLUMN IsIgnoredInCalculations INTEGER DEFAULT 0");
                        break;

                }
            }
        }
    }

}
