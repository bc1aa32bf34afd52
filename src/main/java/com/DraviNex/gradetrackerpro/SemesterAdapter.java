package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter for the semester list of ChangeSemesterDialog: tapping a row marks that semester as
 * the current one, and its Edit button opens the semester editor.
 */
public class SemesterAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The dialog's own list; the dialog clears and refills it in place, then notifies.
     */
    private ArrayList<Semester> items;
    public Resources resources;
    /**
     * This field is static, so all adapters share one inflater and each constructor replaces it.
     */
    private static LayoutInflater inflater;
    ChangeSemesterDialog listener;

    /**
     * Constructor
     *
     * @param activity
     * @param items
     * @param resources
     * @param listener
     */
    public SemesterAdapter(Activity activity, ArrayList<Semester> items, Resources resources,
                           ChangeSemesterDialog listener) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.listener = listener;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows the semester's title, its dates and whether it is the current one.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        SemesterViewHolder holder;
        if (v == null) {
            // Inflated with no parent, so the row root's layout attributes are not applied.
            v = inflater.inflate(R.layout.semester_list_item, null);

            holder = new SemesterViewHolder();
            holder.currentButton = (RadioButton) v.findViewById(R.id.rb_current_semester);
            holder.titleView = (TextView) v.findViewById(R.id.tv_semester_title);
            holder.datesView = (TextView) v.findViewById(R.id.tv_semester_dates);
            holder.editView = (TextView) v.findViewById(R.id.tv_edit_semester);

            v.setTag(holder);
        } else {
            holder = (SemesterViewHolder) v.getTag();
        }

        final Semester semester = items.get(position);

        holder.titleView.setText(semester.getTitle());
        // A date that is not set shows as empty.
        String start = semester.getStartDate() == null ? "" : semester.getStartDate();
        String end = semester.getEndDate() == null ? "" : semester.getEndDate();
        // A missing date leaves only the label and the spaces around it.
        holder.datesView.setText(start + " " + resources.getString(R.string.lbl_time_to) + " " + end);
        holder.currentButton.setChecked(semester.isCurrent());

        // The listeners are set again on every call, because a recycled row would still hold the
        // previous semester's listeners.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the semester's own index, not the row position.
                listener.selectSemester(semester.getIndex());
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openEditDialog(semester.getIndex());
            }
        });

        return v;
    }

    /**
     * Nested view holder to set content of each list item.
     */
    public static class SemesterViewHolder {

        public RadioButton currentButton;
        public TextView titleView;
        public TextView datesView;
        public TextView editView;
    }

    public int getCount() {
        // A null list shows as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        // The id is the row position, so it does not follow a semester once the dialog refills the
        // list.
        return i;
    }
}
