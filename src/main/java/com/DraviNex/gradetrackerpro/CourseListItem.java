package com.DraviNex.gradetrackerpro;

import android.content.Context;

/**
 * A course in the main list: the Course fields plus an average, a display label and a
 * separate weight.
 */
public class CourseListItem extends Course
{

	Double average;
	String percentageLabel;
	String remarks;
	int weightValue;
	
	/**
	 * This reports weightValue, not the inherited weight, which this constructor never sets.
	 */
	@Override
	public int getWeight() {
		return weightValue;
	}

	public CourseListItem(int index, String name, Double points, Double average,
			String remarks, int weightValue, Context context, boolean archived) {
		super();
		this.index = index;
		this.name = name;
		this.points = points;
		this.weightValue = weightValue;
		this.average = average;
		// A null average means there are no grades. For example, 87.456 displays as "87.46%".
		if (average != null)
			this.percentageLabel = String.format("%.2f", average) + "%";
		else
			this.percentageLabel = context.getString(R.string.text_no_grades);
		this.remarks = remarks;
		this.archived = archived;
	}

	public String getPercentageLabel() {
		return percentageLabel;
	}

	public String getRemarks() {
		return remarks;
	}

	/** The course id, same as getIndex. */
	public int getId() {
		return getIndex();
	}

}
