// Stand-in for the woalk colorpicker library (com.woalk.apps.lib.colorpicker, a port of the AOSP
// colour picker), used by Activity_AddCourse, CourseManagementFragment, AddGradeEventDialog and
// EditGradeEventDialog. Only the members those callers use are here.
package com.woalk.apps.lib.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A dialog showing the given colours as a grid of round swatches; tapping one tells the listener
 * the colour and closes the dialog. The selected colour carries a check mark.
 */
public class ColorPickerDialog extends DialogFragment {
    public static final int SIZE_LARGE = 1;

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerDialog() {
    }

    /**
     * @param titleResId string resource of the dialog title
     * @param colors the colours offered
     * @param selectedColor the colour shown as selected
     * @param columns swatches per row
     * @param size {@link #SIZE_LARGE} for large swatches; any other value gives small ones
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor,
                                                int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selectedColor = args.getInt(KEY_SELECTED_COLOR);
        int columns = args.getInt(KEY_COLUMNS);
        float density = getActivity().getResources().getDisplayMetrics().density;
        int swatchPx = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 64 : 48) * density);
        int marginPx = (int) (4 * density);

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns);
        grid.setPadding(marginPx * 4, marginPx * 4, marginPx * 4, marginPx * 4);

        for (final int color : colors) {
            TextView swatch = new TextView(getActivity());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            swatch.setBackground(circle);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            if (color == selectedColor) {
                // The check mark is a text glyph here. The library's swatch shows a check-mark
                // image over the colour.
                swatch.setText("\u2713");
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatchPx;
            params.height = swatchPx;
            params.setMargins(marginPx, marginPx, marginPx, marginPx);
            grid.addView(swatch, params);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE_ID))
                .setView(grid)
                .create();
    }
}
