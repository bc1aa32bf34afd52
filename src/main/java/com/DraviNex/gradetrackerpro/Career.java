package com.DraviNex.gradetrackerpro;

/**
 * A GPA scale: the same columns as a PercentScale, but each letter holds its grade points.
 */
public class Career extends PercentScale {

	/** Grade points for A+, same as getAPlus. */
	public Double getAPlusPoints() {
		return getAPlus();
	}

	/** Grade points for A, same as getA. */
	public Double getAPoints() {
		return getA();
	}

	/** Grade points for A-, same as getAMinus. */
	public Double getAMinusPoints() {
		return getAMinus();
	}

	/** Grade points for B+, same as getBPlus. */
	public Double getBPlusPoints() {
		return getBPlus();
	}

	/** Grade points for B, same as getB. */
	public Double getBPoints() {
		return getB();
	}

	/** Grade points for B-, same as getBMinus. */
	public Double getBMinusPoints() {
		return getBMinus();
	}

	/** Grade points for C+, same as getCPlus. */
	public Double getCPlusPoints() {
		return getCPlus();
	}

	/** Grade points for C, same as getC. */
	public Double getCPoints() {
		return getC();
	}

	/** Grade points for C-, same as getCMinus. */
	public Double getCMinusPoints() {
		return getCMinus();
	}

	/** Grade points for D+, same as getDPlus. */
	public Double getDPlusPoints() {
		return getDPlus();
	}

	/** Grade points for D, same as getD. */
	public Double getDPoints() {
		return getD();
	}

	/** Grade points for D-, same as getDMinus. */
	public Double getDMinusPoints() {
		return getDMinus();
	}

	/** Grade points for F+, same as getFPlus. */
	public Double getFPlusPoints() {
		return getFPlus();
	}

	/** Grade points for F, same as getF. */
	public Double getFPoints() {
		return getF();
	}

	/** Grade points for F-, same as getFMinus. */
	public Double getFMinusPoints() {
		return getFMinus();
	}

}
