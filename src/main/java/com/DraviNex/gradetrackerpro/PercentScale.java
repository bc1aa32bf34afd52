/*
 * Java bean for a named grade scale: an id, a title, a default flag, a maximum value and fifteen
 * nullable cutoffs, a plus, plain and minus value for each of the letters A to D and F. Every
 * cutoff has a getter and setter, while the title is written by setTitle and read back by getName.
 */
package com.DraviNex.gradetrackerpro;

public class PercentScale {
	private Integer id;
	private String title;
	/**
	 * Stored as an Integer flag; only setIsDefault and toString touch it here.
	 */
	private Integer isDefault;
	private Double maxValue;

	/**
	 * All boxed and nullable; an unset cutoff stays null and prints as "null" in toString.
	 */
	private Double aPlus,a,aMinus,
	bPlus,b,bMinus,
	cPlus,c,cMinus,
	dPlus,d,dMinus,
	fPlus,f,fMinus;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returns the title field that setTitle writes.
	 */
	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public String toString() {
		// The embedded newlines put id, title, isDefault and maxValue on the first line and each
		// letter's plus, plain and minus cutoffs on a line of their own.
		return 
		"PercentScale [id=" + id + ", title=" + title
		+ ", isDefault=" + isDefault + ", maxValue="
		+ maxValue + ", \nap=" + aPlus +", a=" + a + ", am=" + aMinus
		+", \nbp=" + bPlus +", b=" + b +", bm=" + bMinus
		+",\n cp=" + cPlus + ", c=" + c + ", cm=" + cMinus
		+ ", \ndp=" + dPlus + ", d=" + d + ", dm=" + dMinus
		+", \nfp=" + fPlus + ", f=" + f + ", fm=" + fMinus

		+ "]";
	}

	public Double getAPlus() {
		return aPlus;
	}

	public void setAPlus(Double plus) {
		aPlus = plus;
	}

	public Double getA() {
		return a;
	}

	public void setA(Double a) {
		this.a = a;
	}

	public Double getAMinus() {
		return aMinus;
	}

	public void setAMinus(Double minus) {
		aMinus = minus;
	}

	public Double getBPlus() {
		return bPlus;
	}

	public void setBPlus(Double plus) {
		bPlus = plus;
	}

	public Double getB() {
		return b;
	}

	public void setB(Double b) {
		this.b = b;
	}

	public Double getBMinus() {
		return bMinus;
	}

	public void setBMinus(Double minus) {
		bMinus = minus;
	}

	public Double getCPlus() {
		return cPlus;
	}

	public void setCPlus(Double plus) {
		cPlus = plus;
	}

	public Double getC() {
		return c;
	}

	public void setC(Double c) {
		this.c = c;
	}

	public Double getCMinus() {
		return cMinus;
	}

	public void setCMinus(Double minus) {
		cMinus = minus;
	}

	public Double getDPlus() {
		return dPlus;
	}

	public void setDPlus(Double plus) {
		dPlus = plus;
	}

	public Double getD() {
		return d;
	}

	public void setD(Double d) {
		this.d = d;
	}

	public Double getDMinus() {
		return dMinus;
	}

	public void setDMinus(Double minus) {
		dMinus = minus;
	}

	public Double getFPlus() {
		return fPlus;
	}

	public void setFPlus(Double plus) {
		fPlus = plus;
	}

	public Double getF() {
		return f;
	}

	public void setF(Double f) {
		this.f = f;
	}

	public Double getFMinus() {
		return fMinus;
	}

	public void setFMinus(Double minus) {
		fMinus = minus;
	}

	public void setIsDefault(Integer integer) {
		isDefault = integer;

	}

}
