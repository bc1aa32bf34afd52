package com.DraviNex.gradetrackerpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.UUID;

public class GradeDatabase {

	/**
	 * This is a shared monitor for every write in this class. It is static, so all helper
	 * instances serialize on it.
	 */
	public static final Object[] lock = new Object[]{};

	private static final String COL_ID = "_id";

	private static final String TABLE_CAREER = "Careers";
	private static final String TABLE_SEMESTER = "Semesters";
	private static final String TABLE_COURSES = "Courses";
	private static final String TABLE_CATEGORIES = "Categories";
	private static final String TABLE_GRADES = "Grades";
	private static final String TABLE_GPA_SCALES = "GPA_Scales";
	private static final String TABLE_PERCENT_SCALES = "Percent_Scales";
	private static final String TABLE_CALENDAR_EVENT = "CalendarEvent";
	private static final String TABLE_GRADE_EVENT = "GradeEvent";
	private static final String TABLE_COURSE_SCHEDULE = "CourseSchedule";

	private static final String CAREER_ID = "_id";

	private static final String SEMESTERS_ID = "_id";
	private static final String SEMESTERS_NAME = "name";
	private static final String SEMESTERS_SEASON = "season";
	private static final String SEMESTERS_YEAR = "year";
	private static final String SEMESTERS_START = "startDate";
	private static final String SEMESTERS_END = "endDate";
	private static final String SEMESTERS_IS_CURRENT = "isCurrent";

	private static final String COURSES_ID = "_id";
	private static final String COURSES_SEMESTERID_FK = "semesterId";
	private static final String COURSES_SCALEID_FK = "scaleId";
	private static final String COURSES_EXTRA_CREDIT = "extraCredit";
	private static final String COURSES_ROUNDED = "isRounded"; // a boolean value.
	private static final String CURSES_COLOR_V = "ColorVal";
	private static final String COURSES_INSTRUCTOR = "instructorName";
	private static final String COURSES_LOCATION = "location";
	private static final String COURSES_ORDINAL = "ordinal";
	private static final String COURSES_IS_POINTS = "IsCoursePointsMode";
	private static final String COURSES_TOTAL_POINTS = "CourseTotalPoints";
	private static final String COURSES_START = "startDate";
	private static final String COURSES_END = "endDate";
	private static final String COURSES_REMOVED = "isRemoved";
	private static final String COURSES_IS_IGNORED_IN_CALCS = "IsIgnoredInCalculations";


	private static final String GPA_SCALES_TITLE = "scaleTitle";
	private static final String GPA_SCALES_ISDEFAULT = "isDefault";
	private static final String GPA_SCALES_MAXVALUE = "maxValue";
	private static final String GPA_SCALES_A = "A";
	private static final String GPA_SCALES_AMINUS = "Aminus";
	private static final String GPA_SCALES_Aplus = "Aplus";
	private static final String GPA_SCALES_B = "B";
	private static final String GPA_SCALES_BMINUS = "Bminus";
	private static final String GPA_SCALES_Bplus = "Bplus";
	private static final String GPA_SCALES_C = "C";
	private static final String GPA_SCALES_CMINUS = "Cminus";
	private static final String GPA_SCALES_Cplus = "Cplus";
	private static final String GPA_SCALES_D = "D";
	private static final String GPA_SCALES_DMINUS = "Dminus";
	private static final String GPA_SCALES_Dplus = "Dplus";
	private static final String GPA_SCALES_F = "F";
	private static final String GPA_SCALES_FMINUS = "Fminus";
	private static final String GPA_SCALES_Fplus = "Fplus";
	private static final String GPA_SCALES_REMOVED = "isRemoved";

	private static final String PERCENT_SCALES_TITLE = "scaleTitle";
	private static final String PERCENT_SCALES_ISDEFAULT = "isDefault";
	private static final String PERCENT_SCALES_MAXVALUE = "maxValue";
	private static final String PERCENT_SCALES_A = "A";
	private static final String PERCENT_SCALES_AMINUS = "Aminus";
	private static final String PERCENT_SCALES_Aplus = "Aplus";
	private static final String PERCENT_SCALES_B = "B";
	private static final String PERCENT_SCALES_BMINUS = "Bminus";
	private static final String PERCENT_SCALES_Bplus = "Bplus";
	private static final String PERCENT_SCALES_C = "C";
	private static final String PERCENT_SCALES_CMINUS = "Cminus";
	private static final String PERCENT_SCALES_Cplus = "Cplus";
	private static final String PERCENT_SCALES_D = "D";
	private static final String PERCENT_SCALES_DMINUS = "Dminus";
	private static final String PERCENT_SCALES_Dplus = "Dplus";
	private static final String PERCENT_SCALES_F = "F";
	private static final String PERCENT_SCALES_FMINUS = "Fminus";
	private static final String PERCENT_SCALES_Fplus = "Fplus";
	private static final String PERCENT_SCALES_REMOVED = "isRemoved";


	private static final String GRADES_C_ISDROPPED = "isDropped";
	private static final String GRADES_C_REMOVED = "isRemoved";

