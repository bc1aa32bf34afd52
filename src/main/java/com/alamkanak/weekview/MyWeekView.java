package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Schedule tab's week view: the library's WeekView showing class meetings
 * (CourseScheduleEvent) and grade events (GradeEvent), each kind loaded by its own month listener
 * and reaching its own click listener. A tap on an empty spot offers a new task on that day; the
 * time of day tapped is not used.
 */
public class MyWeekView extends WeekView {

    /** Height of the header in px, set by the screen that shows the week view. */
    public static int headerHeight;

    private EventClickListener eventClickListener;
    private GradeEventClickListener gradeEventClickListener;
    private MonthChangeListener monthChangeListener;
    private GradeMonthChangeListener gradeMonthChangeListener;
    private EventLongPressListener eventLongPressListener;
    private NewTaskClickListener newTaskClickListener;
    private EmptyViewClickListener emptyViewClickListener;
    private Double dayScale;
    private int assignmentsHintTextSize;

    public MyWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tap on a class meeting. */
    public interface EventClickListener {
        void onEventClick(CalendarEvent event, RectF eventRect);
    }

    /** Tap on a grade event. */
    public interface GradeEventClickListener {
        void onGradeEventClick(CalendarEvent event, RectF eventRect);
    }

    /** The class meetings of a month (1-based). */
    public interface MonthChangeListener {
        List<CourseScheduleEvent> onMonthChange(int newYear, int newMonth);
    }

    /** The grade events of a month (1-based). */
    public interface GradeMonthChangeListener {
        List<GradeEvent> onGradeMonthChange(int newYear, int newMonth);
    }

    /** Long press on a class meeting or a grade event. */
    public interface EventLongPressListener {
        void onEventLongPress(CalendarEvent event, RectF eventRect);
    }

    /** Tap on an empty spot, to add a task on that day (the screen reads the date only). */
    public interface NewTaskClickListener {
        void onNewTaskClick(Calendar time);
    }

    /** Tap on an empty spot. */
    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
        // Both click setters install the same router. It sends grade events to the grade listener
        // and all other events to this one.
        super.setOnEventClickListener(clickRouter);
    }

    public void setOnGradeEventClickListener(GradeEventClickListener listener) {
        gradeEventClickListener = listener;
        super.setOnEventClickListener(clickRouter);
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
        // One loader merges both listeners' events, so setting one leaves the other in place.
        super.setMonthChangeListener(monthLoader);
    }

    public void setMonthChangeListenerForGrades(GradeMonthChangeListener listener) {
        gradeMonthChangeListener = listener;
        super.setMonthChangeListener(monthLoader);
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
        super.setEventLongPressListener(longPressRouter);
    }

    public void setOnNewTaskClickeListener(NewTaskClickListener listener) {
        newTaskClickListener = listener;
        // Both empty-spot setters share one router. A tap calls each listener that is set, the
        // new-task one first.
        super.setEmptyViewClickListener(emptyViewRouter);
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
        super.setEmptyViewClickListener(emptyViewRouter);
    }

    /** Number of days the screen counts in a week; kept as given. */
    public void setDayScale(Double dayScale) {
        this.dayScale = dayScale;
    }

    /** Text size for assignment hints; kept as given, grade events use the event text size. */
    public void setAssignmentsHintTextSize(int size) {
        assignmentsHintTextSize = size;
    }

    /** Loads the events again from both month listeners and redraws. */
    public void refresh() {
        notifyDatasetChanged();
    }

    // The library event drawn for one of the app's events; clicks are passed on with the app's event.
    private static class ShownEvent extends WeekViewEvent {
        final CalendarEvent source;

        ShownEvent(CalendarEvent source, String location) {
            // The library event takes the app event's id, name, times and colour. Grade events get
            // no location.
            super(source.getId(), source.getName(), location, source.getStartTime(), source.getEndTime());
            setColor(source.getColor());
            // Kept so the routers pass the app's own event, not the library's, to the listeners.
            this.source = source;
        }
    }

    private final MonthLoader.MonthChangeListener monthLoader = new MonthLoader.MonthChangeListener() {
        @Override
        public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            // Meetings come first, then grade events. With neither listener set, the month is
            // empty.
            List<ShownEvent> events = new ArrayList<>();
            if (monthChangeListener != null) {
                for (CourseScheduleEvent meeting : monthChangeListener.onMonthChange(newYear, newMonth)) {
                    events.add(new ShownEvent(meeting, meeting.getLocation()));
                }
            }
            if (gradeMonthChangeListener != null) {
                for (GradeEvent gradeEvent : gradeMonthChangeListener.onGradeMonthChange(newYear, newMonth)) {
                    events.add(new ShownEvent(gradeEvent, null));
                }
            }
            return events;
        }
    };

    private final WeekView.EventClickListener clickRouter = new WeekView.EventClickListener() {
        @Override
        public void onEventClick(WeekViewEvent event, RectF eventRect) {
            // Every event the library shows comes from monthLoader, so the cast to ShownEvent
            // holds.
            CalendarEvent source = ((ShownEvent) event).source;
            // A GradeEvent goes only to its own listener, and is dropped while that listener is
            // unset.
            if (source instanceof GradeEvent) {
                if (gradeEventClickListener != null) gradeEventClickListener.onGradeEventClick(source, eventRect);
            }
            else if (eventClickListener != null) {
                eventClickListener.onEventClick(source, eventRect);
            }
        }
    };

    private final WeekView.EventLongPressListener longPressRouter = new WeekView.EventLongPressListener() {
        @Override
        public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
            eventLongPressListener.onEventLongPress(((ShownEvent) event).source, eventRect);
        }
    };

    private final WeekView.EmptyViewClickListener emptyViewRouter = new WeekView.EmptyViewClickListener() {
        @Override
        public void onEmptyViewClicked(Calendar time) {
            if (newTaskClickListener != null) newTaskClickListener.onNewTaskClick(time);
            if (emptyViewClickListener != null) emptyViewClickListener.onEmptyViewClicked(time);
        }
    };
}
