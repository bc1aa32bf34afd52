package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * A MaterialSpinner whose listener set through setOnItemSelectedEvenIfUnchangedListener also
 * hears when the selected item is selected again.
 */
public class MaterialSpinnerCallsSameItemSelected extends MaterialSpinner {

    private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

    public MaterialSpinnerCallsSameItemSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener is called on every selection, the same item again included. */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        evenIfUnchangedListener = listener;
        // Also registered as the normal listener, so changed selections reach it through the
        // spinner itself.
        setOnItemSelectedListener(listener);
    }

    /** Selecting the item that is already selected calls the listener too. */
    @Override
    public void setSelection(int position) {
        // Read before super.setSelection, because afterwards the two positions always match.
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        // The spinner calls its listener only when the position changes, so this call covers just
        // the same-item case and nothing is called twice.
        if (unchanged && evenIfUnchangedListener != null) {
            // the registered listener shifts the position as MaterialSpinner does
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