	private static final String CATEGORIES_EXTRA_CREDIT = "extraCredit";
	private static final String CATEGORIES_IS_BY_POINTS = "isByPoints";
	private static final String CATEGORIES_IS_BY_OTHER_CATEGORY_POINTS = "CoursePoints";
	private static final String CATEGORIES_REMOVED = "isRemoved";

	private static final String CALEVENT_ID = "_id";
	private static final String CALEVENT_SEMESTERID_FK = "semesterId";
	private static final String CALEVENT_COURSEID_FK = "courseId";
	private static final String CALEVENT_COURSESCHEDULEID_FK = "courseScheduleId";
	private static final String CALEVENT_GROUPID = "GroupId";
	private static final String CALEVENT_TITLE = "title";
	private static final String CALEVENT_DESCRIPTION = "Description";
	private static final String CALEVENT_DATEDUE = "DateDue";
	private static final String CALEVENT_STARTTIME = "startTime";
	private static final String CALEVENT_ENDTIME = "endTime";
	private static final String CALEVENT_COLOR_VAL = "ColorVal";
	private static final String CALEVENT_IS_REPEATED = "isRepeated";
	private static final String CALEVENT_IS_REMOVED = "isRemoved";

	private static final String GRADE_EVENT_ID = "_id";
	private static final String GRADE_EVENT_SEMESTERID_FK = "semesterId";
	private static final String GRADE_EVENT_COURSEID_FK = "courseId";
	private static final String GRADE_EVENT_CATEGORYID_FK = "categoryId";
	private static final String GRADE_EVENT_GRADEID_FK = "GradeId";
	private static final String GRADE_EVENT_GROUPID = "GroupId";
	private static final String GRADE_EVENT_TITLE = "title";
	private static final String GRADE_EVENT_DESCRIPTION = "Description";
	private static final String GRADE_EVENT_DATETIME = "Time";
	private static final String GRADE_EVENT_DATEDUE = "DateDue";
	private static final String GRADE_EVENT_COLOR_VAL = "ColorVal";
	private static final String GRADE_EVENT_IS_COMPLETE = "isComplete";
	private static final String GRADE_EVENT_IS_REPEATED = "isRepeated";
	private static final String GRADE_EVENT_IS_REMOVED = "isRemoved";

	private static final String C_SCHEDULE_ID = "_id";
	private static final String C_SCHEDULE_SEMESTERID_FK = "semesterId";
	private static final String C_SCHEDULE_COURSEID_FK = "courseId";
	private static final String C_SCHEDULE_TITLE = "title";
	private static final String C_SCHEDULE_DESCRIPTION = "Description";
	private static final String C_SCHEDULE_COLOR_VAL = "ColorVal";
	private static final String C_SCHEDULE_SMon = "startTimeMonday";
	private static final String C_SCHEDULE_EMon = "endTimeMonday";
	private static final String C_SCHEDULE_STue = "startTimeTuesday";
	private static final String C_SCHEDULE_ETue = "endTimeTuesday";
	private static final String C_SCHEDULE_SWed = "startTimeWednesday";
	private static final String C_SCHEDULE_EWed = "endTimeWednesday";
	private static final String C_SCHEDULE_STh = "startTimeThursday";
	private static final String C_SCHEDULE_ETh = "endTimeThursday";
	private static final String C_SCHEDULE_SFri = "startTimeFriday";
	private static final String C_SCHEDULE_EFri = "endTimeFriday";
	private static final String C_SCHEDULE_SSat = "startTimeSaturday";
	private static final String C_SCHEDULE_ESat = "endTimeSaturday";
	private static final String C_SCHEDULE_SSun = "startTimeSunday";
	private static final String C_SCHEDULE_ESun = "endTimeSunday";
	private static final String C_SCHEDULE_LOCATION = "location";
	private static final String C_SCHEDULE_REMOVED = "isRemoved";


	/**
	 * These are default category names, indexed by position.
	 */
	public static final String[] categoryNames = new String[]{"Final", "Tests", "Quizzes", "Homework", "Projects", "Attendance", "Participation", "Labs", "Lab Reports"};

