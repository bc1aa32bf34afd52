package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alamkanak.weekview.d;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Data-access wrapper over one SQLiteDatabase; every write goes through the shared lock so writes
 * from different instances are serialized.
 */
public class GradeDatabase {

	/**
	 * Fixed category names offered by default; their order is the order they appear in.
	 */
	public static final String[] categoryNames = { "Final", "Tests", "Quizzes", "Homework",
	"Projects", "Attendance", "Participation", "Labs", "Lab Reports" };
	
	/**
	 * Row layout is the scale name followed by sixteen letter slots from A+ down to F-; a null
	 * slot means that letter is not used in this scale.
	 */
	public static final String[] GPA_4_NO_MODIFIER_SCALE = {"4-Point no +/- (Default)", "4", null, "4", null, null, "3", null, null, "2", null, null, "1", null, null, "0", null};
	
	/**
	 * Same slot layout as the 4-point scale: name, then A+ through F-, with null marking letters
	 * this scale lacks.
	 */
	public static final String[] apGpaValues = {"AP (Default)", "5", "5", "5", (new Double(4.67).toString()), (new Double(4.33).toString()), "4", (new Double(3.67)).toString(),
			(new Double(3.33)).toString(), "3", (new Double(2.67)).toString(), (new Double(2.33)).toString(), "2", (new Double(1.67)).toString(), null, "0", null};
	
	/**
	 * Loaded once when the class is first used and shared by every instance.
	 */
	private static final ArrayList<GradeScale> defaultScales = Utilities.getGradeScale();
	
	// Lock to do synchronized writes
	public static final Object lock[] = new Object[0];
	
