/*
 * Reads the current career id as an int from a private preferences file whose name and key are the
 * same string resource, falling back to 1.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.content.SharedPreferences;

public class CareerPrefs {

    public static Integer getCareerId(Context c){
        final SharedPreferences appPrefs = c.getSharedPreferences(
                c.getResources().getString(R.string.pref_career_id_default),
                Context.MODE_PRIVATE);
        return appPrefs.getInt(c.getResources().getString(R.string.pref_career_id_default), 1);
    }
}
