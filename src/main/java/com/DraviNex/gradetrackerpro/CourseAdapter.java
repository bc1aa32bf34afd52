package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
 * The adapter for the course list.
 */

public class CourseAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private ArrayList items;
    public Resources resources;
    Category currentItem;
    /**
     * Static and shared with every instance; the last constructor called sets the inflater used by
     * all of them.
     */
    private static LayoutInflater inflater;
    GradeDatabase2 dataHelper;
    Activity_Main.MainFragment listener;

    /**
     * Constructor
     *
     * @param activity
     * @param items
     * @param resources
     * @param listener
     */
    public CourseAdapter(Activity activity, ArrayList items, Resources resources,
                         Activity_Main.MainFragment listener) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.listener = listener;

        dataHelper = new GradeDatabase2(activity);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /********* Empty constructor *********/
    public CourseAdapter() {
    }

    /**
     * Determines what to do for each list item
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        CourseViewHolder holder;
        if (v == null) {
            /****** Inflate the list item layout for each row *******/
            v = inflater.inflate(R.layout.course_list_item, null);

            /****** View Holder Object to contain the list item elements ******/

            holder = new CourseViewHolder();

            holder.titleView = (TextView) v.findViewById(R.id.title);
            holder.letterGradeView = (TextView) v.findViewById(R.id.letterGrade);
            holder.percentageView = (TextView) v.findViewById(R.id.percentage);
            holder.colorTab = v.findViewById(R.id.color_tab);
            holder.noCoursesPrompt = (TextView) v.findViewById(R.id.tv_no_courses_prompt);
            holder.ignoreInCalculationsView = (TextView) v.findViewById(R.id.ignore_in_calculations);

            /************  Store holder in the view's tag ************/
            v.setTag(holder);
        } else {
            holder = (CourseViewHolder) v.getTag();
        }

        // With an empty list, getCount reports one row, and position 0 shows the no-courses prompt
        // instead of an item.
        if (items.size() <= 0) {
            //On initialization, hide the course title view
            holder.titleView.setVisibility(View.INVISIBLE);
            //Set the smaller title text size for the empty list
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            //Show no courses prompt view
            holder.noCoursesPrompt.setVisibility(View.VISIBLE);

            //Hide the ignore in calculations prompt
            holder.ignoreInCalculationsView.setVisibility(View.GONE);
            holder.letterGradeView.setText("");
            holder.percentageView.setText("");
            holder.colorTab.setBackgroundColor(Utilities.Colors.blue);

        } else {
            /***** Get each Model object from Arraylist ********/
            currentItem = null;
            // Items must be Category instances or this cast throws ClassCastException.
            currentItem = (Category) items.get(position);

            //Hide no course prompt
            holder.noCoursesPrompt.setVisibility(View.GONE);

            //Show the course title view
            holder.titleView.setVisibility(View.VISIBLE);

            //Reset title text size
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            /************  Set Model values in Holder elements ***********/
            holder.titleView.setText(currentItem.getName());
            holder.letterGradeView.setText(currentItem.getLetterGrade());

            if (currentItem.archived) {
                holder.ignoreInCalculationsView.setVisibility(View.VISIBLE);
            } else {
                holder.ignoreInCalculationsView.setVisibility(View.GONE);
            }


            //Use the stored course color if the item has no color of its own
            if (currentItem.getColor() == 0) {

                dataHelper.open();
                int color = dataHelper.getCourseColor(currentItem.getId());

                // A stored color of 0 is read as unassigned, so one is picked and saved; later
                // binds then reuse the same color.
                if (color == 0) {
                    System.out.println("had no color value.......................");

                    //Get next color
                    //round robin the color selection depending on course's index in the
                    // course-semester matrix
                    int coursePositionInSemester = dataHelper.getCoursePositionInSemester(
                            currentItem.getId());
                    // The modulo wraps the course's position round the palette, for example
                    // position 7 with 5 accent colors gives index 2.
                    int courseColorIndex = coursePositionInSemester % Utilities.accentColors.length;

                    color = Utilities.accentColors[(courseColorIndex)];

                    // Persisted before the premium override below, so the real color is kept even
                    // when a free user sees the fixed color.
                    dataHelper.setCourseColor(currentItem.getId(), color);
                }
                dataHelper.close();

                //Override subscription color constraints if they arent a subscriber
                if (!PremiumChecker.isPremium(dataHelper))
                    color = PremiumChecker.freeTierColor;
                holder.colorTab.setBackgroundColor(color);
            } else {
                int color = currentItem.getColor();

                //Override subscription color constraints if they arent a subscriber
                if (!PremiumChecker.isPremium(dataHelper))
                    color = PremiumChecker.freeTierColor;
                holder.colorTab.setBackgroundColor(color);
            }

            holder.percentageView.setText(currentItem.getPercentageLabel());
            // The grade text color comes from the letter grade; a null color falls back to dark
            // gray.
            CourseGradeHolder grade = new CourseGradeHolder();
            grade.setColorForLetter(currentItem.getLetterGrade());
            Integer color = grade.getColor();

            //Override subscription color constraints if they arent a subscriber
            if (!PremiumChecker.isPremium(dataHelper))
                color = PremiumChecker.freeTierColor;

            if (color != null) {
                holder.percentageView.setTextColor(color);
                holder.letterGradeView.setTextColor(color);
            } else {
                holder.percentageView.setTextColor(Color.DKGRAY);
                holder.letterGradeView.setTextColor(Color.DKGRAY);
            }
        }
        v.setOnClickListener(new CourseClickListener(position));

        return v;
    }

    /**
     * Nested view holder to set content of each list item.
     */
    public static class CourseViewHolder {

        public TextView titleView;
        public TextView letterGradeView;
        public TextView percentageView;
        public View colorTab;
        public TextView noCoursesPrompt;
        public TextView ignoreInCalculationsView;
    }

    public int getCount() {
        //Return 1 for the template if list is empty
        if (items.size() <= 0)
            return 1;
        // total number of elements in the list
        return items.size();
    }

    public Object getItem(int i) {
        // Returns the position, not the item.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public final boolean hasStableIds() {
        // Stable only while item order stays fixed, since ids are positions.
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
    private class CourseClickListener implements View.OnClickListener {
        private int position;

        CourseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //If the blocking view is showing, pass the click on to it instead
            int visibility = View.GONE;

            // The visibility is read only when the blocking view exists; otherwise GONE keeps the
            // check below false.
            if (Activity_Main.MainFragment.blockingView != null)
                visibility = Activity_Main.MainFragment.blockingView.getVisibility();
            if (Activity_Main.MainFragment.blockingView != null && visibility == View.VISIBLE) {

                Activity_Main.MainFragment.blockingView.performClick();
                return;
            }

            // The placeholder row opens the add-course screen, but only when hosted by
            // Activity_Main.
            if (items.size() == 0) {
                //User selected add course
                try {
                    final CardView view = (CardView) v;
                    view.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
                    final Runnable r = new Runnable() {
                        public void run() {
                            view.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                        }
                    };
                    Handler h = new Handler();
                    // A 400 ms highlight; unlike the assignment list, the card is not disabled, so
                    // repeated clicks can reach openCourse again.
                    h.postDelayed(r, 400);
                } catch (Exception e) {
                    System.out.println("Couldnt change CardView color");
                }
                if (activity instanceof Activity_Main) {
                    ((Activity_Main) activity).toAddCourse(v);
                }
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

                // Called even if the highlight failed, since the exception is caught above.
                listener.openCourse(position);
            }
        }
    }
}