	/**
	 * A scale array has 17 slots. Slot 0 is the title, 1 is maxValue, and 2 through 16 are A+, A,
	 * A-, B+, B, B-, C+, C, C-, D+, D, D-, F+, F and F-. The insert methods rely on this order. A
	 * null slot stores a NULL column.
	 */
	public static final String[] gpaScaleValues = new String[]{"4-Point (Default)", "4", "4", "4", Double.toString(3.67), Double.toString(3.33),
			"3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), Double.toString(1.33), "1", Double.toString(0.67), null, "0", null};
	/**
	 * The percent cutoffs line up with gpaScaleValues slot for slot. For example, slot 4 (A-)
	 * pairs percent 90 with 3.67 points.
	 */
	public static final String[] percentScaleValues = new String[]{"4-Point (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};

	public static final String[] GPA_4_NO_MODIFIER_SCALE = new String[]{"4-Point no +/- (Default)", "4", null, "4", null, null,
			"3", null, null, "2", null, null, "1", null, null, "0", null};
	public static final String[] GPA_4_POINT_NO_PM_VALUES = new String[]{"4-Point no +/- (Default)", "100", null, "90", null, null, "80",
			null, null, "70", null, null, "60", null, null, "0", null};
	public static final String[] honorsGpaValues = new String[]{"Honors (Default)", "4.5", "4.5", "4.5", Double.toString(4.17),
			Double.toString(3.83), "3.5", Double.toString(3.17), Double.toString(2.83), "2.5", Double.toString(2.17), Double.toString(1.83), "1.5", Double.toString(1.17), null, "0", null};
	public static final String[] honorsPercentValues = new String[]{"Honors (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};
	public static final String[] apGpaValues = new String[]{"AP (Default)", "5", "5", "5", Double.toString(4.67), Double.toString(4.33),
			"4", Double.toString(3.67), Double.toString(3.33), "3", Double.toString(2.67), Double.toString(2.33), "2", Double.toString(1.67), null, "0", null};
	public static final String[] PERCENT_AP_SCALE = new String[]{"AP (Default)", "100", "97", "93", "90", "87", "83",
			"80", "77", "73", "70", "67", "63", "60", null, "0", null};
	/**
	 * This is ordered from highest to lowest, which is the same order as slots 2 through 16 of the
	 * scale arrays.
	 */
	public static final String[] letterGrades = new String[]{"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};




	/**
	 * This is the SQLite open helper that creates the schema and upgrades it step by step. Every
	 * write takes GradeDatabase.lock.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		/**
		 * This can be null, and setCurrentSemester then returns -1 without changing anything.
		 */
		private Context context;

		/**
		 * inserts the default percent scales; the first one is marked as the default scale.
		 * @param db A writable sqlite database.
		 */
		public void insertDefaultScales2(SQLiteDatabase db){
			ContentValues args = new ContentValues();
			args.put(PERCENT_SCALES_TITLE, percentScaleValues[0]);
			args.put(PERCENT_SCALES_MAXVALUE, percentScaleValues[1]);
			args.put(PERCENT_SCALES_ISDEFAULT, 1);
			args.put(PERCENT_SCALES_Aplus, percentScaleValues[2]);
			args.put(PERCENT_SCALES_A, percentScaleValues[3]);
			args.put(PERCENT_SCALES_AMINUS, percentScaleValues[4]);
			args.put(PERCENT_SCALES_Bplus, percentScaleValues[5]);
			args.put(PERCENT_SCALES_B, percentScaleValues[6]);
			args.put(PERCENT_SCALES_BMINUS, percentScaleValues[7]);
			args.put(PERCENT_SCALES_Cplus, percentScaleValues[8]);
			args.put(PERCENT_SCALES_C, percentScaleValues[9]);
			args.put(PERCENT_SCALES_CMINUS, percentScaleValues[10]);
			args.put(PERCENT_SCALES_Dplus, percentScaleValues[11]);
			args.put(PERCENT_SCALES_D, percentScaleValues[12]);
			args.put(PERCENT_SCALES_DMINUS, percentScaleValues[13]);
			args.put(PERCENT_SCALES_Fplus, percentScaleValues[14]);
			args.put(PERCENT_SCALES_F, percentScaleValues[15]);
			args.put(PERCENT_SCALES_FMINUS, percentScaleValues[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, args);
			}
			ContentValues noModifierArgs = new ContentValues();
			noModifierArgs.put(PERCENT_SCALES_TITLE, GPA_4_POINT_NO_PM_VALUES[0]);
			noModifierArgs.put(PERCENT_SCALES_MAXVALUE, GPA_4_POINT_NO_PM_VALUES[1]);
			noModifierArgs.put(PERCENT_SCALES_Aplus, GPA_4_POINT_NO_PM_VALUES[2]);
			noModifierArgs.put(PERCENT_SCALES_A, GPA_4_POINT_NO_PM_VALUES[3]);
			noModifierArgs.put(PERCENT_SCALES_AMINUS, GPA_4_POINT_NO_PM_VALUES[4]);
			noModifierArgs.put(PERCENT_SCALES_Bplus, GPA_4_POINT_NO_PM_VALUES[5]);
			noModifierArgs.put(PERCENT_SCALES_B, GPA_4_POINT_NO_PM_VALUES[6]);
			noModifierArgs.put(PERCENT_SCALES_BMINUS, GPA_4_POINT_NO_PM_VALUES[7]);
			noModifierArgs.put(PERCENT_SCALES_Cplus, GPA_4_POINT_NO_PM_VALUES[8]);
			noModifierArgs.put(PERCENT_SCALES_C, GPA_4_POINT_NO_PM_VALUES[9]);
			noModifierArgs.put(PERCENT_SCALES_CMINUS, GPA_4_POINT_NO_PM_VALUES[10]);
			noModifierArgs.put(PERCENT_SCALES_Dplus, GPA_4_POINT_NO_PM_VALUES[11]);
			noModifierArgs.put(PERCENT_SCALES_D, GPA_4_POINT_NO_PM_VALUES[12]);
			noModifierArgs.put(PERCENT_SCALES_DMINUS, GPA_4_POINT_NO_PM_VALUES[13]);
			noModifierArgs.put(PERCENT_SCALES_Fplus, GPA_4_POINT_NO_PM_VALUES[14]);
			noModifierArgs.put(PERCENT_SCALES_F, GPA_4_POINT_NO_PM_VALUES[15]);
			noModifierArgs.put(PERCENT_SCALES_FMINUS, GPA_4_POINT_NO_PM_VALUES[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, noModifierArgs);
			}
			ContentValues honorsArgs = new ContentValues();
			honorsArgs.put(PERCENT_SCALES_TITLE, honorsPercentValues[0]);
			honorsArgs.put(PERCENT_SCALES_MAXVALUE, honorsPercentValues[1]);
			honorsArgs.put(PERCENT_SCALES_Aplus, honorsPercentValues[2]);
			honorsArgs.put(PERCENT_SCALES_A, honorsPercentValues[3]);
			honorsArgs.put(PERCENT_SCALES_AMINUS, honorsPercentValues[4]);
			honorsArgs.put(PERCENT_SCALES_Bplus, honorsPercentValues[5]);
			honorsArgs.put(PERCENT_SCALES_B, honorsPercentValues[6]);
			honorsArgs.put(PERCENT_SCALES_BMINUS, honorsPercentValues[7]);
			honorsArgs.put(PERCENT_SCALES_Cplus, honorsPercentValues[8]);
			honorsArgs.put(PERCENT_SCALES_C, honorsPercentValues[9]);
			honorsArgs.put(PERCENT_SCALES_CMINUS, honorsPercentValues[10]);
			honorsArgs.put(PERCENT_SCALES_Dplus, honorsPercentValues[11]);
			honorsArgs.put(PERCENT_SCALES_D, honorsPercentValues[12]);
			honorsArgs.put(PERCENT_SCALES_DMINUS, honorsPercentValues[13]);
			honorsArgs.put(PERCENT_SCALES_Fplus, honorsPercentValues[14]);
			honorsArgs.put(PERCENT_SCALES_F, honorsPercentValues[15]);
			honorsArgs.put(PERCENT_SCALES_FMINUS, honorsPercentValues[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, honorsArgs);
			}
			ContentValues apArgs = new ContentValues();
			apArgs.put(PERCENT_SCALES_TITLE, PERCENT_AP_SCALE[0]);
			apArgs.put(PERCENT_SCALES_MAXVALUE, PERCENT_AP_SCALE[1]);
			apArgs.put(PERCENT_SCALES_Aplus, PERCENT_AP_SCALE[2]);
			apArgs.put(PERCENT_SCALES_A, PERCENT_AP_SCALE[3]);
			apArgs.put(PERCENT_SCALES_AMINUS, PERCENT_AP_SCALE[4]);
			apArgs.put(PERCENT_SCALES_Bplus, PERCENT_AP_SCALE[5]);
			apArgs.put(PERCENT_SCALES_B, PERCENT_AP_SCALE[6]);
			apArgs.put(PERCENT_SCALES_BMINUS, PERCENT_AP_SCALE[7]);
			apArgs.put(PERCENT_SCALES_Cplus, PERCENT_AP_SCALE[8]);
			apArgs.put(PERCENT_SCALES_C, PERCENT_AP_SCALE[9]);
			apArgs.put(PERCENT_SCALES_CMINUS, PERCENT_AP_SCALE[10]);
			apArgs.put(PERCENT_SCALES_Dplus, PERCENT_AP_SCALE[11]);
			apArgs.put(PERCENT_SCALES_D, PERCENT_AP_SCALE[12]);
			apArgs.put(PERCENT_SCALES_DMINUS, PERCENT_AP_SCALE[13]);
			apArgs.put(PERCENT_SCALES_Fplus, PERCENT_AP_SCALE[14]);
			apArgs.put(PERCENT_SCALES_F, PERCENT_AP_SCALE[15]);
			apArgs.put(PERCENT_SCALES_FMINUS, PERCENT_AP_SCALE[16]);
			synchronized (lock) {
				db.insert(TABLE_PERCENT_SCALES, null, apArgs);
			}
		}

		/**
		 * This puts a new random UUID string into Code1 for one career row. An id that matches no
		 * row updates nothing.
		 */
		private void regenerateCode1(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code1", UUID.randomUUID().toString());
			synchronized (lock) {
				db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private void regenerateCode4(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code4", UUID.randomUUID().toString());
			synchronized (lock) {
				db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		/**
		 * This returns the number of rows updated, which is 0 when careerId matches no row.
		 */
		private long assignCode2(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code2", CareerCodes.newCode2());
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private long assignCode3(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code3", CareerCodes.newCode3());
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}
		private long assignCode5(SQLiteDatabase db, int careerId){
			ContentValues args = new ContentValues();
			args.put("Code5", CareerCodes.newCode5(0));
			// Which row to update, based on the ID
			synchronized (lock) {
				return  db.update(TABLE_CAREER, args, CAREER_ID + " = ?", new String[]{Integer.toString(careerId)});
			}
		}

		/**
		 * convert old string format (season, year) database fields 
		 * to start and end dates.
		 * @param db the writable SQLiteDatabase.
		 * @return if the last update was successful.
		 */
		private boolean updateSemesterDates(SQLiteDatabase db){
			Cursor cur = db.query(TABLE_SEMESTER, null, null, null, null, null, null, null);

			if(cur == null){
				return false;
			}

			int count = cur.getCount();
			if(count < 1){
				cur.close();
				return false;
			}

			// Only the value read from each row is used. The starting value never reaches the
			// update.
			int semesterId = 1;
			long rowId = 0;
			Semester s = null;
			String start = null;
			String end = null;
			int year = 0;
			String season = null;
			ContentValues args = new ContentValues();

			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {
				semesterId = cur.getInt(cur.getColumnIndex(SEMESTERS_ID));
				season = cur.getString(cur.getColumnIndex(SEMESTERS_SEASON));
				year = cur.getInt(cur.getColumnIndex(SEMESTERS_YEAR));
				// make semester object.
				s = Semester.forSeasonYear(season, year);
				// get dates
				start = s.getStartIso();
				end = s.getEndIso();
				// update database.
				args.put(SEMESTERS_START, start);
				args.put(SEMESTERS_END, end);
				// update
				synchronized(GradeDatabase.lock) {
					rowId = db.update(TABLE_SEMESTER, args, SEMESTERS_ID + " = ?", new String[]{Integer.toString(semesterId)});
				}
				// clear
				args.clear();
				cur.moveToNext();
			}
			cur.close();
			return ((rowId>=0)?true:false);
		}


		/**
		 * Marks every semester as not current, then marks the semester saved in the
		 * preferences as current. You probably should make sure the semester row id is valid before calling this.
		 * @param db The SQLite writable database.
		 * @return the number of rows updated, or -1 if there is no context.
		 */
		public long setCurrentSemester(SQLiteDatabase db){
			if (context == null) return -1;
			int semesterId = context.getSharedPreferences(
					context.getResources().getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
					.getInt(context.getResources().getString(R.string.pref_semester_id),1);
			long updateValue = 0;
			ContentValues args = new ContentValues();
			// make none of them current.
			args.put(SEMESTERS_IS_CURRENT, false);
			synchronized(GradeDatabase.lock) {// update
				db.update(TABLE_SEMESTER, args, null, null);
			}
			args.clear();
			// make current one the current one.
			args.put(SEMESTERS_IS_CURRENT, true);
			synchronized(GradeDatabase.lock) {
				updateValue = db.update(TABLE_SEMESTER, args, SEMESTERS_ID + "=?", new String[]{String.valueOf(semesterId)});
			}
			return updateValue;
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("DBAdapter", "Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
			System.out.println("Upgrading databae from version " + oldVersion + " to " + newVersion + ", which SHOULD KEEP all old data.");
			// apply each version's changes in order, so an old version gets every change after it.
			synchronized (lock) {
				// Steps run from oldVersion+1 up to newVersion, so a version 8 database upgraded
				// to 13 runs cases 9 through 13 in that order. Each case assumes the schema left
				// by the cases before it.
				for (int i = oldVersion+1; i <= newVersion; i++) {
					switch(i) {
					case 2:
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES + " ADD COLUMN " + CATEGORIES_REMOVED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES   + " ADD COLUMN " + COURSES_REMOVED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_GRADES + " ADD COLUMN " + GRADES_C_REMOVED + " INTEGER DEFAULT 0");
						break;
					// Versions 3 and 4 share one rebuild. When both run, as when coming from
					// version 2, the tables are dropped and recreated twice, and the default
					// scales end up inserted only once.
					case 3: case 4:
						// rebuild the gpa_scales table and percent_scales table.
					{
						// drop the old scale tables.
						db.execSQL("DROP TABLE " + TABLE_GPA_SCALES);
						db.execSQL("DROP TABLE " + TABLE_PERCENT_SCALES);
						// create a gpa_scales databse table.
						String GPA_SCALES_DATABASE_CREATE = "CREATE TABLE " + TABLE_GPA_SCALES + " (" +
								COL_ID + " INTEGER PRIMARY KEY," +
								GPA_SCALES_TITLE + " TEXT," +
								GPA_SCALES_ISDEFAULT + " INTEGER DEFAULT 0," +
								GPA_SCALES_MAXVALUE + " REAL," +
								GPA_SCALES_Aplus + " REAL," + // a real number, a double value kind of number.
								GPA_SCALES_A + " REAL," +
								GPA_SCALES_AMINUS + " REAL," +
								GPA_SCALES_Bplus + " REAL," +
								GPA_SCALES_B + " REAL," +
								GPA_SCALES_BMINUS + " REAL," +
								GPA_SCALES_Cplus + " REAL," +
								GPA_SCALES_C + " REAL," +
								GPA_SCALES_CMINUS + " REAL," +
								GPA_SCALES_Dplus + " REAL," +
								GPA_SCALES_D + " REAL," +
								GPA_SCALES_DMINUS + " REAL," +
								GPA_SCALES_Fplus + " REAL," +
								GPA_SCALES_F + " REAL," +
								GPA_SCALES_FMINUS + " REAL," +
								GPA_SCALES_REMOVED + " INTEGER DEFAULT 0" + ")";
						String PERCENT_SCALES_DATABASE_CREATE = "CREATE TABLE " + TABLE_PERCENT_SCALES + " ("
								+ COL_ID + " INTEGER PRIMARY KEY,"
								+ PERCENT_SCALES_TITLE + " TEXT,"
								+ PERCENT_SCALES_ISDEFAULT + " INTEGER DEFAULT 0,"
								+ PERCENT_SCALES_MAXVALUE + " REAL,"
								+ PERCENT_SCALES_Aplus + " REAL," // a real number, a double value kind of number.
								+ PERCENT_SCALES_A + " REAL,"
								+ PERCENT_SCALES_AMINUS + " REAL,"
								+ PERCENT_SCALES_Bplus + " REAL,"
								+ PERCENT_SCALES_B + " REAL,"
								+ PERCENT_SCALES_BMINUS + " REAL,"
								+ PERCENT_SCALES_Cplus + " REAL,"
								+ PERCENT_SCALES_C + " REAL,"
								+ PERCENT_SCALES_CMINUS  + " REAL,"
								+ PERCENT_SCALES_Dplus + " REAL,"
								+ PERCENT_SCALES_D + " REAL,"
								+ PERCENT_SCALES_DMINUS + " REAL,"
								+ PERCENT_SCALES_Fplus + " REAL,"
								+ PERCENT_SCALES_F + " REAL,"
								+ PERCENT_SCALES_FMINUS + " REAL,"
								+ PERCENT_SCALES_REMOVED + " INTEGER DEFAULT 0" + ")";
						db.execSQL(GPA_SCALES_DATABASE_CREATE);
						db.execSQL(PERCENT_SCALES_DATABASE_CREATE);
						// insert the default scales.
						insertDefaultScales(db);
						insertDefaultScales2(db);
						break;
					}
					case 5:
					{
						// add 'is dropped' to grades, add extra credit to Categories, add extra credit and rounded to courses
						db.execSQL("ALTER TABLE " + TABLE_GRADES   + " ADD COLUMN " + GRADES_C_ISDROPPED + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES  + " ADD COLUMN " + CATEGORIES_EXTRA_CREDIT + " NUMBER DEFAULT 0.0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_EXTRA_CREDIT + " NUMBER DEFAULT 0.0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_ROUNDED + " INTEGER DEFAULT 0");
						break;
					}
					case 6: // add is by points to categories, and fill missing scores from the percent grade.
					{
						db.execSQL("ALTER TABLE " + TABLE_CATEGORIES  + " ADD COLUMN " + CATEGORIES_IS_BY_POINTS + " INTEGER DEFAULT 0");
						// Grades with a null score are converted to points out of 100, using the
						// percent as the score. A 92 percent grade becomes score 92, outOf 100.0.
						db.execSQL("UPDATE GRADES SET outOf = 100.0, score = percentGrade WHERE score is null");
						break;
					}
					case 7:
					{
						//  events for grade and schedule
						String CAL_EVENT_DATABASE_CREATE = "CREATE TABLE " + TABLE_CALENDAR_EVENT
								+ " (" + CALEVENT_ID + " INTEGER PRIMARY KEY,"
								+ CALEVENT_SEMESTERID_FK + " INTEGER,"
								+ CALEVENT_COURSEID_FK + " INTEGER,"
								+ CALEVENT_COURSESCHEDULEID_FK + " INTEGER,"
								+ CALEVENT_GROUPID + " INTEGER,"
								+ CALEVENT_TITLE + " TEXT,"
								+ CALEVENT_DESCRIPTION + " TEXT,"
								+ CALEVENT_DATEDUE + " TEXT,"
								+ CALEVENT_STARTTIME + " TEXT,"
								+ CALEVENT_ENDTIME + " TEXT,"
								+ CALEVENT_COLOR_VAL + " INTEGER,"
								+ CALEVENT_IS_REPEATED + " INTEGER DEFAULT 0,"
								+ CALEVENT_IS_REMOVED + " INTEGER DEFAULT 0" + ")";
						String GRADE_EVENT_DATABASE_CREATE = "CREATE TABLE " + TABLE_GRADE_EVENT 
								+ " (" + GRADE_EVENT_ID + " INTEGER PRIMARY KEY,"
								+ GRADE_EVENT_SEMESTERID_FK + " INTEGER," 
								+ GRADE_EVENT_COURSEID_FK + " INTEGER," 
								+ GRADE_EVENT_CATEGORYID_FK + " INTEGER,"
								+ GRADE_EVENT_GRADEID_FK + " INTEGER,"
								+ GRADE_EVENT_GROUPID + " INTEGER,"
								+ GRADE_EVENT_TITLE + " TEXT,"
								+ GRADE_EVENT_DESCRIPTION + " TEXT,"
								+ GRADE_EVENT_DATETIME + " TEXT,"
								+ GRADE_EVENT_DATEDUE + " TEXT,"
								+ GRADE_EVENT_COLOR_VAL + " INTEGER,"
								+ GRADE_EVENT_IS_COMPLETE + " INTEGER DEFAULT 0,"
								+ GRADE_EVENT_IS_REPEATED + " INTEGER DEFAULT 0,"
								+ GRADE_EVENT_IS_REMOVED + " INTEGER DEFAULT 0" + ")";
						// course_schedule
						String COURSE_SCHEDULE_DATABASE_CREATE = "CREATE TABLE " + TABLE_COURSE_SCHEDULE
								+ " ("+ C_SCHEDULE_ID + " INTEGER PRIMARY KEY,"
								+ C_SCHEDULE_SEMESTERID_FK + " INTEGER,"
								+ C_SCHEDULE_COURSEID_FK + " INTEGER,"
								+ C_SCHEDULE_TITLE + " TEXT,"
								+ C_SCHEDULE_DESCRIPTION + " TEXT,"
								+ C_SCHEDULE_COLOR_VAL + " INTEGER,"
								+ C_SCHEDULE_SMon + " TEXT,"
								+ C_SCHEDULE_EMon + " TEXT," 
								+ C_SCHEDULE_STue + " TEXT," 
								+ C_SCHEDULE_ETue + " TEXT," 
								+ C_SCHEDULE_SWed + " TEXT," 
								+ C_SCHEDULE_EWed + " TEXT," 
								+ C_SCHEDULE_STh + " TEXT," 
								+ C_SCHEDULE_ETh + " TEXT," 
								+ C_SCHEDULE_SFri + " TEXT," 
								+ C_SCHEDULE_EFri + " TEXT," 
								+ C_SCHEDULE_SSat + " TEXT," 
								+ C_SCHEDULE_ESat + " TEXT," 
								+ C_SCHEDULE_SSun + " TEXT," 
								+ C_SCHEDULE_ESun + " TEXT," 
								+ C_SCHEDULE_LOCATION + " TEXT,"
								+ C_SCHEDULE_REMOVED + " INTEGER DEFAULT 0" + ")";

						db.execSQL(CAL_EVENT_DATABASE_CREATE);
						db.execSQL(GRADE_EVENT_DATABASE_CREATE);
						db.execSQL(COURSE_SCHEDULE_DATABASE_CREATE);

						// add color, instructor and location to the courses table.
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + CURSES_COLOR_V + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_INSTRUCTOR + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_LOCATION + " TEXT");
						System.out.println("upgrading to 7!");
						break;
					}
					case 8:
					{
						// add ispointsmode and coursetotalpoints integers.
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_IS_POINTS + " INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE " + TABLE_COURSES  + " ADD COLUMN " + COURSES_TOTAL_POINTS + " INTEGER DEFAULT 0");
		                db.execSQL("ALTER TABLE " + TABLE_CATEGORIES + " ADD COLUMN " + CATEGORIES_IS_BY_OTHER_CATEGORY_POINTS + " INTEGER DEFAULT 0");
						System.out.println("upgrading to 8!");
						break;
					}
					case 9:
					{
						// add the Code1..Code4 columns to the careers table.
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code1" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code2" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code3" + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code4" + " TEXT");

						// fill the codes of the first career.
						regenerateCode1(db, 1);
						regenerateCode4(db, 1);
						assignCode2(db, 1);
						assignCode3(db, 1);

						System.out.println("upgrading to 9!");
						break;
					}
					case 10:
					{
						// adds Code5 and fills it for the first career.
						db.execSQL("ALTER TABLE " + TABLE_CAREER + " ADD COLUMN " + "Code5" + " TEXT");
						assignCode5(db, 1);
						break;
					}
					case 11:
					{
						// extend semester table to have: name, startDate, endDate and isCurrent
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_NAME + " TEXT");
						// for updateSemesterDates()
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_START + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_END + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTERS_IS_CURRENT + " INTEGER DEFAULT 0");
						// extend courses table to have startDate, endDate, ordinal
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_START + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_END + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_ORDINAL + " INTEGER DEFAULT 0");
						// adds name value by default season + year. like: Spring 2013.
						db.execSQL("UPDATE " + TABLE_SEMESTER + " SET Name =  ( [season] || ' ' || [year]  ) ");
						//  dates == start and end dates.
						updateSemesterDates(db);
						// set currently selected semester as the current semester, based on sharedprefs pref_semester_id.
						setCurrentSemester(db);
						// add the courses ordinal values to be = to their rowId id.
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_ORDINAL + " = " + COURSES_ID + "");
						// add in course startdate and course end dates, from the semester they are in.
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_START + " = (select " + SEMESTERS_START + " from " + TABLE_SEMESTER
								+ " where " + SEMESTERS_ID + " = " + TABLE_COURSES + "." + COURSES_SEMESTERID_FK + " LIMIT 1)");
						db.execSQL("UPDATE " + TABLE_COURSES + " SET " + COURSES_END + " = (select " + SEMESTERS_END + " from " + TABLE_SEMESTER
								+ " where " + SEMESTERS_ID + " = " + TABLE_COURSES + "." + COURSES_SEMESTERID_FK + " LIMIT 1)");
						// course schedule by default should have the same location as their course. 
						try{
							db.execSQL("ALTER TABLE " + TABLE_COURSE_SCHEDULE + " ADD COLUMN " + C_SCHEDULE_LOCATION + " TEXT");
						}catch(SQLException ex){
							ex.printStackTrace();
						}
						// Each schedule takes the location of its course. A schedule whose course
						// is missing gets null.
						db.execSQL("UPDATE " + TABLE_COURSE_SCHEDULE + " SET " + C_SCHEDULE_LOCATION + " = (SELECT " + COURSES_LOCATION + " FROM "
								+ TABLE_COURSES + " WHERE " + COURSES_ID + " = " + TABLE_COURSE_SCHEDULE + "." + C_SCHEDULE_COURSEID_FK
								+ " LIMIT 1)");
						break;
					}
					case 12:
					{
						// picks a new default scale, if the default one was removed.
						reassignRemovedDefaultScale(db);
						// sets courses who's scales were removed to the default scale.
						reassignCoursesFromRemovedScales(db);
						break;
					}
					case 13:
					{
						db.execSQL("ALTER TABLE " + TABLE_COURSES + " ADD COLUMN " + COURSES_IS_IGNORED_IN_CALCS + " INTEGER DEFAULT 0");
						break;
					}
					default:
					{
						break;
					}
					}// end of switch
				}

			}
		}

		/**
		 * reassigns the default scale to the first active id (if it was removed).
		 * @param db
		 */
		private void reassignRemovedDefaultScale(SQLiteDatabase db){
			// need to assign first active scale as default if current is deleted. make sure none are also marked as default.
			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_ISDEFAULT + " = ? AND " + PERCENT_SCALES_REMOVED + " = ?",  
					new String[]{"1", "1"}, null, null, null);
			if (cur == null){ return; }
			if (cur.getCount() < 1){cur.close(); return;}
			// there EXISTS a deleted default scale, need to reassign one.
			cur.moveToFirst();
			cur.close();
			System.out.println("The default semester was removed!!!");
			// reassign default scale to first active.


			String newDefaultScaleId = findFirstActiveScaleId(db);

			setDefaultScale(db, newDefaultScaleId);
		}

		/**
		 * moves courses whose scale was removed onto the default scale with the highest id.
		 * @param db A writable sqlite database.
		 */
		private void reassignCoursesFromRemovedScales(SQLiteDatabase db){
			// use percent scales.
			Cursor cur = db.rawQuery("SELECT c." + COURSES_ID + " FROM " + TABLE_COURSES + " c " + " INNER JOIN " + TABLE_PERCENT_SCALES + " ps ON ps." + COL_ID  
					+ " = c." + COURSES_SCALEID_FK + " WHERE ps." + PERCENT_SCALES_REMOVED + " = 1", null);
			if (cur == null){ return; }
			if (cur.getCount() < 1) { cur.close(); return; }
			// we have courses whose scales are marked removed, reassign them the last/top-most default scale.
			cur.moveToFirst();
			// This is looked up once, before the loop, so all courses move onto the same scale.
			int lastScaleId = findLastDefaultScaleId(db);
			int courseId = -1;
			while(!cur.isAfterLast()){
				courseId = cur.getInt(cur.getColumnIndex(COURSES_ID));
				assignScaleToCourse(db, courseId, lastScaleId);
				cur.moveToNext();
			}
			cur.close();
		}

		/**
		 * @return the id of the lowest-id scale that is not marked as removed, or null if the query fails.
		 */
		public String findFirstActiveScaleId(SQLiteDatabase db){
			String result = null;

			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_REMOVED + " = ?", new String[]{"0"}, null, null, COL_ID + " ASC", "1");
			if (cur == null) return result;
			cur.moveToFirst();
			result = cur.getString(0);
			cur.close();
			return result;
		}

