package com.DraviNex.gradetrackerpro;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Defines inner classes to handle listeners for widgets inside the list item for a given
 * course's Gpa scale. These interact with the ManageGpaScalesFragment.
 */
public class ScaleInputListeners {

    /**
     * Static, so the most recently constructed instance's fragment receives every callback from
     * all rows.
     */
    public static ScaleCellListener scaleListener;

    public ScaleInputListeners(ScaleCellListener listener){
        scaleListener = listener;
    }

    /**
     * The row callbacks; ManageGpaScalesFragment and Activity_EditCourseGPA implement them.
     */
    public interface ScaleCellListener {
        void onGpaCellEdited(ScaleItem sitem, Integer row, String value);
        void onMinCellEdited(ScaleItem sitem, Integer row, String value);
        void onMaxCellEdited(ScaleItem sitem, Integer row, String value);
        void onLowerCellEdited(ScaleItem sitem, Integer row, String value);
        void onGpaTextChanged(ScaleItem sitem, Integer row, String value);
        void onRowCheckedChanged(ScaleItem sitem, Integer row, boolean isChecked);
    }

    /**
     * The edit text view that last gained focus in a
     * ScaleMinFocusListener.
     */
    public static View focusedView;

    /**
     * Keeps track of when to suppress listener calls.
     */
    public static boolean suppressChanges = false;

    //Stores previous text for edit texts
    private static String previousText;

    //Text watcher that ignores all changes
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Snapshots the text in a view when it is changed to
     * allow for reversion to previous text in case user
     * enters an invalid value (non-number).
     */
    public static class ScaleTextSnapshotWatcher implements TextWatcher{

        private ScaleItem item;
        private Integer row;

        /**
         * Constructor
         * @param item
         */
        public ScaleTextSnapshotWatcher(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captures the text before each edit so a focus listener can restore it if the final
            // text is not a number.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Reports edits of the max cell for the given scale row.
     */
    public static class ScaleMaxWatcher implements TextWatcher{

        private ScaleItem item;
        private Integer row;

        /**
         * Constructor
         * @param item
         */
        public ScaleMaxWatcher(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports only when the whole text was replaced in one change and has more than one
            // character, for example a pasted or programmatic "90" but not a typed digit.
            if (s.length() == count && s.length() > 1){
                scaleListener.onMaxCellEdited(item, row, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Reports edits of the lower cell for the given scale row.
     */
    public static class ScaleMinWatcher implements TextWatcher{

        private ScaleItem item;
        private Integer row;

        /**
         * Constructor
         * @param item
         */
        public ScaleMinWatcher(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same whole-text, more-than-one-character rule; a failure from the fragment is
            // swallowed so the field keeps its text.
            if (s.length() == count && s.length() > 1){
                try {
                    scaleListener.onLowerCellEdited(item, row, s.toString());
                } catch (Exception e){
                    //Leave the text as is so the user can correct it
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reports edits of the gpa cell for the given scale row.
     */
    public static class ScaleGpaWatcher implements TextWatcher{

        private ScaleItem item;
        private Integer row;

        /**
         * Constructor
         * @param item
         */
        public ScaleGpaWatcher(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == count && s.length() > 1){
                try {
                    scaleListener.onGpaTextChanged(item, row, s.toString());
                } catch (Exception e){
                    //Leave the text as is so the user can correct it
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Used to handle the checked change listener for the radio button.
     */
    public static class ScaleCheckedListener implements CompoundButton.OnCheckedChangeListener{

        private ScaleItem item;
        private Integer row;

        /**
         * Constructor
         * @param item
         */
        public ScaleCheckedListener(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both branches make the same call; the fragment receives the new checked state either
            // way.
            if (isChecked) {
                scaleListener.onRowCheckedChanged(item, row, isChecked);
            } else {
                scaleListener.onRowCheckedChanged(item, row, isChecked);
            }
        }

    }

    /**
     * Reports edits of the min cell when it loses focus
     * and remembers the view when it gains focus.
     */
    public static class ScaleMinFocusListener implements View.OnFocusChangeListener{

        private ScaleItem item;
        private Integer row;
        private EditText editText;

        /**
         * Constructor
         * @param item
         */
        public ScaleMinFocusListener(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus){
                //Check if its a valid double
                editText = (EditText) v;
                try {
                    // Parsed only for validation; the value is discarded and the raw string is
                    // passed on.
                    Double.valueOf(editText.getText().toString());
                    try {
                        scaleListener.onMinCellEdited(item, row, editText.getText().toString());
                    } catch (Exception e) {
                        //Leave the text as is so the user can correct it
                    }
                } catch (NumberFormatException e){
                    //If invalid double input, revert to the text saved in
                    // beforeTextChanged()
                    editText.setText(previousText);
                }
            } else {
                // Remembered so other code can find the field that took focus last.
                focusedView = v;
                editText = (EditText) v;
            }
        }
    }

    /**
     * Reports edits of the gpa cell when it loses focus.
     */
    public static class ScaleGpaFocusListener implements View.OnFocusChangeListener{

        private ScaleItem item;
        private Integer row;
        private EditText editText;

        /**
         * Constructor
         * @param item
         */
        public ScaleGpaFocusListener(ScaleItem item, Integer row){
            this.item = item;
            this.row = row;
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus){
                //Check if its a valid double
                editText = (EditText) v;
                try {
                    Double.valueOf(editText.getText().toString());
                    // Unlike the min cell, an exception from the fragment other than
                    // NumberFormatException is not caught here and propagates.
                    scaleListener.onGpaCellEdited(item, row, editText.getText().toString());
                } catch (NumberFormatException e){
                    //If invalid double input, revert to what was written in this view
                    editText.setText(previousText);
                }
            } else {
                editText = (EditText) v;
            }
        }
    }

}
