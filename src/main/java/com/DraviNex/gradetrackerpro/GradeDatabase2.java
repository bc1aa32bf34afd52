package com.DraviNex.gradetrackerpro;
import android.content.Context;

/**
 * Data access for grades, categories, scales and GPA totals over one SQLiteDatabase; every method
 * that opens a Cursor closes it before returning a value.
 * It is GradeDatabase under a second name: every method is inherited from it.
 */
public class GradeDatabase2 extends GradeDatabase {
    /**
     * A zero-length array used only as a monitor object for synchronized blocks; it holds no data.
     */
    public static final Object[] lock = DatabaseLock.lock;
    // Preset scales: a title followed by the scale's values, highest grade first
    public static final String[] FOUR_POINT_DEFAULT_SCALE = {"4-Point no +/- (Default)", "4", null, "4", null, null, "3", null, null, "2",
            null, null, "1", null, null, "0", null};
    public static final String[] HONORS_DEFAULT_SCALE = {"Honors (Default)", "100", "97", "93", "90", "87", "83", "80", "77", "73", "70",
            "67", "63", "60", null, "0", null};

    public GradeDatabase2(Context context) {
        super(context);
    }
}