		/**
		 * marks the given scale as the only default scale, in both scale tables.
		 * @param db the database instance.
		 * @param value The id of the new default scale.
		 */
		public void setDefaultScale(SQLiteDatabase db, String value){
			ContentValues args = new ContentValues(); // used in 'set current' scale calls.
			// make none of them current.
			args.put(GPA_SCALES_ISDEFAULT, false);
			// update each table.
			synchronized (GradeDatabase.lock){
				db.update(TABLE_GPA_SCALES, args, GPA_SCALES_ISDEFAULT + "=?", new String[]{"1"});
				db.update(TABLE_PERCENT_SCALES, args, PERCENT_SCALES_ISDEFAULT + "=?", new String[]{"1"});
			}
			args.clear();
			// make current one the current one.
			args.put(GPA_SCALES_ISDEFAULT, true);
			// update each table.
			synchronized (GradeDatabase.lock) {
				db.update(TABLE_GPA_SCALES, args, COL_ID + "=?", new String[]{value});
				db.update(TABLE_PERCENT_SCALES, args, COL_ID + "=?", new String[]{value});
			}
		}
		/**
		 * sets the scale id for a particular course.
		 * @param db the database instance.
		 * @param courseId the id of the course to set the Scale ID for.
		 * @param scaleId The scale id of the course.
		 * @return number of rows affected.
		 */
		public int assignScaleToCourse(SQLiteDatabase db, int courseId, int scaleId){
			ContentValues args = new ContentValues();
			args.put(COURSES_SCALEID_FK, scaleId);
			// update
			synchronized(GradeDatabase.lock) {
				return db.update(TABLE_COURSES, args, COL_ID + " = ?", new String[]{Integer.toString(courseId)});
			}
		}


		/**
		 * @return the highest id of the scales marked as default, or -1 if the query fails.
		 */
		public int findLastDefaultScaleId(SQLiteDatabase db){
			int result = -1;
			Cursor cur = db.query(TABLE_PERCENT_SCALES, new String[]{COL_ID}, PERCENT_SCALES_ISDEFAULT + " = ?", new String[]{"1"}, null, null, COL_ID + " DESC", "1");
			if (cur == null) return result;

			cur.moveToFirst();

			result = cur.getInt(0);
			cur.close();
			return result;
		}

	}
}
