package com.DraviNex.gradetrackerpro;

import android.content.Context;

import java.util.Calendar;

/**
 * A course. semester, dates, extraCredit and instructor may all be null depending on which
 * constructor was used.
 */
public class Assignment
{
	int index;
	String name;
	Calendar startDate;
	Calendar endDate;
	Semester semester;
	double credit;
	/**
	 * This is a boxed Double, so null can stand for no extra credit entered, unlike the primitive
	 * credit.
	 */
	Double extraCredit;
	boolean rounded;
	int color;
	int sortOrder;
	String instructor;
	String location;
	boolean pointsMode;
	boolean archived;


	public boolean isPointsMode() {
		return pointsMode;
	}

	public String getUnitLabel(Context c) {
		String percentages = c.getString(R.string.percentages);

		return isPointsMode() ? c.getString(R.string.points) : percentages;
	}

	public int getColor() {
		return color;
	}

	public String getInstructor() {
		return instructor;
	}

	public String getLocation() {
		return location;
	}

	public Double getExtraCredit() {
		return extraCredit;
	}

	public Assignment()
	{
		
	}
	
	public Assignment(int index, String name)
	{
		this.index = index;
		this.name = name;
	}
	
	public Assignment(int index, String name, Semester semester, double credit,
			int color)
	{
		this.index = index;
		this.name = name;
		this.semester = semester;
		this.credit = credit;
		this.color = color;
	}

	public Assignment(int index, String name, Semester semester, double credit,
			Double extraCredit, boolean rounded, int color, String instructor,
					  String location, boolean pointsMode, String startDate,
					  String endDate, int sortOrder, boolean archived)
	{
		this.index = index;
		this.name = name;
		this.semester = semester;
		this.credit = credit;
		this.extraCredit = extraCredit;
		this.rounded = rounded;
		this.color = color;
		this.instructor = instructor;
		this.location = location;
		this.pointsMode = pointsMode;
		// The start and end dates are given as strings here and converted with
		// Utilities.parseDate.
		this.startDate = Utilities.parseDate(startDate);
		this.endDate = Utilities.parseDate(endDate);
		this.sortOrder = sortOrder;
		this.archived = archived;
	}

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public double getCredit()
	{
		return credit;
	}

	/**
	 * The context argument is not used. This returns the same title as getSemesterTitle, or null
	 * when no semester is set.
	 */
	public String getSemesterName(Context context) {
		if (semester != null) {
			return semester.getTitle();
		} else {
			return null;
		}
	}

	public String getSemesterTitle()
	{
		if (semester != null) {
			return semester.getTitle();
		} else
			return null;
	}
	
	@Override
	public String toString()
	{
		// This falls back to the Object form when name is null, so list adapters never show the
		// text "null".
		return name != null ? name : super.toString();
	}

}
