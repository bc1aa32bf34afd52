// Stand-in for the woalk colorpicker library (com.woalk.apps.lib.colorpicker, a port of the AOSP
// colour picker), used by Activity_AddCourse, CourseManagementFragment, AddGradeEventDialog and
// EditGradeEventDialog. Only the members those callers use are here.
package com.woalk.apps.lib.colorpicker;

/**
 * One colour of the picker; it holds the listener that learns which colour was picked.
 */
public class ColorPickerSwatch {

    /**
     * Told the colour the user tapped.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
