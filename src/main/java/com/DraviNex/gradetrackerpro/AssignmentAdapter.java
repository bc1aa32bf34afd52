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
 * The adapter for the assignment list.
 */

public class AssignmentAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private ArrayList items;
    public Resources resources;
    com.alamkanak.weekview.GradeEvent currentItem;
    /**
     * The inflater of the activity given to the constructor.
     */
    private LayoutInflater inflater;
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
    public AssignmentAdapter(Activity activity, ArrayList items, Resources resources,
                             Activity_Main.MainFragment listener) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.listener = listener;

        dataHelper = new GradeDatabase2(activity);

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /********* Empty constructor *********/
    public AssignmentAdapter() {
    }

    /**
     * Determines what to do for each list item
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        AssignmentViewHolder holder;
        if (v == null) {
            /****** Inflate the list item layout for each row *******/
            v = inflater.inflate(R.layout.assignment_list_item, null);

            /****** View Holder Object to contain the list item elements ******/

            holder = new AssignmentViewHolder();

            holder.titleView = (TextView) v.findViewById(R.id.title);
            holder.dateView = (TextView) v.findViewById(R.id.date);
            holder.completeView = (TextView) v.findViewById(R.id.complete);
            holder.colorTab = v.findViewById(R.id.color_tab);
            holder.cardView = (CardView) v.findViewById(R.id.card_view);
            holder.courseView = (TextView) v.findViewById(R.id.course);
            holder.gradeAddedView = (TextView) v.findViewById(R.id.grade_added);
            holder.noAssignmentsPrompt = (TextView) v.findViewById(R.id.tv_no_assignments_prompt);

            /************  Store holder in the view's tag ************/
            v.setTag(holder);
        } else {
            holder = (AssignmentViewHolder) v.getTag();
        }

        // getCount returns 1 for an empty list, so this branch turns position 0 into the empty
        // prompt row.
        if (items.size() <= 0) {
            //On initialization, hide assignment and course title views
            holder.titleView.setVisibility(View.INVISIBLE);

            //Show no assignment prompt view
            holder.noAssignmentsPrompt.setVisibility(View.VISIBLE);

            holder.courseView.setText("");
            holder.dateView.setText("");
            holder.completeView.setText("");
            holder.colorTab.setBackgroundColor(Utilities.Colors.blue);
            holder.gradeAddedView.setVisibility(View.GONE);
            // Both GONE and INVISIBLE are reset in the other branch, since a recycled row may
            // arrive in either state.
            holder.courseView.setVisibility(View.GONE);
        } else {

            /***** Get each Model object from Arraylist ********/
            currentItem = null;
            // Items must be com.alamkanak.weekview.GradeEvent instances or this cast throws
            // ClassCastException.
            currentItem = (com.alamkanak.weekview.GradeEvent) items.get(position);

            //Hide no assignments prompt
            holder.noAssignmentsPrompt.setVisibility(View.GONE);

            //Show assignment and course title views
            holder.titleView.setVisibility(View.VISIBLE);

            //Reset title text size
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            //Open database to look up the course name
            dataHelper.open();
            String course = "";
            // Only a positive id is looked up; zero or negative leaves the course label blank.
            int courseId = currentItem.getCourseId();
            if (courseId > 0) {
                course = dataHelper.getCourseTitle(courseId);
            }
            // The database is opened and closed around each lookup on every bind, so a scroll of
            // many rows repeats this work.
            dataHelper.close();

            /************  Set Model values in Holder elements ***********/
            holder.courseView.setText(course);
            holder.titleView.setText(currentItem.getName());
            holder.dateView.setText(currentItem.getDueDateText());
            holder.courseView.setVisibility(View.VISIBLE);
            int colorValue = currentItem.getColor();

            //Override subscription color constraints if they arent a subscriber
            if (!PremiumChecker.isPremium(dataHelper))
                colorValue = PremiumChecker.freeTierColor;

            holder.colorTab.setBackgroundColor(colorValue);
            holder.completeView.setText(currentItem.getCompleteText(activity));
            if (currentItem.isComplete()) {
                holder.completeView.setTextColor(Utilities.Colors.green);
            } else {
                holder.completeView.setTextColor(Color.RED);
            }
            // A null or non-positive grade id means no grade is linked, so the label is hidden
            // rather than looked up.
            if (currentItem.getGradeId() == null || currentItem.getGradeId() <= 0) {
                holder.gradeAddedView.setVisibility(View.GONE);
            } else {
                //Open database to look up the grade label
                dataHelper.open();
                String grader = dataHelper.getGrade(
                        currentItem.getGradeId()).
                        getPercentText();
                dataHelper.close();
                holder.gradeAddedView.setText(activity.getString(R.string.grade_w_colon) + grader);
                holder.gradeAddedView.setVisibility(View.VISIBLE);
            }
        }
        // Set for the placeholder row too; the click listener checks the list size to tell the two
        // cases apart.
        v.setOnClickListener(new AssignmentClickListener(position));

        return v;
    }

    /**
     * Nested view holder to set content of each list item.
     */
    public static class AssignmentViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView completeView;
        public View colorTab;
        public CardView cardView;
        public TextView courseView;
        public TextView gradeAddedView;
        public TextView noAssignmentsPrompt;
    }

    public int getCount() {
        //Return 1 for the template if list is empty
        if (items.size() <= 0)
            return 1;
        // total number of elements in the list
        return items.size();
    }

    public Object getItem(int i) {
        // Returns the position, not the item; callers must use the position to fetch the model
        // themselves.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids equal positions, so they stay stable only as long as the list order does not change.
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
     * Click listener to open up the assignment upon user selection
     */
    private class AssignmentClickListener implements View.OnClickListener {
        private int position;

        AssignmentClickListener(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {

            //If the blocking view is showing, pass the click on to it instead
            if (Activity_Main.MainFragment.blockingView != null
                    && Activity_Main.MainFragment.blockingView.getVisibility() == View.VISIBLE) {
                Activity_Main.MainFragment.blockingView.performClick();
                return;
            }

            // The placeholder row has no action for clicks.
            if (items.size() == 0) {
                //User selected add assignment
            } else {
                //User selected existing assignment from list
                //--change view color to show selection
                try {
                    final CardView view = (CardView) v;
                    view.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
                    //Stop further clicks
                    view.setEnabled(false);
                    //Initialize runnable
                    final Runnable r = new Runnable() {
                        public void run() {
                            view.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                            //Allow future clicks
                            view.setEnabled(true);
                        }
                    };
                    //Change view back to white after a short duration
                    Handler h = new Handler();
                    // 200 ms flash; the delay keeps a reference to the view and activity until the
                    // runnable runs.
                    h.postDelayed(r, 200);
                } catch (Exception e) {
                    System.out.println("Couldnt change CardView color");
                }
                // Runs even if the highlight failed, since the exception is caught above.
                listener.openGradeEvent(position);
            }

        }
    }
}
