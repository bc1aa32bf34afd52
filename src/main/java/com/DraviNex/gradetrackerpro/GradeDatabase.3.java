package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

// Course, semester and grade-score queries and updates.
public class GradeDatabase{

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< CONSTANTS >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    // Default category names

    public static final String[] categoryNames = new String[]{
            "Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance",
            "Participation", "Labs", "Lab Reports"
    };

    // Grading scale names and values
    public static final String[] gpaScaleValues = new String[]{
            "4-Point (Default)", "4", "4",
            "4", Double.toString(3.67), Double.toString(3.33), "3",
            Double.toString(2.67), Double.toString(2.33), "2",
            Double.toString(1.67), Double.toString(1.33), "1",
            Double.toString(0.67), null, "0", null
    };

    /**
     * Each percent scale lines up entry by entry with its GPA scale: entry 0 is the name, and a
     * null marks a step the scale does not use.
     */
    public static final String[] percentScaleValues = new String[]{
            "4-Point (Default)", "100", "97",
            "93", "90", "87", "83", "80", "77",
            "73", "70", "67", "63", "60", null,
            "0", null
    };

    public static final String[] GPA_4_NO_MODIFIER_SCALE = new String[]{
            "4-Point no +/- (Default)", "4", null,
            "4", null, null, "3", null, null,
            "2", null, null, "1", null,
            null, "0", null

    };

