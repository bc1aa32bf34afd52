package com.DraviNex.gradetrackerpro;

import android.content.Context;

/**
 * A course in the main list: the Assignment fields plus an average, a display label and a
 * separate colour.
 */
public class Category extends Assignment
{

	Double average;
	String percentageLabel;
	String letterGrade;
	int colorValue;
	
	/**
	 * This reports colorValue, not the inherited color, which this constructor never sets.
	 */
	@Override
	public int getColor() {
		return colorValue;
	}

	public Category(int index, String name, Double credit, Double average,
			String letterGrade, int colorValue, Context context, boolean archived) {
		super();
		this.index = index;
		this.name = name;
		this.credit = credit;
		this.colorValue = colorValue;
		this.average = average;
		// A null average means there are no grades. For example, 87.456 displays as "87.46%".
		if (average != null)
			this.percentageLabel = String.format("%.2f", average) + "%";
		else
			this.percentageLabel = context.getString(R.string.text_no_grades);
		this.letterGrade = letterGrade;
		this.archived = archived;
	}

	public String getPercentageLabel() {
		return percentageLabel;
	}

	public String getLetterGrade() {
		return letterGrade;
	}

	/** The course id, same as getIndex. */
	public int getId() {
		return getIndex();
	}

}
