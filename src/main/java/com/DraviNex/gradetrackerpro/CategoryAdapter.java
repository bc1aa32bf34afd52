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
 * Lists course categories (Grade2 items) and shows each one's points or percentage weight,
 * depending on the mode of the hosting fragment.
 */
public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList items;
    public Resources resources;
    Grade2 currentCategory;
    private LayoutInflater inflater = null;
    GradeDatabase2 helper;
    Fragment fragment;

    public CategoryAdapter(Activity activity, ArrayList items, Resources resources, Fragment fragment) {

        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.fragment = fragment;
        helper = new GradeDatabase2(activity);
        inflater = (LayoutInflater)this.activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CategoryAdapter() {

    }

    /**
     * An empty list still reports one row, so getView draws a single blank row; getItem must not
     * be called in that case, as it would index an empty list.
     */
    public int getCount() {

        if (items.size() <= 0)
            return 1;
        return items.size();
    }

    public Object getItem(int position) {

        return (Grade2) items.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public static class ViewHolder {

        public TextView titleView;
        public TextView weightView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {

            // Rows are reused through the ViewHolder tag, so every branch below must set both text
            // views or stale text from a recycled row would show.
            view = inflater.inflate(R.layout.add_category_list_item, null);
            view.setPadding(0, 10, 0, 10);
            holder = new ViewHolder();

            holder.titleView = (TextView) view.findViewById(R.id.tv_add_category_title_column);
            holder.weightView = (TextView) view.findViewById(R.id.tv_add_category_weight_column);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        // If no categories are present
        if (items.size() <= 0) {
            holder.titleView.setText("");
            holder.weightView.setText("");
        } else {

            currentCategory = null;
            currentCategory = (Grade2) items.get(position);

            holder.titleView.setText(currentCategory.getTitle());
            boolean pointMode;
            pointMode = false;
            // Points mode is read from static state on the fragment class; any other fragment type
            // always shows the percentage.
            if (fragment instanceof AddCourseCategoriesFragment) {
                pointMode = AddCourseCategoriesFragment.isPointsModeOn();
            } else if (fragment instanceof EditCourseCategoriesFragment) {
                pointMode = EditCourseCategoriesFragment.isPointsMode();
            }
            if (pointMode) {
                holder.weightView.setText(currentCategory.getPoints().toString());
            } else {
                // A null score means no custom weight, shown as the default label instead of a
                // number.
                if (currentCategory.getScore() == null) {
                    holder.weightView.setText(activity.getString(R.string.str_default));
                } else {
                    // Formats with two decimals and a trailing percent sign, e.g. 12.5 becomes
                    // "12.50%".
                    holder.weightView.setText(String.format("%.2f", currentCategory.getScore()) + "%");
                }
            }

            // Sets onclick listener for listview items
            view.setOnClickListener(new PositionClickListener(position));

            // Tints the card on press and restores white on release or cancel; returning false
            // lets the click listener still receive the event. The cast fails, and is only logged,
            // if the row root is not a CardView.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try{
                        ((CardView) v).setCardBackgroundColor(activity.getResources().
                                getColor(R.color.primary_light));
                    } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        try {
                            ((CardView) v).setCardBackgroundColor(activity.getResources().
                                    getColor(R.color.white));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            ((CardView) v).setCardBackgroundColor(activity.getResources().
                                    getColor(R.color.white));
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Captures the row position at bind time, because the adapter-level onClick has no position.
     */
    private class PositionClickListener implements View.OnClickListener {

        private int position;

        PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // Starts edit dialog
            if (fragment instanceof AddCourseCategoriesFragment) {
                ((AddCourseCategoriesFragment) fragment).showEditCategoryDialog(view, position);
            } else if (fragment instanceof EditCourseCategoriesFragment) {
                ((EditCourseCategoriesFragment) fragment).openEditDialog(view, position);
            }
        }
    }
}
