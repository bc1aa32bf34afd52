package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter for the course management list.
 */

public class CourseManagementAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private ArrayList items;
    public Resources resources;
    Assignment currentItem;
    private LayoutInflater inflater;
    GradeDatabase2 dataHelper;
    CourseManagementFragment listener;

    /**
     * Constructor
     *
     * @param activity
     * @param items
     * @param resources
     * @param listener
     */
    public CourseManagementAdapter(Activity activity, ArrayList items, Resources resources,
                                   CourseManagementFragment listener) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.listener = listener;

        dataHelper = new GradeDatabase2(activity);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /********* Empty constructor *********/
    public CourseManagementAdapter() {
    }

    /**
     * Determines what to do for each list item
     */
    @Override
    public View getView(int position, View view, ViewGroup parent){
        View v = view;
        CourseManagementViewHolder holder;
        if (v == null) {
            /****** Inflate the list item layout for each row *******/
            v = inflater.inflate(R.layout.course_management_list_item, null);

            /****** View Holder Object to contain the list item elements ******/

            holder = new CourseManagementViewHolder();

            holder.titleView = (TextView) v.findViewById(R.id.title);
            holder.colorTab = v.findViewById(R.id.color_tab);

            /************  Store holder in the view's tag ************/
            v.setTag(holder);
        } else {
            holder = (CourseManagementViewHolder) v.getTag();
        }

        // getCount reports one row for an empty list, so position 0 shows the no-courses text
        // here.
        if (items.size() <= 0) {

            holder.titleView.setText(activity.
                    getString(R.string.course_management_no_courses));
            //Set the smaller title text size for the empty list
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            holder.colorTab.setBackgroundColor(Utilities.Colors.blue);

        } else {

            /***** Get each Model object from Arraylist ********/
            currentItem = null;
            // Items must be Assignment instances; getIndex is used as the course id for the color
            // lookups below.
            currentItem = (Assignment) items.get(position);

            //Reset title text size
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            /************  Set Model values in Holder elements ***********/
            holder.titleView.setText(currentItem.getName());
            int color;

            //Use the stored course color if the item has no color of its own
            if (currentItem.getColor() == 0) {

                dataHelper.open();
                color = dataHelper.getCourseColor(currentItem.getIndex());

                // 0 is read as unassigned; a palette color is picked by position and saved so it
                // stays the same next time.
                if (color == 0) {
                    System.out.println("had no color value.......................");

                    //Get next color
                    //round robin the color selection depending on course's index in the
                    // course-semester matrix
                    int coursePositionInSemester = dataHelper.getCoursePositionInSemester(
                            currentItem.getIndex());
                    // Wraps round the palette, for example position 6 with 4 accent colors gives
                    // index 2.
                    int courseColorIndex = coursePositionInSemester % Utilities.accentColors.length;

                    color = Utilities.accentColors[(courseColorIndex)];

                    dataHelper.setCourseColor(currentItem.getIndex(), color);
                }
                dataHelper.close();
            } else {
                color = currentItem.getColor();
            }
            // Applied after the color is stored, so only the display changes for free users.
            if (!PremiumChecker.isPremium(dataHelper))
                color = PremiumChecker.freeTierColor;
            holder.colorTab.setBackgroundColor(color);
        }

        v.setOnClickListener(new CourseManagementClickListener(position));

        return v;
    }

    /**
     * Nested view holder to set content of each list item.
     */
    public static class CourseManagementViewHolder {

        public TextView titleView;
        public View colorTab;
    }

    public int getCount() {
        //Return 1 for the template if list is empty
        if (items == null) {
            return 1;
        }
        if (items.size() <= 0)
            return 1;
        // total number of elements in the list
        return items.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Logs row clicks; each card has its own click listener
     *
     * @param v
     */
    public void onClick(View v) {
        Log.v("CustomAdapter", "===========Row button clicked=========");
    }

    /**
     * Click listener to open up the course upon user selection
     */
    private class CourseManagementClickListener implements View.OnClickListener {
        private int position;

        CourseManagementClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The placeholder row is not clickable in any useful way; the click is ignored.
            if (items.size() == 0) {
                //User selected add course and there are no courses
                return;
            } else {
                //User selected existing course from list
                //--change view color to show selection
                try {
                    final CardView view = (CardView) v;
                    view.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
                    final Runnable r = new Runnable() {
                        public void run() {
                            view.setCardBackgroundColor(activity.getResources().getColor(R.color.white));

                        }
                    };
                    Handler h = new Handler();
                    h.postDelayed(r, 400);
                } catch (Exception e) {
                    System.out.println("Couldnt change CardView color");
                }

                // Opens the course options for this position, even if the highlight above failed.
                listener.showCourseOptions(position);
            }
        }
    }
}
