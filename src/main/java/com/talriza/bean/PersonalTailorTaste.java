/*
 * Holds three taste values, numb, fragrance and piquancy, each as a String. They are private and
 * reached only through their accessors, with no range or format check.
 */
package com.talriza.bean;

public class PersonalTailorTaste {

	private String numb;
	private String fragrance;
	private String piquancy;

	public String getNumb() {
		return numb;
	}

	public void setNumb(String numb) {
		this.numb = numb;
	}

	public String getFragrance() {
		return fragrance;
	}

	public void setFragrance(String fragrance) {
		this.fragrance = fragrance;
	}

	public String getPiquancy() {
		return piquancy;
	}

	public void setPiquancy(String piquancy) {
		this.piquancy = piquancy;
	}




}
