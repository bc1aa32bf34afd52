/*
 * Stand-in for the MaterialSpinner library (fr.ganfra.materialspinner.MaterialSpinner), which no
 * registry serves. Used by Activity_EditCourseGPA, AddGradeEventDialog, EditGradeEventDialog,
 * ManageGpaScalesFragment, GradeCalcFragment and MaterialSpinnerCallsSameItemSelected.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner with an optional hint (XML attribute ms_hint, or setHint). With a hint, the hint is a
 * row at position 0 before the adapter's items: getSelectedItemPosition() counts it, the
 * OnItemSelectedListener gets positions one lower (the hint is -1), and getSelectedItem()
 * returns the adapter's item, or null on the hint.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private static final Object HINT_TAG = new Object();

    private CharSequence hint;
    private HintAdapter hintAdapter;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int hintAttr = context.getResources().getIdentifier("ms_hint", "attr", context.getPackageName());
        // Only ms_hint is read; the library's other ms_ attributes, such as its floating label and
        // error text, have no effect in this stub.
        if (attrs != null && hintAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { hintAttr });
            hint = a.getText(0);
            a.recycle();
        }
    }

    /** Shows the adapter's items after the hint row, if there is a hint. */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    /** Sets the hint shown at position 0. */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (hintAdapter != null) hintAdapter.notifyDataSetChanged();
    }

    /** The listener gets adapter positions: one less than the spinner's when there is a hint. */
    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, hint != null ? position - 1 : position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    // The caller's adapter with the hint row in front of it.
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private boolean isHint(int position) {
            return hint != null && position == 0;
        }

        private int itemPosition(int position) {
            return hint != null ? position - 1 : position;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + (hint != null ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return isHint(position) ? null : adapter.getItem(itemPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return isHint(position) ? -1 : adapter.getItemId(itemPosition(position));
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isHint(position)) return hintView(parent, android.R.layout.simple_spinner_item);
            return adapter.getView(itemPosition(position), reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (isHint(position)) return hintView(parent, android.R.layout.simple_spinner_dropdown_item);
            return adapter.getDropDownView(itemPosition(position), reusable(convertView), parent);
        }

        // A recycled hint row is not handed to the caller's adapter.
        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == HINT_TAG ? null : convertView;
        }

        private View hintView(ViewGroup parent, int layout) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setText(hint);
            view.setTextColor(Color.GRAY);
            view.setTag(HINT_TAG);
            return view;
        }
    }
}
