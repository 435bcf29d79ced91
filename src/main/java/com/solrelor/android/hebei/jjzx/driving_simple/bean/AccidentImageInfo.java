/*
 * Holds one accident photo record: its address, date, type code, type name and URL, all as
 * strings. It implements Serializable without declaring a serialVersionUID, so Java computes a
 * default one from the class shape.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

public class AccidentImageInfo implements Serializable{
	
	public String imageaddress;
	public String imagedate;
	public String imagetype;
	public String imagetypename; 
	public String imageurl;
	/**
	 * The accessor names differ from the fields: location maps to imageaddress, time to imagedate,
	 * type to imagetype and URL to imageurl.
	 */
	public String getAccidentImageLocation() {
		return imageaddress;
	}
	public void setAccidentImageLocation(String imageaddress) {
		this.imageaddress = imageaddress;
	}
	public String getAccidentImageTime() {
		return imagedate;
	}
	public void setAccidentImageTime(String imagedate) {
		this.imagedate = imagedate;
	}
	public String getAccidentImageType() {
		return imagetype;
	}
	public void setAccidentImageType(String imagetype) {
		this.imagetype = imagetype;
	}

	public String getImagetypename() {
		return imagetypename;
	}
	public void setImagetypename(String imagetypename) {
		this.imagetypename = imagetypename;
	}
	public String getAccidentImageURL() {
		return imageurl;
	}
	public void setAccidentImageURL(String imageurl) {
		this.imageurl = imageurl;
	}
	/**
	 * The arguments follow field order: address, date, type, type name, URL.
	 */
	public AccidentImageInfo(String imageaddress, String imagedate,
			String imagetype, String imagetypename, String imageurl) {
		super();
		this.imageaddress = imageaddress;
		this.imagedate = imagedate;
		this.imagetype = imagetype;
		this.imagetypename = imagetypename;
		this.imageurl = imageurl;
	}
	/**
	 * Leaves every field null, for filling through the setters or the public fields.
	 */
	public AccidentImageInfo() {
		super();
	}

	
	
}
