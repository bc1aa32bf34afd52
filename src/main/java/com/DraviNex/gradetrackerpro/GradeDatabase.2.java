package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

public class GradeDatabase {

    /**
     * A zero-length array is used only as a monitor. It is shared across every GradeDatabase
     * instance, so writes through any instance are serialized.
     */
    public static final Object[] lock = new Object[0];
    /**
     * Built once per class load, not per instance.
     */
    private static final ArrayList<GradeScale> defaultScales = Utilities.getGradeScale();
    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    public SQLiteDatabase getDatabase()
    {
        return database;
    }




    public GradeDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    /*
    *   Open or create the database
     */
    public GradeDatabase open()  {
        try {

            // If this fails, database stays null; isOpen() then reports false, and most other
            // methods throw NullPointerException.
            database = helper.getWritableDatabase();
        }
        catch(Exception e)
        {
            Utilities.logError("getWriteableDBFailed", e);
            try {
                Context c = context;
                // The toast itself can throw, for example when called off the main thread; that is
                // caught below so open() still returns.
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
        if(database == null)
            return false;
        else
            return database.isOpen();
    }

    /*
    *   Close the database
     */
    public void close() {
        // Closing the helper closes the database it handed out. The field is left set, so isOpen()
        // reports false afterward.
        if(isOpen()) {
            try {
                helper.close();
            } catch (Exception e) {
                Utilities.logError("dbClose", e);
                e.printStackTrace();
            }
        }
    }

    public int addCourse(String title, String year, String season, int semesterId, String credit,
                         String courseInstructor, String courseLocation, boolean IsCoursePointsMode,
                         String startDate, String endDate, boolean IsIgnoredInCalculations){
        System.out.println("Add course DB method starting");
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("year", year);
        // Each new course starts on the current default scale. That may be null when no default
        // exists, which stores NULL in scaleId.
        cv.put("scaleId", getDefaultScaleId());
        cv.put("season", season);
        cv.put("semesterId", semesterId);
        cv.put("credit", credit);
        cv.put("instructorName", courseInstructor);
        cv.put("location", courseLocation);


        cv.put("IsCoursePointsMode", IsCoursePointsMode);
        cv.put("startDate", startDate);
        cv.put("endDate", endDate);

        cv.put("IsIgnoredInCalculations", IsIgnoredInCalculations);


        int ret;
        // All writes share this lock so that writers on different threads do not overlap. Reads in
        // this class are not guarded by it.
        synchronized(lock)
        {
            // insert returns the new row id, or -1 on failure. The long is cast to int.
            ret = (int) database.insert("Courses", null, cv);
        }
        return ret;
    }


    /*
    *   Get course data
     */
    public CourseData getCourse(int id)
    {
        // The id is concatenated into the selection; it is an int, so no quoting is needed.
        Cursor c = database.query(true, "Courses", new String[] {"_id","title", "semesterId",
                        "credit", "extraCredit", "isRounded", "ColorVal", "instructorName",
                        "location", "IsCoursePointsMode", "startDate", "endDate", "ordinal", "IsIgnoredInCalculations"},
                "_id=" + id, null, null, null, null, null);

        if(c == null)
            return null;

        if(c.getCount() == 0) {
            c.close();
            return null;
        }

        c.moveToFirst();

        // Looks up the semester before building the course; its result is handed to CourseData as
        // is.
        Semester semester = getSemesterById(c.getInt(c.getColumnIndex("semesterId")));

        CourseData data = new CourseData(c.getInt(c.getColumnIndex("_id")),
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
            // No selection, so every row in Courses is updated, removed courses included.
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
        Semester currentSemester = getCurrentSemester();

        ContentValues cv = new ContentValues();
        cv.put("scaleId", newDefault);

        int r;
        synchronized(lock) {
            // Throws NullPointerException if there is no current semester.
            r = database.update("Courses", cv, "semesterId = ?", new String[] {Integer.toString(currentSemester.getIndex().intValue())});
        }
        return r;
    }

    public int setCourseColor(int courseId, int color) {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", color);

        int result;
        synchronized (lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseOrdinal(long courseId, long ordinal) {
        ContentValues cv = new ContentValues();
        cv.put("ordinal", ordinal);

        int result;
        synchronized(lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Long.toString(courseId)});
        }
        return result;
    }


    /*
    *   Switches isRemoved to False on both the GPA and the percent scale
     */
    public int restoreScale(int scaleId) {
        ContentValues cv = new ContentValues();
        cv.put("isRemoved", 0);
        int p;
        synchronized(lock) {
            // The GPA row's count is discarded; only the percent table's count is returned.
            database.update("GPA_Scales", cv, "_id = ?", new String[] {Integer.toString(scaleId)});
                p = database.update("Percent_Scales", cv, "_id = ?", new String[] {Integer.toString(scaleId)});
        }
        return p;
    }

    public int setScheduleColor(int courseId, int color) {
        ContentValues cv = new ContentValues();
        cv.put("ColorVal", color);

        int result;
        synchronized(lock) {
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
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseSemester(int courseId, long semesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", semesterId);

        int result;
        synchronized(lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public long moveCoursesToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            result = database.update("Courses", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long moveScheduleToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            result = database.update("CourseSchedule", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long moveGradeEventsToSemester(long oldSemesterId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        long result;
        synchronized(lock) {
            result = database.update("GradeEvent", cv, "semesterId = ?", new String[] {Long.toString(oldSemesterId)});
        }
        return result;
    }

    public long setGradeEventSemesterByCourse(long courseId, long newSemesterId) {
        ContentValues cv = new ContentValues();
        cv.put("semesterId", newSemesterId);

        synchronized(lock) {
            return database.update("GradeEvent", cv, "courseId = ?", new String[] {Long.toString(courseId)});
        }
    }

    public int setCourseRounded(int courseId, boolean rounded)
    {
        ContentValues cv = new ContentValues();
        cv.put("isRounded", rounded);

        int result;
        synchronized(lock) {
            result = database.update("Courses", cv, "_id = ?", new String[] {Integer.toString(courseId)});
        }
        return result;
    }

    public int setCourseTotalPoints(int courseId, int totalPoints) {
        ContentValues cv = new ContentValues();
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
        Cursor c = database.query(true, "Courses", new String[] {"isRounded"}, "_id=" + courseId,
                null, null, null, null, null);
        // null means no such course; callers must unbox with care.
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

        // 0 stands for both "no course" and a stored color of 0.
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
        // A null or NaN value is rejected with -1 and no write. Otherwise the return is the row
        // count (0 when no course has that id).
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
            // A NULL column reads as 0.0 rather than null.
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
        // Same rule as courses: null or NaN gives -1 and nothing is written.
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

        cv.put("isByPoints", byPoints);

        int result;
        synchronized (lock) {
            result = database.update("Categories", cv, "_id = ?", new String[] {Integer.toString(categoryId)});
        }
        return result;
    }

    public String getCourseTitle(int courseId)
    {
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
            // The column is read as text whatever type it was stored as; null means no such
            // course.
            String points = c.getString(0);
            c.close();
            return points;
        }
    }

    public int getFirstActiveCourseId()
    {
        // With no active course, or a null cursor, c.getInt(0) throws rather than returning a
        // sentinel; callers need at least one course where isRemoved = 0.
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

        Cursor c = database.query("Percent_Scales", new String[] {"scaleTitle"}, "scaleTitle = ?",
                new String[] {title}, null, null, null, null);
        if(c.getCount() > 0) {
            // A title already in use gets a count suffix: with two rows titled "Custom", the new
            // one becomes "Custom (3)". Only exact matches are counted, so "Custom (3)" itself is
            // not seen as a copy of "Custom".
            title = title + " (" + (c.getCount() + 1) + ")";
        }
        c.close();
        cv.put("scaleTitle", title);
        // items must hold at least 15 entries in letterGrades order (A+ first, F- last); fewer
        // throws IndexOutOfBoundsException after the title query has already run.
        cv.put("maxValue", items.get(0).getPercentMax());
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
            // The percent row is inserted first; if the GPA insert below fails, the percent row
            // stays behind with no GPA partner, and -1 is returned.
            long r = database.insert("Percent_Scales", null, cv);
            if(r < 0)
                return (int) r;
        }
        ContentValues cv2 = new ContentValues();

        cv2.put("scaleTitle", title);
        // For GPA rows, maxValue is the top GPA (the A+ value) rather than a separate maximum.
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
            // The GPA row gets its own autoincrement _id. The two ids only line up while both
            // tables have always been inserted together; updateScale, removeScale and restoreScale
            // all assume one id addresses both rows.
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

        cv.put("scaleTitle", title);
        cv.put("maxValue", items.get(0).getPercentMax());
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
            // update() returns the number of rows changed and never a negative count, so this
            // early return never fires; a scaleId matching no row still goes on to the GPA table.
            result = database.update("Percent_Scales", cv, "_id = ?", new String[]{Integer.toString(scaleId)});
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
        return result;

    }

    /*
    *   Sets isRemoved to True. Does not actually delete it
     */
    public int removeScale(int scaleId)
    {
        // remove the Percent Scale aspect
        ContentValues cv = new ContentValues();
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
        // If the scale being removed was the default, a new default is chosen before courses are
        // moved, so courses never point at a removed scale.
        if(defaultScaleId == scaleId) {
            defaultScaleId = Integer.valueOf(getFirstPercentScaleId());
            setDefaultScale(defaultScaleId);
        }
        ContentValues cv3 = new ContentValues();
        cv3.put("scaleId", defaultScaleId);
        synchronized(lock) {
            // Only courses on the removed scale are moved; r is the number of such courses, not
            // whether the scale rows changed.
            r = database.update("Courses", cv3, "scaleId = ?", new String[] {Integer.toString(scaleId)});
        }
        return r;
    }

    /**
     * Marks exactly one scale as default in both tables: every default flag is cleared first, so
     * at most one id ends up with isDefault = 1. An id matching no row leaves no default at all.
     */
    public void setDefaultScale(int defaultScaleId) {

        ContentValues cv = new ContentValues();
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
            // A course flagged as removed is put back on the default scale as it is read. If that
            // update changes no row or throws, the stored scaleId is returned anyway.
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

    public int getCourseScaleId(int courseId) {
        Cursor c = database.query("Courses", new String[] {"scaleId"}, "_id = ?",
                new String[] {Integer.toString(courseId)}, null, null, "_id DESC", "1");
        // -1 means no such course.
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

        // When several rows are flagged default, the one with the highest _id wins.
        Cursor c = database.query("Percent_Scales", new String[] {"_id"}, "isDefault = ?",
                new String[] {"1"}, null, null, "_id DESC", "1");

        // query() returns a cursor even when no row matches; on an empty result moveToFirst fails
        // and getString(0) throws.
        if(c != null) {
            c.moveToFirst();
        }
        else
            return null;
        String defaultScale = c.getString(0);
        c.close();
        return defaultScale;
    }

    public static final String[] categoryNames = new String[] {"Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance", "Participation", "Labs", "Lab Reports"};

    /**
     * Seventeen slots per scale: the title, then the max value, then one slot per entry of
     * letterGrades. A null marks a grade the scale does not use, e.g. F+ here.
     */
    public static final String[] gpaScaleValues = new String[] {"4-Point (Default)", "4", "4", "4", Double.toString(3.67),
            Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33),
            "1", Double.toString(0.67), null, "0", null};

    public static final String[] percentScaleValues = new String[] {"4-Point (Default)", "100", "97", "93", "90", "87", "83", "80",
            "77", "73", "70", "67", "63", "60", null, "0", null};

    /**
     * Without +/-, only A, B, C, D and F carry values.
     */
    public static final String[] GPA_4_NO_MODIFIER_SCALE = new String[] {"4-Point no +/- (Default)", "4", null, "4", null, null, "3",
            null, null, "2", null, null, "1", null, null, "0", null};

    public static final String[] GPA_4_POINT_NO_PM_VALUES = new String[] {"4-Point no +/- (Default)", "100", null, "90", null, null,
            "80", null, null, "70", null, null, "60", null, null, "0", null};

    public static final String[] honorsGpaValues = new String[] {"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17),
            Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17),
            Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};

    public static final String[] honorsPercentValues = new String[] {"Honors (Default)", "100", "97", "93", "90", "87", "83",
            "80", "77", "73", "70", "67", "63", "60", null, "0", null};

    public static final String[] apGpaValues = new String[] {"AP (Default)", "5", "5", "5", Double.toString(4.67),
            Double.toString(4.33), "4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67),
            Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};

    public static final String[] PERCENT_AP_SCALE = new String[] {"AP (Default)", "100", "97", "93", "90", "87", "83", "80",
            "77", "73", "70", "67", "63", "60", null, "0", null};

    /**
     * Order matches the items indices used by addScale and updateScale (0 = A+, 14 = F-).
     */
    public static final String[] letterGrades = new String[] {"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};

}
