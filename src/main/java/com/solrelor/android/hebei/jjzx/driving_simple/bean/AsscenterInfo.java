/*
 * Plain holder for a center's name and phone, a case longitude and latitude, an image URL and an
 * area id. The public fields and the getter and setter pairs reach the same storage.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

public class AsscenterInfo {
	public String assCenterName;
	public String assCenterPhone;
	/**
	 * The coordinates are Strings, so any numeric use needs parsing first.
	 */
	public String caseLon;
	public String caseLat;
	public String imageurl;
	public String areaid;

	public String getAssCenterName() {
		return assCenterName;
	}

	public void setAssCenterName(String assCenterName) {
		this.assCenterName = assCenterName;
	}

	public String getAssCenterPhone() {
		return assCenterPhone;
	}

	public void setAssCenterPhone(String assCenterPhone) {
		this.assCenterPhone = assCenterPhone;
	}

	public String getCaseLon() {
		return caseLon;
	}

	public void setCaseLon(String caseLon) {
		this.caseLon = caseLon;
	}

	public String getCaseLat() {
		return caseLat;
	}

	public void setCaseLat(String caseLat) {
		this.caseLat = caseLat;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
