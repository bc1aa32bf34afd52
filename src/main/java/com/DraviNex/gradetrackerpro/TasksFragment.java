/*
 * Shows the current semester's grade events in a two-line list and reloads them on demand.
 * onCreateView opens a GradeDatabase, builds an ArrayAdapter backed by the events field, and calls
 * refresh. refresh refills that same list in place from the database and notifies the adapter.
 * Tapping a row passes the event to ViewGradeEventDialog through its static field and then shows
 * the dialog. refresh relies on onCreateView having set database and adapter first.
 */
package com.DraviNex.gradetrackerpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.GradeEvent;

import java.util.ArrayList;

/**
 * The tasks page: the current semester's assignments and tasks due from a year ago to a year
 * ahead, earliest first. A tap opens the event; the event dialogs refresh this page after a change.
 */
public class TasksFragment extends Fragment implements Refreshable {

    ListView taskList;
    /**
     * The adapter is backed by this list, so refresh must clear and refill it in place; a new list
     * would leave the adapter showing the old rows.
     */
    ArrayList<GradeEvent> events = new ArrayList<>();
    ArrayAdapter<GradeEvent> adapter;
    GradeDatabase database;

    public TasksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);
        database = new GradeDatabase(getActivity());

        taskList = (ListView) rootView.findViewById(R.id.lv_tasks);
        taskList.setEmptyView(rootView.findViewById(R.id.tv_no_tasks));
        // Title on the first line; due date and completion on the second.
        adapter = new ArrayAdapter<GradeEvent>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, events) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                GradeEvent event = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(event.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(event.getDueDateText() + " - " + event.getCompleteText(getContext()));
                return row;
            }
        };
        taskList.setAdapter(adapter);
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog reads its event from this static field, so it is set before show;
                // position indexes events directly because the adapter shares the same list.
                ViewGradeEventDialog.gradeEvent = events.get(position);
                new ViewGradeEventDialog().show(getActivity().getSupportFragmentManager(), "TASK_MANAGE_VIEW_GRADE_EVENT_DIALOG_TAG");
            }
        });

        // The adapter is already set here, which refresh needs because it notifies it after
        // loading.
        refresh();
        return rootView;
    }

    /** Loads the events again. */
    @Override
    public void refresh() {
        database.open();
        // The semester is passed as its index in text form, and the date window bounds are passed
        // as strings too.
        String semesterId = Integer.toString(database.getCurrentSemester().getIndex());
        events.clear();
        events.addAll(database.getFilteredGradeEvents(semesterId, "any", "any", "any", "-365", "365", "ASC"));
        database.close();
        // This is required because events was changed directly rather than through the adapter.
        adapter.notifyDataSetChanged();
    }
}
