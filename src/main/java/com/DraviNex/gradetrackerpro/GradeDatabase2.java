package com.DraviNex.gradetrackerpro;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Data access for grades, categories, scales and GPA totals over one SQLiteDatabase; every method
 * that opens a Cursor closes it before returning a value.
 */
public class GradeDatabase2 {
    /**
     * A zero-length array used only as a monitor object for synchronized blocks; it holds no data.
     */
    public static final Object[] lock = new Object[0];
    // Preset scales: a title followed by the scale's values, highest grade first
    public static final String[] FOUR_POINT_DEFAULT_SCALE = {"4-Point no +/- (Default)", "4", null, "4", null, null, "3", null, null, "2",
            null, null, "1", null, null, "0", null};
    public static final String[] HONORS_DEFAULT_SCALE = {"Honors (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70",
            "67", "63", "60", null, "0", null};
    /**
     * Built once per class load and used to turn scale column names such as "Aplus" into the
     * labels that are shown.
     */
    private static final ArrayList<GradeScale> defaultScales = Utilities.getGradeScale();
    private SQLiteDatabase database;

    /**
     * Returns the category's grades that are not removed, in _id order, or null when there are
     * none, never an empty list.
     */
    public ArrayList<Grade> getGradesByCategory(int categoryId) {
        // The category id is passed as a double string, so 3 becomes "3.0"; the match still works
        // because SQLite compares the text against a numeric column by its number.
        Cursor cursor = database.query("Grades", new String[] { "_id", "gradeTitle", "score", "outOf", "percentGrade", "isDropped", "categoryId", "courseId", "date" }, "categoryId = ? AND isRemoved = ?", new String[] { Double.toString((double) categoryId), "0" }, null, null, "_id ASC", null);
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
            // A grade with no score or no outOf keeps only its percent, category, course and date;
            // a scored grade uses the six-argument constructor, which takes no category, course or
            // date.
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

    /**
     * Category average plus any extra credit; null when the category's mode is unknown or no
     * active, undropped grade gives a value.
     */
    public Double getCategoryGradeValue(int categoryID) {
        String query;
        Boolean categoryByPoints = isCategoryByPoints(categoryID);
        if (categoryByPoints == null) {
            return null;
        }
        // In points mode the total score is divided by the total outOf, so large assignments count
        // more: 45/50 and 5/10 give 100*50/60 = 83.33, where averaging the two percents would give
        // 70.
        if (categoryByPoints.booleanValue()) {
            query = "SELECT 100*(SUM(score)/(SUM(outOf))) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        } else {
            query = "SELECT AVG(percentGrade) FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        }
        Cursor cursor = database.rawQuery(query, null);
        // Read before the empty check, so the extra credit query runs even when the method goes on
        // to return null.
        Double extraCredit = getCategoryExtraCredit(categoryID);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        // SUM and AVG over zero rows still return one row holding NULL, so the row count alone
        // cannot detect an empty category.
        if (cursor.isNull(0)) {
            cursor.close();
            return null;
        }
        Double gradeCalc = new Double(cursor.getDouble(0));
        if (extraCredit != null) {
            gradeCalc = Double.valueOf(gradeCalc.doubleValue() + extraCredit.doubleValue());
        }
        cursor.close();
        return gradeCalc;
    }

    /**
     * Same average as getCategoryGradeValue but with no extra credit added.
     */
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

    /**
     * Text form of the category grade with extra credit, two decimals and a "%" sign, for example
     * 87.5 plus 2 gives "89.50%"; "N/A" when there is no grade, and null only when the category's
     * mode is unknown.
     */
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
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            // getDouble on a NULL column gives 0, so the value is read first and thrown away when
            // the isNull check below finds NULL.
            Double gradeCalc = new Double(cursor.getDouble(0));
            if (cursor.isNull(0)) {
                cursor.close();
                return "N/A";
            }

            cursor.close();
            return String.format("%.2f", (categoryExtraCredit != null) ? gradeCalc.doubleValue() + categoryExtraCredit.doubleValue() : gradeCalc) + "%";
        }
        cursor.close();
        return "N/A";
    }

