package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter for the class schedule lists.
 */

public class ScheduleAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held so the touch handler and item text lookups can reach resources and the context after
     * construction.
     */
    private Activity activity;
    private ArrayList items;
    public Resources resources;
    com.alamkanak.weekview.CourseScheduleEvent currentItem;
    /**
     * Static, so every instance shares the inflater last set by a constructor; the empty
     * constructor leaves it unset and getView would then fail.
     */
    private static LayoutInflater inflater;
    GradeDatabase2 dataHelper;
    Fragment fragment;

    /**
     * Constructor
     *
     * @param activity
     * @param items
     * @param resources
     * @param fragment
     */
    public ScheduleAdapter(Activity activity, ArrayList items, Resources resources,
                           Fragment fragment) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.fragment = fragment;

        dataHelper = new GradeDatabase2(activity);

        // Requires a non-null activity; the inflater is fetched once here and reused for every
        // row.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /********* Empty constructor *********/
    public ScheduleAdapter() {

    }

    /**
     * Determines what to do for each list item
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its holder, text and listeners from its previous position, so every
        // branch below must overwrite them.
        View v = view;
        ScheduleViewHolder holder;
        if (v == null) {
            /****** Inflate the list item layout for each row *******/
            v = inflater.inflate(R.layout.add_schedule_list_item, null);
            // Applied only on first inflation; recycled rows keep the padding they already have.
            v.setPadding(0, 10, 0, 10);

            /****** View Holder Object to contain the list item elements ******/

            holder = new ScheduleViewHolder();

            holder.titleView = (TextView) v.findViewById(R.id.tv_schedule_title);
            holder.shortDaysView = (TextView) v.findViewById(R.id.tv_schedule_short_days_list);

            /************  Store holder in the view's tag ************/
            v.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) v.getTag();
        }

        // getCount reports one row for an empty list, so position 0 arrives here with no backing
        // item and the row is blanked instead of read.
        if (items.size() <= 0) {
            holder.titleView.setText("");
            holder.shortDaysView.setText("");

        } else {
            /***** Get each Model object from Arraylist ********/
            currentItem = null;
            // Items must be com.alamkanak.weekview.CourseScheduleEvent instances or this cast throws
            // ClassCastException.
            currentItem = (com.alamkanak.weekview.CourseScheduleEvent) items.get(position);

            /************  Set Model values in Holder elements ***********/
            holder.titleView.setText(currentItem.getName());
            holder.shortDaysView.setText(currentItem.getShortDays(activity));


            // A new listener per bind keeps the click tied to the current position rather than the
            // one the recycled row first showed.
            v.setOnClickListener(new ScheduleClickListener(position));

            // The listeners are attached only for real items, so a recycled row reused as the
            // empty placeholder still carries the previous ones.
            v.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    // Highlights on press and restores white on release or cancel; if the row is
                    // not a CardView, the cast fails and the exception is only printed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Change View on click/touch
                        try {
                            ((CardView) v).setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Change View on click/touch
                        try {
                            ((CardView) v).setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Change View on click/touch
                        try {
                            ((CardView) v).setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the event unconsumed so the click listener still
                    // fires after the highlight.
                    return false;
                }
            });
        }
        return v;
    }

    /**
     * Nested view holder to set content of each list item.
     */
    public static class ScheduleViewHolder {

        public TextView titleView;
        public TextView shortDaysView;

    }

    /**
     * An empty list still yields one placeholder row, so position 0 is valid even when items is
     * empty.
     */
    public int getCount() {
        //Return 1 for the template if list is empty
        if (items.size() <= 0)
            return 1;
        // total number of elements in the list
        return items.size();
    }

    public Object getItem(int i) {
        // The same type getView casts to.
        return (com.alamkanak.weekview.CourseScheduleEvent) items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Does nothing; each card has its own click listener
     * @param v
     */
    public void onClick(View v) {
    }

    /**
     * Click listener to open up the schedule item upon user selection
     */
    private class ScheduleClickListener implements View.OnClickListener {
        private int position;

        ScheduleClickListener(int position) {
           this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Only these two fragment types receive the click; any other fragment, or null,
            // ignores it.
            if (fragment != null) {

                if (fragment instanceof CourseFragment) {
                    ((CourseFragment) fragment).onScheduleClicked(v, position);
                } else if(fragment instanceof EditCourseScheduleFragment) {
                    ((EditCourseScheduleFragment) fragment).onScheduleClicked(v, position);
                }
            }
        }
    }

}
