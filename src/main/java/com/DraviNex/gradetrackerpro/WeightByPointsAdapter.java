/*
 * Binds each category (a Grade2) to a recycled row showing its title and a checkbox set from
 * isByPoints. A click on the checkbox sends the row position and the box's new state to the
 * fragment. Each row's views are looked up once and kept in a ViewHolder stored as the view's tag.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the course's categories (Grade2 items) with a checkbox each that tells whether the
 * category's grades are weighted by points; ticking it goes to
 * {@link WeightByPointsFragment#setCategoryWeightByPoints(View, int, boolean)}.
 */
public class WeightByPointsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * This is a raw list: getView casts every element to Grade2, so only Grade2 objects may be in
     * it. getCount has no null check, so it must not be null.
     */
    private ArrayList items;
    public Resources resources;
    private LayoutInflater inflater;
    WeightByPointsFragment fragment;

    public WeightByPointsAdapter(Activity activity, ArrayList items, Resources resources, WeightByPointsFragment fragment) {
        this.activity = activity;
        this.items = items;
        this.resources = resources;
        this.fragment = fragment;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the ID, and the fragment callback also identifies the category by
        // position.
        return position;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView titleView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // A null convertView means a fresh row. Otherwise the recycled row's tag already holds the
        // holder created here.
        if (convertView == null) {
            view = inflater.inflate(R.layout.weight_by_points_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_category_weight_by_points);
            holder.titleView = (TextView) view.findViewById(R.id.tv_weight_by_points_category_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Grade2 category = (Grade2) items.get(position);
        holder.titleView.setText(category.getTitle());
        // This is set on every bind, because a recycled row keeps the box state of the category it
        // showed before.
        holder.checkBox.setChecked(category.isByPoints());

        // A click, not a checked-state change, so that binding a recycled row does not count.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so position always refers to the row now
                // shown. isChecked is read after the click has toggled the box, so it gives the
                // new value.
                fragment.setCategoryWeightByPoints(v, position, holder.checkBox.isChecked());
            }
        });

        return view;
    }
}