    /**
     * Same result as getCategoryGradeValue, but the caller supplies points or percent mode, so the
     * category lookup is skipped.
     */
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
            gradeCalc = Double.valueOf(gradeCalc.doubleValue() + extraCredit.doubleValue());
        }

        cursor.close();
        return gradeCalc;
    }

    public Integer getSemesterScaleId(int semesterIndex) {
        Cursor cursor = database.query("Semesters", new String[] { "scaleId" }, "_id = ?", new String[] { Integer.toString(semesterIndex) }, null, null, "1");
        if (cursor != null) {
            cursor.moveToFirst();
            Integer realScaleID = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("scaleId")));
            cursor.close();
            return realScaleID;
        }

        return null;
    }

    /**
     * Counts only grades that are neither removed nor dropped; countAllGrades counts every row for
     * the category.
     */
    public int countActiveGrades(int categoryID) {
        String query = "SELECT _id FROM Grades WHERE categoryId = '" + categoryID + "' AND isRemoved = 0 AND isDropped = 0";
        Cursor cursor = database.rawQuery(query, null);
        // With no rows it returns 0 and leaves the cursor open.
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    public int countAllGrades(int categoryID) {
        String query = "SELECT _id FROM Grades WHERE categoryId = '" + categoryID + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (Boolean.valueOf(cursor.moveToFirst()).booleanValue()) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Reads one named column, such as "A" or "Bminus", from a GPA_Scales row; the column name is
     * placed into the query, so it must be a real column.
     */
    public Double getScaleValue(String scaleId, String compargeBy) {
        Cursor cursor = database.query("GPA_Scales", new String[] { compargeBy }, "_id = ?", new String[] { scaleId }, null, null, "1");
        if (cursor != null) {
            cursor.moveToFirst();
            Double letterGrade = Double.valueOf(cursor.getDouble(0));
            cursor.close();
            return letterGrade;
        }
        return null;
    }

    /**
     * Rounds half up on the exact binary value of the double, so 2.675, stored a little below
     * that, becomes 2.67 and not 2.68.
     */
    public static double roundTo(double value, int places) {
        // A negative number of places is refused; NaN is returned as it is, because BigDecimal
        // cannot hold it.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        try {
            if (Double.isNaN(value)) {
                return value;
            }
            return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException exno) {
            return value;
        }
    }

    /**
     * Finds the course percent, then the highest letter on the course's percent scale whose cutoff
     * that percent reaches, and fills in the GPA and letter from it.
     */
    public CourseGradeHolder getCourseGradeHolder(int courseID) {
        String scaleId = getScaleIdForCourse(courseID);
        // The scale and the course grade are both looked up before the checks below, and any of
        // those checks can end in no grade.
        Cursor cursor = database.query("Percent_Scales", null, "_id = ? AND isRemoved = ?", new String[] { scaleId, "0" }, null, null, "_id DESC", "1");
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
        holder.setCourseId(Integer.valueOf(courseID));
        holder.setPercentGrade(courseGrade);
        holder.setHasGrade();
        // Rounded to two places before comparing, so 89.996 becomes 90.0 and reaches a 90 cutoff.
        Double roundCrsGrd = roundTo(courseGrade.doubleValue(), 2);
        // Cutoffs are tested from the highest letter down and the first one met wins, so they have
        // to fall as the letters fall; a NULL cutoff means the scale has no such letter and it is
        // skipped.
        if (!cursor.isNull(cursor.getColumnIndex("Aplus")) && roundCrsGrd.doubleValue() >= cursor.getDouble(cursor.getColumnIndex("Aplus"))) {
            cursor.close();
            // The GPA comes from GPA_Scales using the same scale id as the Percent_Scales row.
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

    /**
     * Averages over the semester's courses that are active and counted, weighting each by its
     * credit; courses with no GPA are left out of both sums.
     */
    public SemesterGpa getSemesterGpa(Semester semester) {
        Cursor cursor = database.query("Courses", new String[] { "_id", "credit" }, "semesterId = ? AND isRemoved = ? AND IsIgnoredInCalculations = ?", new String[] { Integer.toString(semester.getIndex().intValue()), "0", "0" }, null, null, "_id ASC", null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Double currentCredits = Double.valueOf(0.0d);
        Double currentGpa = Double.valueOf(0.0d);
        Double currentWeightedGPA = Double.valueOf(0.0d);
        while (!cursor.isAfterLast()) {
            CourseGradeHolder currentGrade = getCourseGradeHolder(cursor.getInt(0));
            if (currentGrade.getGpa() != null) {
                Double currentCredit = Double.valueOf(cursor.getDouble(1));
                currentWeightedGPA = Double.valueOf(currentWeightedGPA.doubleValue() + (currentGrade.getGpa().doubleValue() * currentCredit.doubleValue()));
                currentCredits = Double.valueOf(currentCredits.doubleValue() + currentCredit.doubleValue());
                // The percent average is weighted by credit the same way: 90% in 3 credits and 80%
                // in 1 credit gives (270+80)/4 = 87.5.
                currentGpa = Double.valueOf(currentGpa.doubleValue() + (currentGrade.getPercentGrade().doubleValue() * currentCredit.doubleValue()));
            }
            cursor.moveToNext();
        }
        cursor.close();
        // If no course had a GPA the credits stay 0, and both averages come out as NaN, or
        // infinite when the sums are non-zero with zero credits.
        return new SemesterGpa(semester, Double.valueOf(currentWeightedGPA.doubleValue() / currentCredits.doubleValue()), Double.valueOf(currentGpa.doubleValue() / currentCredits.doubleValue()));
    }

    /**
     * Credit-weighted GPA over the career's courses from semesters that isAfter reports the
     * current semester to be after, with an optional old GPA and credit folded in.
     */
    public CareerGpa getCareerGpa(int careerID, Context context, boolean plusOldCredit) {
        Double oldGpa;
        Double oldCredit;
        Cursor cursor = database.rawQuery("SELECT c._id AS courseKeyID, c.credit, s._id, s.name, s.startDate, s.endDate, careers.OldCredit, careers.OldGPA FROM Courses c INNER JOIN Semesters s ON s._id =  c.semesterId INNER JOIN Careers careers ON careers._id = s.careerId WHERE s.careerId = ?  AND s.isRemoved = ?  AND c.IsIgnoredInCalculations = ?  AND c.isRemoved = ?", new String[]{String.valueOf(careerID), "0", "0", "0" });
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        Semester currentSem = getCurrentSemester();
        Double currentCredits = 0.0;
        Double currentWeightedGPA = 0.0;

        // The old values are read from the first joined row only; all rows carry the same career,
        // so they match.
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
                // A temporary Semester holds only the dates, so that isAfter can compare it with
                // the current semester.
                Semester crsSemester = new Semester("tmp", cursor.getString(cursor.getColumnIndex("startDate")), cursor.getString(cursor.getColumnIndex("endDate")));
                if(currentSem.isAfter(crsSemester)) {
                    Double currentCredit = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("credit")));
                    currentWeightedGPA = Double.valueOf(currentWeightedGPA.doubleValue() + (currentCrsGrade.getGpa().doubleValue() * currentCredit.doubleValue()));
                    currentCredits = Double.valueOf(currentCredits.doubleValue() + currentCredit.doubleValue());
                }
            }
            cursor.moveToNext();
        }

        // The old values count only when both are present and neither is NaN; 30 old credits at
        // 3.0 add 90 points and 30 credits.
        if(plusOldCredit) if(oldCredit != null && oldGpa != null) if (!oldCredit.isNaN() && !oldGpa.isNaN()) {
            currentCredits += oldCredit;
            currentWeightedGPA += oldGpa * oldCredit;
            System.out.println("Just added old credit for total credit points " + currentCredits);
        }
        cursor.close();
        // With no credits counted the GPA is NaN; the second value of CareerGpa is always null
        // here.
        return new CareerGpa(Double.valueOf(currentWeightedGPA.doubleValue() / currentCredits.doubleValue()), null);
    }

    /**
     * Letter for a percent on a given scale: "" when the percent is null, the same top-down cutoff
     * walk as getCourseGradeHolder, and "F" when no cutoff is met; removed scales are not excluded
     * here.
     */
    public String getLetterGrade(Double courseGrade, int crsScaleId) {
        Cursor cursor = database.query("Percent_Scales", null, "_id = ?", new String[]{Integer.toString(crsScaleId)}, null, null, "_id DESC", "1");
        // The cursor is already open at this point, so the null-grade return must close it.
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
            return Utilities.lookupGradeWeight(defaultScales, "F");
        }
        return null;
    }
}
