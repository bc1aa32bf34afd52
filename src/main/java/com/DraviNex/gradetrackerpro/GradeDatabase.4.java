package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal", "WeakerAccess", "UnusedAssignment", "ConstantIfStatement"})
public class GradeDatabase {
    // Shared by all instances. Every insert and update takes it so writes run one at a time; reads
    // do not take it.
    public static final Object[] lock = {};
    public static final String[] categoryNames = {"Final", "Tests", "Quizzes", "Homework", "Projects",
        "Attendance", "Participation", "Labs", "Lab Reports"};
    // Element 0 is the label shown for the scale. A null entry leaves that position with no value.
    // The order of the entries must stay the same in all three arrays.
    public static final String [] gpaScaleValues = {"4-Point (Default)", "4", "4", "4", Double.toString(3.67),
            Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2",
            Double.toString(1.67), Double.toString(1.33), "1", Double.toString(0.67), null, "0", null};
    public static final String [] GPA_4_POINT_NO_PM_VALUES = {"4-Point no +/- (Default)", "100", null, "90",
            null,null, "80", null, null, "70", null, null, "60", null, null, "0", null};
    public static final String [] apGpaValues = {"AP (Default)", "5", "5", "5", Double.toString(4.67),
            Double.toString(4.33), "4", Double.toString(3.67), Double.toString(3.33), "3",
            Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
    private final Context context;
    private SQLiteDatabase database;
    private static final ArrayList<GradeScale> defaultScales = Utilities.getGradeScale();

    // Returns only scales not marked removed, or null when there are none rather than an empty
    // list. The id is read from the first column of the table.
    public ArrayList<Career> getGpaScales() {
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
        Career tempScale = new Career();
        for (int i = 0; i < cursor.getCount(); i++) {
            tempScale = new Career();
            tempScale.setId(cursor.getInt(0));
            tempScale.setTitle(cursor.getString(cursor.getColumnIndex("scaleTitle")));
            tempScale.setMaxValue(cursor.getDouble(cursor.getColumnIndex("maxValue")));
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

    // Same contract as getGpaScales, applied to the Percent_Scales table: null when empty, and
    // grade columns left unset where the row holds null.
    public ArrayList<PercentScale> getPercentScales() {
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
    
    // Looks up by id without checking isRemoved, so removed scales still resolve to their title.
    // Returns null when the id is unknown.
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

    // Unlike the scale getters, an empty list is returned when the course has no live categories.
    // Rows come back in ascending _id order.
    public ArrayList<Category> getCategories(int courseId) {
        Cursor cursor = database.query("Categories", new String[]{"_id", "courseId", "categoryName",
                "weightPercent", "isByPoints", "extraCredit", "CoursePoints"}, "courseId = ? AND isRemoved = ?",
                new String[]{Integer.toString(courseId), "0"}, null, null, "_id ASC", null);
        if (cursor == null)
            return null;
        if (cursor.getCount() < 1) {
            cursor.close();
            return new ArrayList<>();
        }
        cursor.moveToFirst();
        ArrayList<Category> categories = new ArrayList<>();
        Category category;
        for (int i = 0; i < cursor.getCount(); i++) {
            // isByPoints is stored as an integer, and any value above zero counts as true.
            category = new Category(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getDouble(3), cursor.getInt(4) > 0, cursor.getDouble(5),
                    cursor.getInt(6));
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    public Double getTotalWeight(int courseId, int categoryId) {
        // Rows are distinct on categoryId, so each category with a live, undropped grade in the
        // course adds its weight once, however many grades it holds. Example: grades in categories
        // 3, 3 and 5 with weights 20 and 30 give 50.
        Cursor cursor = database.query(true, "Grades", new String[]{"categoryId"}, "courseId = ? AND isRemoved = ? "
                + "AND isDropped = ?", new String[]{Integer.toString(courseId), "0", "0"}, null,
                null, "courseId ASC", null);
        // With no live, undropped grades in the course the result is null, not zero, even if
        // categoryId itself has a weight.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        if (cursor != null) {
            cursor.moveToFirst();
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
            totalWeight += getCategoryWeight(temp);
            if (temp == categoryId)
                isNewCategory = false;
            cursor.moveToNext();
        }
        // The category being edited is always counted, so a first grade in a new category still
        // adds its weight. Example: existing total 50, new category weighing 25, result 75.
        if (isNewCategory)
            totalWeight += getCategoryWeight(categoryId);
        cursor.close();
        return totalWeight;
    }

    // Does not filter on isRemoved, so a removed category can still be loaded by id. Only id,
    // course, name and weight are filled in.
    public Category getCategory(int categoryId) {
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
        Category category = new Category(id, cId, name, weightPercent);
        cursor.close();
        return category;
    }

    // The Category built here carries no id; callers must keep categoryId themselves if they need
    // it.
    public Category getCategoryWithExtraCredit(int categoryId) {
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
        Category category = new Category(cId, name, weightPercent, extraCredit);
        cursor.close();
        return category;
    }

    // Returns the name of the category with this id, whether or not it has been removed.
    public String getCategoryName(int categoryId) {
        Cursor cursor = database.query("Categories", new String[]{"categoryName"}, "_id = ?",
            new String[]{Integer.toString(categoryId)}, null, null, "_id ASC", null);
        String rtn = null;
        if (cursor != null) {
            cursor.moveToFirst();
            rtn = cursor.getString(0);
        }

        return rtn;
    }

    // Returns -1.0 when no category has this id, so callers can tell a missing category from a
    // weight of zero.
    public double getCategoryWeight(int categoryId) {
        Cursor cursor = database.query("Categories", new String[]{"weightPercent"}, "_id = ?",
                new String[]{Integer.toString(categoryId)}, null, null, "_id ASC", null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return -1.0;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        double weightPercent = cursor.getDouble(0);
        cursor.close();
        return weightPercent;
    }

    // Returns the new row id, or -1 if SQLite rejects the insert.
    public long insertCategory(int courseId, String categoryName, double weight, int coursePoints,
                               boolean isByPoints) {
        System.out.println("Adding category to DB");
        ContentValues values = new ContentValues();
        values.put("courseId", courseId);
        values.put("categoryName", categoryName);
        values.put("weightPercent", weight);
        values.put("CoursePoints", coursePoints);
        values.put("isByPoints", isByPoints);
        long categoryId;
        synchronized (lock) {
            categoryId = database.insert("Categories", null, values);
        }
        return categoryId;
    }

    // Returns the number of rows changed; 0 means no category had this id. extraCredit is not
    // written here, so it keeps its stored value.
    public int updateCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("courseId", category.getCourseId());
        values.put("categoryName", category.getName());
        values.put("weightPercent", category.getWeight());
        values.put("isByPoints", category.isByPoints());
        values.put("CoursePoints", category.getCoursePoints());

        int rows = 0;
        synchronized (lock) {
            rows = database.update("Categories", values, "_id = ?",
                new String[]{Integer.toString(category.getId())});
        }
        return rows;
    }

    // Copies the category's id, name and weight into every grade of that category, removed grades
    // included, so grade rows keep matching the category after it is edited.
    public int updateGradeWeights(Category category) {
        ContentValues values = new ContentValues();
        values.put("categoryId", category.getId());
        values.put("categoryName", category.getName());
        values.put("weight", category.getWeight());

        int rows = 0;
        synchronized (lock) {
            rows = database.update("Grades", values, "categoryId = ?",
                    new String[]{Integer.toString(category.getId())});
        }
        return rows;
    }

    // Soft delete: the row stays in the table, and the isRemoved = 0 filters in the readers hide
    // it. Grades in the category are left untouched; removeGradesByCategory handles those.
    public void removeCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("isRemoved", "1");
        synchronized (lock) {
            database.update("Categories", values, "_id = ?",
                    new String[]{Integer.toString(category.getId())});
        }
    }

    // The row id from SQLite is narrowed to int, and -1 signals a failed insert.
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
        // Stored as a percentage: a score of 45 out of 50 gives 90. Because these are doubles, a
        // total of zero yields Infinity, or NaN when the score is also zero, rather than an
        // exception.
        values.put("percentGrade", score / totalPoints * 100);
        values.put("weight", weight);
        values.put("date", displayDate);
        values.put("sortDate", sortDate);
        values.put("notes", notes);
        values.put("isDropped", isDropped);
        int id;
        synchronized (lock) {
            id = (int) database.insert("Grades", null, values);
        }
        return id;
    }

    // Rewrites every column of the grade, so callers must pass all of its current values, not only
    // the ones that changed.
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
        // Recomputed on every edit so the stored percentage always matches the score and outOf
        // written in the same update.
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

    // Loads a grade by id even if it has been removed.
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
        // Both values are read together if either column holds a value, so callers see a null
        // score and outOf only when both are absent.
        if (!cursor.isNull(cursor.getColumnIndex("score")) ||
                !cursor.isNull(cursor.getColumnIndex("outOf"))) {
            score = cursor.getDouble(cursor.getColumnIndex("score"));
            outOf = cursor.getDouble(cursor.getColumnIndex("outOf"));
        }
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

    // Latest means the highest _id among grades not removed, not the most recent date.
    public Grade getLatestGrade() {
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
        Grade g = new Grade(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2),
                cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5) > 0, cursor.getInt(6),
                cursor.getInt(7), cursor.getString(8));
        cursor.close();
        return g;
    }

    // Returns a fixed placeholder text instead of null when no grade exists, so callers cannot use
    // null to detect an empty table.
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
        return "no grade found";
    }

    // Soft delete: the grade is only flagged, so getGrade by id still finds it.
    public void removeGrade(int gradeId) {
        ContentValues values = new ContentValues();
        values.put("isRemoved", "1");
        synchronized (lock) {
            database.update("Grades", values, "_id = ?", new String[]{Integer.toString(gradeId)});
        }
    }

    // Flags every grade in the category, including dropped ones, as removed.
    public void removeGradesByCategory(int categoryId) {
        ContentValues values = new ContentValues();
        values.put("isRemoved", "1");
        synchronized (lock) {
            database.update("Grades", values, "categoryId = ?", new String[]{Integer.toString(categoryId)});
        }
    }
}