	/**
	 * Every method dereferences this field without a check, so it must be opened before any call.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Finds which letter grade the given double corresponds to in the given GPA scale
	 */
	public String getLetterGrade2(Double grade, int scaleId){
		// At most one row is fetched; an unknown scaleId gives an empty cursor.
		Cursor c = database.query("GPA_Scales", null, "_id = ?", new String[] {Integer.toString(scaleId)}, null, null,
				"_id DESC", "1");
		// A null grade returns an empty string rather than a letter.
		if (grade == null) {
			c.close();
			return "";
		}
		else if (c != null) {
			c.moveToFirst();
			// Thresholds are checked from highest to lowest and the first one the grade meets
			// wins, so a scale with cutoffs 97 and 93 maps 95 to A. Null columns are skipped so a
			// scale can omit letters.
			if (c.isNull(c.getColumnIndex("Aplus"))) {
				// We can just skip to looking at 'A' without any values even existing for 'A+'
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Aplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Aplus");
			}
			
			if (c.isNull(c.getColumnIndex("A"))) {
				// We can just skip to checking the next value
			}
			else if (grade >= c.getDouble(c.getColumnIndex("A"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "A");
			}
			
			if (c.isNull(c.getColumnIndex("Aminus"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Aminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Aminus");
			}
			
			if (c.isNull(c.getColumnIndex("Bplus"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Bplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Bplus");
			}
			if (c.isNull(c.getColumnIndex("B"))) {
				// Skip to something else
			}
			else if (grade >= c.getDouble(c.getColumnIndex("B"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "B");
			}
			if (c.isNull(c.getColumnIndex("Bminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Bminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Bminus");
			}
			if (c.isNull(c.getColumnIndex("Cplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Cplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Cplus");
			}
			if (c.isNull(c.getColumnIndex("C"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("C"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "C");
			}
			if (c.isNull(c.getColumnIndex("Cminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Cminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Cminus");
			}
			if (c.isNull(c.getColumnIndex("Dplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Dplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Dplus");
			}
			if (c.isNull(c.getColumnIndex("D"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("D"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "D");
			}
			if (c.isNull(c.getColumnIndex("Dminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Dminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Dminus");
			}
			if (c.isNull(c.getColumnIndex("Fplus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Fplus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Fplus");
			}
			if (c.isNull(c.getColumnIndex("F"))) {
				// Skip
			}
				else if (grade >= c.getDouble(c.getColumnIndex("F"))){
					c.close();
					return Utilities.lookupGradeWeight(defaultScales, "F");
				}
			if (c.isNull(c.getColumnIndex("Fminus"))) {
				// Skip
			}
			else if (grade >= c.getDouble(c.getColumnIndex("Fminus"))){
				c.close();
				return Utilities.lookupGradeWeight(defaultScales, "Fminus");
			}
			// Default is F
			c.close();
			return Utilities.lookupGradeWeight(defaultScales, "F");
		}
			
		// Reached only when the cursor is null.
		return null;
	}
	
	/**
	 * Retrieves old credits from the career/institution
	 */
	public GradeValuePair getOldCareerCredits(int id) {
		Cursor c = database.query("Careers", new String[] { "OldCredit", "OldGPA" }, "_id = ?", new String[] {Integer.toString(id)}, null, null,
				"_id DESC", "1");
		if (c != null) {
			c.moveToFirst();
			// Null is returned only when both columns are null; if just one is null, that value is
			// read as 0.
			if (c.isNull(c.getColumnIndex("OldCredit")) && c.isNull(c.getColumnIndex("OldGPA"))) {
				c.close();
				return null;
			}
			else {
				GradeValuePair pair = new GradeValuePair(c.getDouble(c.getColumnIndex("OldCredit")), c.getDouble(c.getColumnIndex("OldGPA")));
				c.close();
				return pair;
			}
		}
		return null;
	}
	
	/**
	 * Updates old credits in the career/previous institution table
	 */
	public int updateOldCareerCredits(int id, GradeValuePair pair) {
		ContentValues values = new ContentValues();
		// The pair stores credits first and GPA second, matching the read in getOldCareerCredits.
		values.put("OldCredit", pair.getFirst());
		values.put("OldGPA", pair.getSecond());
		synchronized(lock) {
			return database.update("Careers", values, "_id = ?", new String[] {Integer.toString(id)});
		}
	}
	
	/**
	 * Nulls both columns so getOldCareerCredits returns null for this career afterwards.
	 */
	public int clearOldCareerCredits(int id) {
		ContentValues values = new ContentValues();
		values.putNull("OldCredit");
		values.putNull("OldGPA");
		synchronized(lock) {
			return database.update("Careers", values, "_id = ?", new String[] {Integer.toString(id)});
		}
	}
	
	/**
	 * Gets scale ID associated with a career
	 */
	public Integer getScaleId(int id) {
		Cursor c = database.query("Careers", new String[] {"scaleId"}, "_id = ?", new String[] {Integer.toString(id)}, null, null,
				"_id DESC", "1");
		// A missing career returns null; a null scaleId column is read as 0 by getInt.
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		if (c != null){
			c.moveToFirst();
			Integer scaleId = c.getInt(c.getColumnIndex("scaleId"));
			c.close();
			return scaleId;
		}
		return null;
	}
	
	/**
	 * Returns null for an empty table so callers test for null instead of counting rows; a
	 * non-null cursor has at least one row and the caller must close it.
	 */
	public Cursor getCareersCursor() {
		Cursor c = database.query("Careers", null, null, null, null, null, null);
		if (c == null) {
			c.close();
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getSemestersCursor() {
		Cursor c = database.query("Semesters", null, null, null, null, null, null);
		if (c == null) {
			c.close();
			return null;
		}
		if (c.getCount() < 1) { 
			c.close();
			return null;
		}
		return c;
	}
	public Cursor getGpaScalesCursor() {
		Cursor c = database.query("GPA_Scales", null, null, null, null, null, null);
		if (c == null) {
			c.close();
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getPercentScalesCursor() {
		Cursor c = database.query("Percent_Scales", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCoursesCursor() {
		Cursor c = database.query("Courses", null, null, null, null, null, null);

		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCategoriesCursor() {
		Cursor c = database.query("Categories", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getGradesCursor() {
		Cursor c = database.query("Grades", null, null, null, null, null, null);

		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}

	public Cursor getGradeEventsCursor() {
		Cursor c = database.query("GradeEvent", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCalendarEventsCursor() {
		Cursor c = database.query("CalendarEvent", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public Cursor getCourseScheduleCursor() {
		Cursor c = database.query("CourseSchedule", null, null, null, null, null, null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	/**
	 * Appropriately fails if there are no grades
	 */
	public int countActiveGrades() {
		// Counts grades that are neither removed nor dropped. A single aggregate row is always
		// expected, so 0 is returned on any failure.
		Cursor c = database.rawQuery("SELECT count(*) FROM Grades WHERE isRemoved = 0 AND isDropped = 0", null);
		if (c == null) {
			return 0;
		}
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				int i = c.getInt(0);
				c.close();
				return i;
			}
			else {
				c.close();
				return 0;
			}
		}
		return 0;
	}
	
	public int countActiveCourses() {
		// Counts only courses whose isRemoved flag is 0.
		Cursor c = database.rawQuery("SELECT count(*) FROM Courses WHERE isRemoved = 0", null);
		if (c.moveToFirst()) {
			int i = c.getInt(0);
			c.close();
			return i;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Returns -1 when the query yields no cursor, which lets callers tell a failure apart from
	 * zero semesters.
	 */
	public int countActiveSemesters() {
		Cursor c = database.rawQuery("SELECT count(*) FROM Semesters WHERE isRemoved = 0", null);
		if (c == null) {
			return -1;
		}
		else if (c.getCount() == 0) {
			return 0;
		}
		c.moveToFirst();
		int i = c.getInt(0);
		c.close();
		return i;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails, cast to int.
	 */
	public int insertGradeEvent(int semesterId, Integer courseId, Integer categoryId, Integer groupId, String title, String description,
			String time, String dateDue, int colorVal, boolean isRepeated) {
		ContentValues values = new ContentValues();
		values.put("semesterId", semesterId);
		values.put("courseId", courseId);
		values.put("categoryId", categoryId);
		values.put("GroupId", groupId);
		values.put("title", title);
		values.put("Description", description);
		values.put("Time", time);
		values.put("DateDue", dateDue);
		values.put("ColorVal", colorVal);
		values.put("isRepeated", isRepeated);
		synchronized(lock) {
			return (int)database.insert("GradeEvent", null, values);
		}
	}
	
	public boolean insertRepeatedGradeEvents(int semesterId, Integer courseId, Integer categoryId, Integer groupId, String title,
			String description, String time, GregorianCalendar gc, int colorVal, boolean isRepeated) {
		// Copies only the date of gc, because the first loop moves gc forward and the second loop
		// has to start from the original date.
		GregorianCalendar originalEvent = new GregorianCalendar(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
		long value = 1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Add 50 weekly events from the given date onward, then 39 weekly events before it
		try {
			database.beginTransaction();
			// 50 weekly rows are written from the given date onward, then 39 earlier ones, so 89
			// rows in all, covering about 38 weeks back and 49 weeks ahead. They are written in
			// one transaction, so a failed insert rolls the whole series back.
			for (int i = 0; i < 50; i++) {
				sdf.setCalendar(gc);
				String date = sdf.format(gc.getTime());
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("GroupId", groupId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", date);
				values.put("ColorVal", colorVal);
				values.put("isRepeated", isRepeated);
				synchronized(lock) {
					value = database.insert("GradeEvent", null, values);
				}
				if (value < 0) {
					Log.e("AddGradeEventRepeated", "Something went wrong when adding one of the future dates");
					return false;
				}
				
				// gc belongs to the caller and is changed here; after the loop it sits 350 days
				// past the start.
				gc.add(GregorianCalendar.DAY_OF_MONTH, 7);
			}
			
			for (int j = 1; j < 40; j++) {
				// Rewind from the original event and continue adding into the past
				originalEvent.add(GregorianCalendar.DAY_OF_MONTH, -7);
				
				sdf.setCalendar(originalEvent);
				String date = sdf.format(originalEvent.getTime());
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("GroupId", groupId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", date);
				values.put("ColorVal", colorVal);
				values.put("isRepeated", isRepeated);
				synchronized(lock) {
					value = database.insert("GradeEvent", null, values);
				}
				if (value < 0) {
					Log.e("AddGradeEventRepeated", "Something went wrong when adding one of the past dates");
					return false;
				}
			}
			// Skipped when an insert fails or an exception occurs, so endTransaction rolls
			// everything back.
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
		// An exception after earlier successful inserts still returns true here even though the
		// transaction was rolled back.
		return value >= 0;
	}
	
	public int updateGradeEvent(int id, int semesterId, Integer courseId, Integer categoryId, String title, String description,
			String time, String dateDue, int colorVal) {
		System.out.println("Editing grade event in DB");
		ContentValues values = new ContentValues();
		values.put("semesterId", semesterId);
		values.put("courseId", courseId);
		values.put("categoryId", categoryId);
		values.put("title", title);
		values.put("Description", description);
		values.put("Time", time);
		values.put("DateDue", dateDue);
		values.put("ColorVal", colorVal);
		synchronized(lock) {
			return database.update("GradeEvent", values, "_id = ?", new String[] { Integer.toString(id) });
		}
	}
	
	/**
	 * Updates the group of events that correspond to the same 'grouped' item,
	 * shifting each event's due date by the given number of days
	 */
	public long updateGradeEventGroup(int groupId, int semesterId, Integer courseId, Integer categoryId, String title, String description,
			String time, int daysPast, int colorVal) {
		System.out.println("Editing grade event in DB");
		ArrayList<d> gradeEvents = this.getGradeEventsByGroup(groupId);
		// Returns -1 when the group has no non-removed events.
		if (gradeEvents == null) {
			return -1;
		}
		
		// Now go through each event and edit each one
		long value = 1;
		try {
			database.beginTransaction();
			for (d event : gradeEvents) {
				// Shifts the calendar held by the loaded event object, then writes the new date
				// back to the database.
				event.w().add(GregorianCalendar.DAY_OF_MONTH, daysPast);
				String dateDue = Utilities.formatDate(event.w());
				
				ContentValues values = new ContentValues();
				values.put("semesterId", semesterId);
				values.put("courseId", courseId);
				values.put("categoryId", categoryId);
				values.put("title", title);
				values.put("Description", description);
				values.put("Time", time);
				values.put("DateDue", dateDue);
				values.put("ColorVal", colorVal);
				// Note: the repeated flag is not changed here
				synchronized(lock) {
					// update reports rows changed and never a negative number, so this check does
					// not catch an id that matches no row; value ends as the count from the last
					// event.
					value = database.update("GradeEvent", values, "_id = ?", new String[] { Integer.toString((int) event.z() ) });
				}
				if (value < 0) {
					Log.e("EditGradeEventGroup", "Something went wrong when editing Grade event group");
					return -1;
				}
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			database.endTransaction();
		}
		
		// Shows only the last update's row count; an exception still returns that count even
		// though the transaction was rolled back.
		return value;
	}
	
	/**
	 * Returns a list of all non-removed grade events with given groupId
	 */
	public ArrayList<d> getGradeEventsByGroup(int groupId) {
		// Removed events are left out, so they are never shifted by updateGradeEventGroup.
		Cursor c = database.query("GradeEvent", null, "GroupId = ? AND isRemoved = ?", new String[] {Integer.toString(groupId), "0"}, null, null, null);
		if (c == null) {
			return null;
		}
		// An empty group returns null, not an empty list.
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		c.moveToFirst();
		
		// Now assemble all events into a list
		ArrayList<d> gradeEvents = new ArrayList<d>();
		for (int i = 0; i < c.getCount(); i++) {
			d ge = new d(c.getLong(c.getColumnIndex("_id")),
					c.getInt(c.getColumnIndex("semesterId")),
					c.getInt(c.getColumnIndex("courseId")),
					c.getInt(c.getColumnIndex("categoryId")),
					c.getInt(c.getColumnIndex("GradeId")),
					c.getInt(c.getColumnIndex("GroupId")),
					c.getString(c.getColumnIndex("title")),
					c.getString(c.getColumnIndex("Description")),
					c.getString(c.getColumnIndex("Time")),
					c.getString(c.getColumnIndex("DateDue")),
					c.getInt(c.getColumnIndex("ColorVal")),
					c.getInt(c.getColumnIndex("isComplete")) > 0,
					c.getInt(c.getColumnIndex("isRepeated")) > 0,
					c.getInt(c.getColumnIndex("isRemoved")) > 0);
			gradeEvents.add(ge);
			c.moveToNext();
		}
		c.close();
		return gradeEvents;
	}

	/**
	 * Collects the dates of all non-removed grades and summarises them.
	 * @return	{0, 0, 0} if there are no grades, null on failure
	 */
	public int[] getGradeDate() {
		// Collects every non-removed grade date and passes the list to Utilities.countRecentDates.
		Cursor c = database.rawQuery("SELECT date FROM Grades WHERE isRemoved = 0", null);
		if (c == null) {
			return null;
		}
		else if (c.getCount() == 0) {
			// With no grades, {0, 0, 0} is returned so callers can tell this case apart from null
			// on failure.
			return new int[] {0, 0, 0};
		}
		else {
			if (c.moveToFirst()) {
				// Now it gets trickier. See what dates came up.
				ArrayList<String> dates = new ArrayList<String>();
				try {
					for (int i = 0; i < c.getCount(); i++) {
						dates.add(c.getString(0));
						c.moveToNext();
					}
					c.close();
					
					return Utilities.countRecentDates(dates);
				}
				catch (Exception e) {
					return null;
				}
			}
			else {
				return null;
			}
		}
	}
	
	
}
