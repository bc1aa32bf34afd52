/*
 * Collects static helpers used across the app: colour tables and a darkening function, the default
 * letter-grade scale, and view expand and collapse animations. It also handles soft-keyboard
 * control, action-bar and status-bar tinting, error logging to logcat and FlurryAgent, and
 * conversions between ISO dates, locale date strings and 12-hour and 24-hour times. The date
 * helpers pass java.util.Calendar values around, with yyyy-MM-dd as the text form, parsed by
 * parseDate and written by formatDate. Several helpers log and return null, false or a
 * current-time fallback on malformed input instead of throwing, so callers must handle those
 * results.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

public class Utilities {
    /**
     * Ten accent colours, all taken from the Colors palette below.
     */
    public static final int[] accentColors = {
            Colors.blue, Colors.green, Colors.deepPurple,
            Colors.red, Colors.teal, Colors.deepOrange,
            Colors.blueGrey, Colors.pink, Colors.brown,
            Colors.black
    };

    /**
     * A chart palette mixing Colors entries with further parsed hex values; each Color.parseColor
     * runs once, when the class initialises, and would throw for a malformed string.
     */
    public static final int[] chartColors = {
            Color.parseColor("#D2B48C"), Color.parseColor("#C3B091"), Colors.brown,
            Color.parseColor("#C0C0C0"), Colors.black, Color.parseColor("#464646"),
            Colors.blueGrey, Color.parseColor("#000080"), Color.parseColor("#084C9E"),
            Color.parseColor("#0000CD"), Colors.blue, Colors.green, Color.parseColor("#008080"),
            Colors.teal, Color.parseColor("#DAA520"), Color.parseColor("#FF7F50"),
            Colors.deepOrange, Color.parseColor("#CC8899"), Color.parseColor("#E0B0FF"),
            Color.parseColor("#B57EDC"), Color.parseColor("#843179"), Colors.deepPurple,
            Color.parseColor("#4B0082"), Color.parseColor("#800000"), Colors.red,
            Color.parseColor("#DC143C"), Colors.pink
    };

    public static final Boolean alwaysTrue = true;

    // Gets default grade scale from GradeDatabase2.letterGrades
    public static ArrayList<GradeScale> getGradeScale() {
        ArrayList<GradeScale> gradeScale = new ArrayList<>();
        // Fifteen entries, from A plus down to F minus, map in order to letterGrades[0..14], so
        // letterGrades needs at least 15 elements or this throws ArrayIndexOutOfBoundsException.
        gradeScale.add(new GradeScale("Aplus", GradeDatabase2.letterGrades[0]));
        gradeScale.add(new GradeScale("A", GradeDatabase2.letterGrades[1]));
        gradeScale.add(new GradeScale("Aminus", GradeDatabase2.letterGrades[2]));
        gradeScale.add(new GradeScale("Bplus", GradeDatabase2.letterGrades[3]));
        gradeScale.add(new GradeScale("B", GradeDatabase2.letterGrades[4]));
        gradeScale.add(new GradeScale("Bminus", GradeDatabase2.letterGrades[5]));
        gradeScale.add(new GradeScale("Cplus", GradeDatabase2.letterGrades[6]));
        gradeScale.add(new GradeScale("C", GradeDatabase2.letterGrades[7]));
        gradeScale.add(new GradeScale("Cminus", GradeDatabase2.letterGrades[8]));
        gradeScale.add(new GradeScale("Dplus", GradeDatabase2.letterGrades[9]));
        gradeScale.add(new GradeScale("D", GradeDatabase2.letterGrades[10]));
        gradeScale.add(new GradeScale("Dminus", GradeDatabase2.letterGrades[11]));
        gradeScale.add(new GradeScale("Fplus", GradeDatabase2.letterGrades[12]));
        gradeScale.add(new GradeScale("F", GradeDatabase2.letterGrades[13]));
        gradeScale.add(new GradeScale("Fminus", GradeDatabase2.letterGrades[14]));
        return gradeScale;
    }

    /**
     * Returns null when no entry matches the key.
     */
    public static String lookupGradeWeight(ArrayList<GradeScale> gradeScale, String key) {
        // A linear scan returning the label of the first entry whose key matches exactly, so with
        // duplicate keys the earliest entry wins.
        for (int i = 0; i < gradeScale.size(); i++) {
            if (key.equals(gradeScale.get(i).getKey())) {
                return gradeScale.get(i).getLabel();
            }
        }
        return null;
    }

    /**
     * Animates a view open over 150 ms. It measures a target height h, starts from height 0 and
     * sets h * interpolatedTime on each frame, then switches to WRAP_CONTENT on the last frame so
     * later content changes can still resize the view. Example: h = 200 px at interpolatedTime
     * 0.25 gives a 50 px height.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int h = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (h * interpolatedTime);
                view.requestLayout();
            }
            @Override
            public boolean willChangeBounds() { return true; }
        };
        a.setDuration(150);
        view.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height over 150 ms and sets it GONE on the final frame
     * instead of leaving a zero height. Example: h = 200 at interpolatedTime 0.75 gives 200 - 150
     * = 50 px.
     */
    public static void collapse(final View view) {
        final int h = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){ view.setVisibility(View.GONE); }
                else { view.getLayoutParams().height = h - (int)(h * interpolatedTime);
                    view.requestLayout(); }
            }
            public boolean willChangeBounds() { return true; }
        };
        a.setDuration(150);
        view.startAnimation(a);
    }

    /**
     * Scales by the display's horizontal physical dpi divided by the 160 baseline. Example: an
     * xdpi of 320 gives 2 px per dp, so 10 dp rounds to 20 px.
     */
    public static int dpToPx(int dp, Context context) {
        final float SCREEN_DENSITY = 160.0f;
        float density = context.getResources().getDisplayMetrics().xdpi;

        float pixelsPerDp = density / SCREEN_DENSITY;
        return Math.round(dp * pixelsPerDp);
    }

    /**
     * Opens the soft keyboard after a short delay.
     * @param view to focus from
     */
    public static void showKeyboardDelayed(final View view) {
        // The toggle runs on the view's message queue 200 ms later rather than at once;
        // toggleSoftInput flips the current keyboard state, so it opens the keyboard only if the
        // keyboard is closed when the delay ends.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 200);
    }

    /**
     * Hides the soft keyboard via the application's current focus
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With nothing focused, a new detached View stands in, so getWindowToken is never called
        // on null.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard using the window token of the given view
     */
    public static void hideKeyboardFor(Activity activity, View view) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is replaced by a new detached View for the same reason as in hideKeyboard.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Action-bar failures are logged, while any failure in the second block is swallowed so the
     * status-bar step cannot throw to the caller.
     */
    public static void setActionBarColor(AppCompatActivity activity, int hex) {
        try {
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null)
                ab.setBackgroundDrawable(new ColorDrawable(hex));
        } catch (NullPointerException n) {
            logError("npeSetActColor", n);
        } catch (Exception e) {
            logError("ErrSetActColor", e);
        }

        try {
            // On Lollipop, change the status bar as well
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status bar gets the same colour with each channel scaled by 0.8, e.g. a
                // channel of 200 becomes 160.
                window.setStatusBarColor(Utilities.darken(hex, 0.8f));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Log an error without additional message
     * @param TAG The tag to use
     * @param exception The exception to log
     */
    public static void logError(String TAG, Exception exception) {
        // The fallback text applies only if stackTraceToString returned null. The trace is
        // printed, written to logcat under TAG and reported to FlurryAgent.
        String trace = stackTraceToString(exception);
        if (trace == null) trace = "Unable to extrac stack trace";
        exception.printStackTrace();
        Log.e(TAG, trace);
        FlurryAgent.onError(TAG, trace, exception);
    }

    /**
     * Log an error with a message
     * @param TAG The tag to use
     * @param exception The exception to log
     * @param message Text placed before the stack trace
     */
    public static void logErrorWithMessage(String TAG, Exception exception, String message) {
        String trace = stackTraceToString(exception);
        // A message, when given, goes before the trace on its own line.
        if (message != null) trace = message + "\n" + trace;
        if (trace == null) trace = "Unable to extrac stack trace";
        exception.printStackTrace();
        Log.e(TAG, trace);
        FlurryAgent.onError(TAG, trace, exception);
    }

    /**
     * Captures printStackTrace output in a string by printing through a PrintWriter over a
     * StringWriter.
     */
    public static String stackTraceToString(Exception exception) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        exception.printStackTrace(pw);
        String trace = errors.toString();
        return trace;
    }

    /**
     * Scales the RGB channels of a color by a factor (smaller == darker)
     * @param colour The color to darken
     * @param fraction The factor each channel is multiplied by.
     * @return argb packed into single integer
     */
    public static int darken(int colour, float fraction) {
        int red = Color.red(colour);
        int green = Color.green(colour);
        int blue = Color.blue(colour);
        int alpha = Color.alpha(colour);
        // Each channel is rounded after scaling and capped at 255, so fractions above 1 brighten
        // until the channel saturates; alpha is kept. Example: 0.8 turns 200 into 160 and 255 into
        // 204.
        red = Math.round(red * fraction);
        green = Math.round(green * fraction);
        blue = Math.round(blue * fraction);
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    /**
     * Formats time as HH:MM
     * @param hour (0-23)
     * @param minute (0-59)
     * @return time string (as HH:MM)
     */
    public static String formatTime(int hour, int minute) {
        String hourStr;
        String minStr;
        // Pads single digits with a leading zero, e.g. hour 9 and minute 5 give 09:05.
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute < 10) {
            minStr = "0" + minute;
        } else {
            minStr = String.valueOf(minute);
        }
        return hourStr + ":" + minStr;
    }

    /**
     * Parses an ISO date to a calendar date
     * @param date The date to parse (yyyy-mm-dd)
     * @return The calendar instance of the calendar corresponding to <code>date</code>
     */
    public static Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        // The pattern uses the default locale and is lenient by default, so out-of-range fields
        // roll over rather than fail. Text that cannot be parsed prints the trace and returns
        // null.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            Log.d("Utilities", "Could not convert date.");
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @return ISO date from a calendar object
     */
    public static String formatDate(Calendar calendar) {
        if (calendar == null)
            return null;
        // Locale.US keeps the digits ASCII, and setCalendar makes the formatter use the given
        // calendar's settings, including its time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setCalendar(calendar);
        return format.format(calendar.getTime());
    }

    /**
     * Converts military time to standard time,
     * e. g. <code>10:30</code> becomes <code>10:30 AM</code>
     * @param time Requires time as input in format 'HH:MM'
     * @return The converted time as a string.
     */
    public static String convert24To12(String time) {
        // Parses H:mm and reformats it with an AM/PM marker from the default locale, e.g. 14:05
        // becomes 2:05 PM in English; input that cannot be parsed logs and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        Date dt = null;
        String newTime = null;

        try {
            dt = sdf.parse(time);
            sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            newTime = sdf.format(dt);
        } catch (ParseException e) {
            Utilities.logError("getDisplfrom24hr", e);
        }

        return newTime;
    }

    /**
     * Converts standard time to military time
     * @param time String containing time in standard format (e.g. 10:30 AM)
     * @return The converted time in military format 'HH:mm'
     */
    public static String convert12To24(String time) {
        // The reverse of convert24To12: the h:mm aa input must use the default locale's AM/PM
        // markers, e.g. 2:05 PM becomes 14:05; a failure logs and returns null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        Date date = null;
        String outputTime = null;

        try {
            date = inputFormat.parse(time);
            inputFormat = new SimpleDateFormat("HH:mm");
            outputTime = inputFormat.format(date);
        } catch (ParseException e) {
            Utilities.logError("get24hrFromDispl", e);
        }

        return outputTime;
    }

    /**
     * Parses a 12-hour display time and returns its 0–23 hour, e.g. 12:15 AM gives 0. On a parse
     * failure it logs and returns the current hour instead of null.
     */
    public static Integer getHourFromDisplay(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        Date date = null;
        Integer outputTime = null;

        try {
            date = inputFormat.parse(time);
            inputFormat = new SimpleDateFormat("HH");
            outputTime = Integer.parseInt(inputFormat.format(date));
        } catch (ParseException e) {
            Utilities.logError("getHrFromDispl", e);
            // Set default to current time
            outputTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        }

        return outputTime;
    }

    /**
     * The same parse as getHourFromDisplay but extracts the minutes, 0–59, falling back to the
     * current minute on failure.
     */
    public static Integer getMinuteFromDisplay(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        Date date = null;
        Integer outputTime = null;

        try {
            date = inputFormat.parse(time);
            inputFormat = new SimpleDateFormat("mm");
            outputTime = Integer.parseInt(inputFormat.format(date));
        } catch (ParseException e) {
            Utilities.logError("getMinFromDispl", e);
            // Set default to current time
            outputTime = Calendar.getInstance().get(Calendar.MINUTE);
        }

        return outputTime;
    }

    /**
     * Determines if two conventional times are at least 30 minutes apart
     * @param earlierTime Format: H:MM AM/PM
     * @param laterTime Format: H:MM AM/PM
     * @return True if times are apart by at least 30 minutes, false otherwise
     */
    public static boolean isAtLeast30MinApart(String earlierTime, String laterTime) {
        // Both times parse onto the same base day, so the difference is plain clock minutes.
        // Example: 9:00 AM to 9:30 AM gives 30 and passes. A later time that comes before the
        // earlier one gives a negative count and fails, and bad input logs and returns false.
        long minutes;
        try {
            SimpleDateFormat format = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            Date date1 = format.parse(earlierTime);
            Date date2 = format.parse(laterTime);
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(date1);
            c2.setTime(date2);
            long startMillis = c1.getTimeInMillis();
            long endMillis = c2.getTimeInMillis();
            minutes = (endMillis - startMillis) / 1000 / 60;
        } catch (ParseException e) {
            Utilities.logError("parse30MinApart", e);
            return false;
        }
        return minutes >= 30;
    }

    /**
     * Palette constants parsed once when the class initialises; the accent and chart arrays above
     * read them.
     */
    public static class Colors {
        public static final int blue = Color.parseColor("#2196F3");
        public static final int darkBlue = Color.parseColor("#1976D2");
        public static final int green = Color.parseColor("#388E3C");
        public static final int deepPurple = Color.parseColor("#673AB7");
        public static final int red = Color.parseColor("#CC2D2D");
        public static final int teal = Color.parseColor("#009688");
        public static final int deepOrange = Color.parseColor("#E64A19");
        public static final int lightBlue = Color.parseColor("#0288D1");
        public static final int pink = Color.parseColor("#E91E63");
        public static final int purple = Color.parseColor("#7B1FA2");
        public static final int blueGrey = Color.parseColor("#607D8B");
        public static final int brown = Color.parseColor("#795548");
        public static final int black = Color.parseColor("#000000");
    }

    /**
     * withDayOfWeek moves to that weekday inside base's Monday-to-Sunday week, and a result more
     * than three days away is shifted one week toward base. Example: with base a Sunday and
     * dayOfWeek Monday, it first gets the Monday six days back; that is before base minus 3, so a
     * week is added and the next day is returned.
     */
    public static LocalDate nearestDayOfWeek(LocalDate base, int dayOfWeek) {
        LocalDate date1 = base.withDayOfWeek(dayOfWeek);
        LocalDate comparison = base.minusDays(3);
        if (date1.isBefore(comparison)) return date1.plusWeeks(1);
        comparison = base.plusDays(3);
        if (date1.isAfter(comparison)) return date1.minusWeeks(1);
        return date1;
    }

    /**
     * Counts M/D/YYYY strings falling within the last 7, 14 and 30 days and returns them as {week,
     * twoWeeks, thirtyDays}. The windows nest, so a date within 7 days adds to all three. Each
     * window excludes its lower bound and ends before the same time tomorrow, and any malformed
     * string makes the whole result null.
     */
    public static int[] countRecentDates(ArrayList<String> dates) {
        int[] counts;
        try {
            Calendar currentDate = Calendar.getInstance();
            Calendar dateAfter = (Calendar) currentDate.clone();
            dateAfter.add(Calendar.DATE, 1); // exclusive upper bound, so today is counted

            Calendar date7 = (Calendar) currentDate.clone();
            date7.add(Calendar.DATE, -7);

            Calendar date14 = (Calendar) currentDate.clone();
            date14.add(Calendar.DATE, -14);

            Calendar date30 = (Calendar) currentDate.clone();
            date30.add(Calendar.DATE, -30);

            ArrayList<Calendar> calendarDates = new ArrayList<>();

            int weekCount = 0;
            int twoWeeks = 0;
            int thirtyDays = 0;

            for (String dateStr : dates) {
                // Splits on slashes; a missing part or non-numeric text throws and is caught
                // below.
                String[] parts = dateStr.split("/");
                int month = Integer.parseInt(parts[0]) - 1; //subtracted by 1 because indexed at 0
                int day = Integer.parseInt(parts[1]);
                int year = Integer.parseInt(parts[2]);

                Calendar convDate = Calendar.getInstance();
                // Only year, month and day are set, so convDate keeps the current time of day,
                // matching the bounds built from the same instant.
                convDate.set(Calendar.YEAR, year);
                convDate.set(Calendar.MONTH, month);
                convDate.set(Calendar.DATE, day);

                if (convDate.after(date7) && convDate.before(dateAfter)) {
                    weekCount++;
                    twoWeeks++;
                    thirtyDays++;
                } else if (convDate.after(date14) && convDate.before(dateAfter)) {
                    twoWeeks++;
                    thirtyDays++;
                } else if (convDate.after(date30) && convDate.before(dateAfter)) {
                    thirtyDays++;
                }
            }

            counts = new int[] { weekCount, twoWeeks, thirtyDays };

        } catch (Exception e) {
            return null;
        }
        return counts;
    }

    /**
     * Computes today's Julian Day Number with the integer Gregorian formula. Months are counted
     * from March, so (14 - month) / 12 is 1 only for January and February, which become months 10
     * and 11 of the previous year. The year is offset by 4800 so the divisions stay positive, and
     * (153 m + 2) / 5 counts the days before month m. Example: for January, y = year + 4799 and m
     * = 10.
     */
    public static Integer getJulianDay() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int year = calendar.get(calendar.YEAR);
        int month = (calendar.get(calendar.MONTH) + 1);
        int day = (calendar.get(calendar.DAY_OF_MONTH));
        int y = year + 4800 - ((14 - month) / 12);
        int m = month + (12 * ((14 - month) / 12)) - 3;
        int d = day + ((153 * m) + 2) / 5 + (365 * y) + (y / 4) - (y / 100) + (y / 400) - 32045;
        return d;
    }

    /**
     * Formats a Calendar in the short (3) format, as determined by the Locale engine
     */
    public static String formatShortDate (Calendar calendar) {
        // The output depends on the locale, so it suits display only and cannot be read back with
        // parseDate.
        Date date = calendar.getTime();
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    /**
     * Formats a Calendar in the full (0) format, as determined by the Locale engine
     */
    public static String formatFullDate (Calendar calendar) {
        // A null calendar throws here, unlike formatDate, which returns null.
        Date date = calendar.getTime();
        return DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(date);
    }
}
