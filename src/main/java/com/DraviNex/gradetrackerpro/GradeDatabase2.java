package com.DraviNex.gradetrackerpro;
import android.content.Context;

/**
 * Data access for grades, categories, scales and GPA totals over one SQLiteDatabase; every method
 * that opens a Cursor closes it before returning a value.
 * It is GradeDatabase under a second name: every method is inherited from it.
 */
public class GradeDatabase2 extends GradeDatabase {

    public GradeDatabase2(Context context) {
        super(context);
    }
}