    public static final String[] honorsGpaValues = new String[]{
            "Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17),
            Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83),
            "2.5", Double.toString(2.17), Double.toString(1.83), "1.5",
            Double.toString(1.17), null, "0", null
    };

    public static final String[] honorsPercentValues = new String[]{
            "Honors (Default)", "100", "97",
            "93", "90", "87", "83", "80", "77",
            "73", "70", "67", "63", "60", null,
            "0", null
    };

    public static final String[] apGpaValues = new String[]{
            "AP (Default)", "5", "5", "5",
            Double.toString(4.67), Double.toString(4.33), "4", Double.toString(3.67),
            Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2",
            Double.toString(1.67), null, "0", null
    };

    public static final String[] PERCENT_AP_SCALE = new String[]{
            "AP (Default)", "100", "97",
            "93", "90", "87", "83", "80", "77",
            "73", "70", "67", "63", "60", null,
            "0", null
    };


    /**
     * Fifteen letters, which is two fewer than the seventeen entries of each scale array.
     */
    public static final String[] letterGrades = new String[]{
            "A+", "A", "A-", "B+", "B", "B-",
            "C+", "C", "C-", "D+", "D", "D-", "F+",
            "F", "F-",
    };


    // Database objects
    private SQLiteDatabase database;
    private DatabaseHelper helper;
    private final Context context;
    /**
     * A shared static lock: writes from every instance are serialised on it. Reads are not.
     */
    public static final Object[] lock = new Object[0];


    /**
     *
     * @return The id of the first non-removed percent scale.
     */
    public String getFirstPercentScaleId(){

        String[] columns = {"_id"};
        String scaleId = null;
        // The limit of "1" with ascending _id picks the lowest non-removed scale id.
        Cursor cursor = database.query("Percent_Scales", columns, "isRemoved = ?", new String[]{"0"}, null, null, "_id ASC", "1");

        // query returns a cursor even for no rows, so moveToFirst on an empty result fails and
        // getString(0) throws. This check does not cover an empty table.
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
        newValues.put("title", title);
        newValues.put("year", year);
        newValues.put("season", season);
        newValues.put("semesterId", semesterId);
        newValues.put("credit", credit);
        newValues.put("ColorVal", color);
        newValues.put("instructorName", instructorName);
        newValues.put("location", location);
        // ContentValues stores the boolean, and SQLite keeps it as 1 or 0. isCoursePointsMode
        // reads it back with "> 0".
        newValues.put("IsCoursePointsMode", isCoursePointsMode);
        newValues.put("startDate",startDate);
        newValues.put("endDate",endDate);
        newValues.put("IsIgnoredInCalculations",ignoredInCalculations);


        // Update the Values
        synchronized (lock) {
            // The id is joined into the where clause, not bound as an argument. An id of 0 or a
            // missing row updates nothing and returns false.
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
            // Every course of the semester gets the same dates, removed courses included, since
            // isRemoved is not filtered.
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
        newValues.put("isRemoved", "1");
        synchronized (lock){
            // A soft delete: the row stays and every read that filters isRemoved = 0 stops
            // returning it.
            database.update("Courses", newValues, "_id = ?", new String[]{Integer.toString(index)});
        }

    }

    public int insertSemester(String name, String start, String end){

        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("startDate", start);
        values.put("endDate", end);

        // Insert the Values
        synchronized (lock) {
            // database.insert returns -1 on failure, and the narrowing cast keeps it as -1. Row
            // ids above Integer.MAX_VALUE would wrap.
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
            updatedRows = database.update("Semesters", values,
                    "_id = ?", new String[]{Long.toString(id)});
        }

        return  updatedRows;
    }

    public long removeSemester(long id){
        // * Put values to be inserted
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("isRemoved", 1);

        long updatedRows;

        // Update the Values
        synchronized (lock) {
            // Sets the removed flag only; isCurrent is left alone, so getCurrentSemester, which
            // also checks isRemoved, skips a removed current semester.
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
        Cursor cursor = database.query("Semesters", columns, "_id = ?", new String[]{Long.toString(id)}, null, null, "_id ASC", null);

        if (cursor == null){
            return null;
        }

        // The cursor is closed only when a row is found. For no match, null is returned with the
        // cursor still open.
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
        // Ordering by _id DESC with a limit of 1 picks the newest row when several are marked
        // current.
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

    /**
     * Two separate locked blocks with no transaction between them. If the second update matches no
     * row, no semester is left current.
     */
    public long setCurrentSemester(long semesterId){

        // Remove previous active status
        ContentValues values = new ContentValues();
        values.put("isCurrent", false);

        synchronized (lock) {
            // Clears every current flag first, removed semesters included, so at most the target
            // is current afterwards.
            database.update("Semesters", values, "isCurrent=?", new String[]{"1"});
        }

        // Set the desired semester to be active
        values.clear();
        values.put("isCurrent", true);

        synchronized (lock) {
            // Returns the number of rows set current, 0 when the id does not exist.
            return database.update("Semesters", values, "_id=?", new String[]{String.valueOf(semesterId)});
        }

    }

    /**
     * Makes the lowest-id non-removed semester current. Returns -1 when none exists, else the row
     * count from setCurrentSemester.
     */
    public long activateFirstSemester(){

        String[] columns = {"_id"};
        long semesterId;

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
        // Null columns selects every column; only the row count is used.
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
    public ArrayList<CourseData> getCoursesInCurrentSemester(){

        Semester semester = getCurrentSemester();
        String[] columns = new String[]{"_id", "title", "semesterId", "credit", "ColorVal"};
        CourseData currentCourse;
        // getCurrentSemester returns null when no semester is current, and semester.getIndex()
        // would then throw.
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

        ArrayList<CourseData> courseDataList = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++){

            // Every course shares the current semester's id, so this looks up the same semester
            // once per row.
            Semester itemSemester = getSemesterById(cursor.getInt(cursor.getColumnIndex("semesterId")));

            currentCourse = new CourseData(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")),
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
        // Unlike the list queries, removed courses are not filtered here, so positions count
        // removed rows too.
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

        // Stops at the first match. If courseId is absent, the result equals the row count, not
        // -1.
        for (int i = 0; i < cursor.getCount(); i++){

            currentCourseId = cursor.getInt(0);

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

    public Category[] getCourseArrayInCurrentSemester(){

        Semester semester = getCurrentSemester();
        String[] columns = new String[]{"_id", "title", "credit", "scaleId", "ColorVal", "IsIgnoredInCalculations"};
        Category currentCourse;
        Cursor cursor = database.query("Courses", columns, "semesterId = ? AND isRemoved = ?", new String[]{Integer.toString(semester.getIndex()), "0"}, null, null, "_id ASC", null);

        // Unlike the other queries there is no null check on the cursor before getCount.
        if (cursor.getCount() < 1){

            cursor.close();

            return null;

        }

        if (cursor != null){
            cursor.moveToFirst();
        }

        Category[] courses = new Category[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++){

            // Runs a full grade calculation per course, with several queries each, inside the
            // loop.
            Double courseGrade = getCourseGrade(cursor.getInt(cursor.getColumnIndex("_id")));
            // A null courseGrade is passed straight through to getLetterGrade.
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
        // Removed courses are counted too, unlike countCoursesInSemester.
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
        // The id is joined into the where clause. The distinct flag has no effect on a lookup by
        // _id.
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

        // Dropped and removed grades are left out. Scores are read as doubles, so a null score
        // counts as 0.0.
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

        // Uses the same filter as getTotalScore so that points earned and points possible cover
        // the same grades.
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

        // Extra credit is always included. Rounding follows the course's own setting.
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

        Cursor cursor = database.query("Categories", columns, "courseId= ? AND isRemoved = ?", new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);

        if(cursor==null){
            return null;
        }

        if (cursor.getCount() < 1){

            cursor.close();
            return null;

        }

        cursor.moveToFirst();

        // The Boolean is unboxed here, so a course with categories but no Courses row would throw
        // on a null return.
        if (isCoursePointsMode(courseId)){
            //* Points Mode

            Double totalPointsScored = 0.0, totalPointsPossible = 0.0, totalExtraCredit = 0.0;
            for(int i = 0; i < cursor.getCount(); i++){
                totalPointsScored += getTotalScore(cursor.getInt(0));
                totalPointsPossible += getTotalOutOf(cursor.getInt(0));
                cursor.moveToNext();
            }

            if(includeExtraCredit){
                totalExtraCredit += getCourseExtraCredit(courseId);
            }

            // With no possible points, 0/0 gives NaN and null is returned. Positive earned points
            // over zero possible gives Infinity, not NaN, and is returned as is.
            if (Double.isNaN((totalPointsScored+totalExtraCredit)/totalPointsPossible))
                return null;
            else {

                // Example: 45 scored plus 2 extra credit over 50 possible gives (45 + 2) * 100 /
                // 50 = 94.0.
                Double percent = (totalPointsScored + totalExtraCredit) * 100 / totalPointsPossible;

                return (rounded ? (double) Math.round(percent) : percent);
            }

        }
        else{
                // * Weighted Mode
                    // * Find category weighted grade

            Double totalGrade = 0.0, extraCreditGrade = 0.0;
            Double totalWeight = 0.0;

            if(includeExtraCredit){
                extraCreditGrade += getCourseExtraCredit(courseId);
            }

            // Categories with no grade are skipped with their weight, so the rest are
            // renormalised. Example: 90 at weight 40 and 80 at weight 60 give (3600 + 4800) / 100
            // = 84.0.
            for(int i =0; i < cursor.getCount(); i++){

                Double categoryGrade = getCategoryGradeValue(cursor.getInt(0));
                Double categoryWeight = cursor.getDouble(1);

                if(categoryGrade != null) {
                    totalGrade += categoryGrade * categoryWeight;
                    totalWeight += categoryWeight;
                }

                cursor.moveToNext();
            }

            // Only this branch closes the cursor. The points-mode branch returns without closing
            // it.
            cursor.close();


            if (Double.isNaN((totalGrade/totalWeight)+extraCreditGrade)){
                return null;
            }
            else {

                // Extra credit is added after dividing, as percentage points, while in points mode
                // it is added to the points scored.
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
        // Only the unboxing matters here; a null return throws a NullPointerException before any
        // score is summed.
        isCoursePointsMode(courseId).booleanValue();

        Double totalScore = 0.0, extraCredit = 0.0;
        for(int i = 0; i < cursor.getCount(); i++){
            totalScore += getTotalScore(cursor.getInt(0));
            cursor.moveToNext();
        }

        // extraCredit stays 0.0 in this check, so NaN can only come from the summed scores. The
        // course's extra credit is added after the check.
        if (Double.isNaN(totalScore+extraCredit)){
            cursor.close();
            return null;

        }
        else {
            cursor.close();
            return (includeExtraCredit ? totalScore + getCourseExtraCredit(courseId) : totalScore);
        }


    }

    public String formatCourseScore(int courseId, boolean includeExtraCredit){

        // A null score would print as "null", since %.1f with a null argument writes "null"
        // instead of throwing.
        return String.format("%.1f", calculateCourseScore(courseId, includeExtraCredit));

    }

    public String formatCourseTotalOutOf(int courseId){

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
            totalOutOf += getTotalOutOf(cursor.getInt(0));
            cursor.moveToNext();
        }

        // The cursor is closed only on the NaN path. The normal return leaves it open.
        if (Double.isNaN(totalOutOf)){
            cursor.close();
            return null;

        }
        else {
            return totalOutOf;
        }
    }

    /**
     * @return the course's score (with extra credit) over its total points, e.g. "45.0 / 50.0"
     */
    public String getCourseScoreLabel(int courseId){

        String totalOutOf = formatCourseTotalOutOf(courseId);
        return formatCourseScore(courseId, true) + " / " + totalOutOf;

    }

    /**
     * Gets the course grade rounded to a whole number.
     * @param courseId
     * @return 0.0 if the grade can't be calculated
     */
    public Double getRoundedCourseGrade(int courseId){

        // A null grade makes Math.round unbox null and throw; the catch turns any RuntimeException
        // into 0.0.
        Double grade = getCourseGrade(courseId);
        Double roundedGrade;

        try{
            roundedGrade = (double) Math.round(grade);
        }catch(RuntimeException e){
            e.printStackTrace();
            roundedGrade = 0.0;
        }


        return roundedGrade;
    }

    /**
     * Weighted grade with one category left out; categories whose grade is null add neither grade
     * nor weight. If every remaining grade is null, 0.0/0.0 is NaN and null is returned.
     */
    public Double getGradeExcludingCategory(int courseId, int categoryId){

        String[] columns = {"_id", "weightPercent", "extraCredit"};
        // The single bound id makes NOT IN (?) a plain inequality against one category. Null is
        // returned when no other non-removed category exists.
        Cursor cursor = database.query("Categories", columns, "courseId= ? AND _id NOT IN (?) AND isRemoved = ?", new String[]{Integer.toString(courseId), Integer.toString(categoryId), "0"}, null, null, "_id ASC", null);

        if(cursor.getCount() < 1){
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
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

        // NaN comes only from 0.0/0.0 here (total weight zero), so a course whose categories all
        // lack grades yields null instead of a number.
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
        // Sorts by date(startDate). Values SQLite cannot parse give NULL, which sorts first in
        // ascending order.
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



}
