package com.DraviNex.gradetrackerpro;

import android.content.Context;

import java.util.Calendar;

/**
 * A course. scale, dates, percentage and description may all be null depending on which
 * constructor was used.
 */
public class Course
{
	int index;
	String name;
	Calendar startDate;
	Calendar endDate;
	Semester scale;
	double points;
	/**
	 * This is a boxed Double, so null can stand for no percentage entered, unlike the primitive
	 * points.
	 */
	Double percentage;
	boolean weighted;
	int weight;
	int sortOrder;
	String description;
	String comment;
	boolean percentBased;
	boolean archived;


	public boolean isPercentBased() {
		return percentBased;
	}

	public String getUnitLabel(Context c) {
		String percentages = c.getString(R.string.percentages);

		return isPercentBased() ? c.getString(R.string.points) : percentages;
	}

	public int getWeight() {
		return weight;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public Double getExtraCredit() {
		return percentage;
	}

	public Course()
	{
		
	}
	
	public Course(int index, String name)
	{
		this.index = index;
		this.name = name;
	}
	
	public Course(int index, String name, Semester scale, double points,
			int weight)
	{
		this.index = index;
		this.name = name;
		this.scale = scale;
		this.points = points;
		this.weight = weight;
	}

	public Course(int index, String name, Semester scale, double points,
			Double percentage, boolean weighted, int weight, String description,
					  String comment, boolean percentBased, String startDate,
					  String endDate, int sortOrder, boolean archived)
	{
		this.index = index;
		this.name = name;
		this.scale = scale;
		this.points = points;
		this.percentage = percentage;
		this.weighted = weighted;
		this.weight = weight;
		this.description = description;
		this.comment = comment;
		this.percentBased = percentBased;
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

	public double getPoints()
	{
		return points;
	}

	/**
	 * The context argument is not used. This returns the same title as getScaleName, or null when
	 * no scale is set.
	 */
	public String getSemesterName(Context context) {
		if (scale != null) {
			return scale.getTitle();
		} else {
			return null;
		}
	}

	public String getScaleName()
	{
		if (scale != null) {
			return scale.getTitle();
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
