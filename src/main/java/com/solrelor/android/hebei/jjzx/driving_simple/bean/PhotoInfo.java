/*
 * Describes one stored photo as public fields that are also exposed through getter and setter
 * pairs, so both routes touch the same values. The afinal annotations store each instance as a row
 * of photo_table. Serializable lets a whole instance be written out as one object.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "photo_table")
public class PhotoInfo implements Serializable{

	/**
	 * imagename is the key column of photo_table, so a second photo saved under an existing name
	 * shares the key of the first.
	 */
	@Id(column = "imagename")
	public String imagename;//图片名字，同时也是一个唯一标识符
	public String userid;
	public String accidentno;
	public String contentdata;
	public String imagetype;
	public String imagelon;
	public String imagelat;
	public String imagedate;
	public String size;
	public String flowtype;
	public String uploadtype;//上传方式：1：独立上传模式 0：并联上传模式
	/**
	 * phototype is an int here, while PhotoInfos and PhotoInfo_add keep their photo type as a
	 * String, so a value moving between these classes has to be converted.
	 */
	public int phototype;//图片类型
	public String uploadsuccess;//上传的状态字段
	/**
	 * Leaves every String null and phototype at 0.
	 */
	public PhotoInfo() {
	}

	/**
	 * Takes all thirteen values in field order, with the int phototype in twelfth place, between
	 * uploadtype and uploadsuccess. The other twelve arguments are all Strings, so reordering them
	 * still compiles.
	 */
	public PhotoInfo(String imagename, String userid, String accidentno,
			String contentdata, String imagetype, String imagelon,
			String imagelat, String imagedate, String size, String flowtype,
			String uploadtype, int phototype, String uploadsuccess) {
		super();
		this.imagename = imagename;
		this.userid = userid;
		this.accidentno = accidentno;
		this.contentdata = contentdata;
		this.imagetype = imagetype;
		this.imagelon = imagelon;
		this.imagelat = imagelat;
		this.imagedate = imagedate;
		this.size = size;
		this.flowtype = flowtype;
		this.uploadtype = uploadtype;
		this.phototype = phototype;
		this.uploadsuccess = uploadsuccess;
	}



	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccidentno() {
		return accidentno;
	}

	public void setAccidentno(String accidentno) {
		this.accidentno = accidentno;
	}

	public String getContentdata() {
		return contentdata;
	}

	public void setContentdata(String contentdata) {
		this.contentdata = contentdata;
	}

	public String getImagetype() {
		return imagetype;
	}

	public void setImagetype(String imagetype) {
		this.imagetype = imagetype;
	}

	public String getImagelon() {
		return imagelon;
	}

	public void setImagelon(String imagelon) {
		this.imagelon = imagelon;
	}

	public String getImagelat() {
		return imagelat;
	}

	public void setImagelat(String imagelat) {
		this.imagelat = imagelat;
	}

	public String getImagedate() {
		return imagedate;
	}

	public void setImagedate(String imagedate) {
		this.imagedate = imagedate;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFlowtype() {
		return flowtype;
	}

	public void setFlowtype(String flowtype) {
		this.flowtype = flowtype;
	}

	public String getUploadtype() {
		return uploadtype;
	}

	public void setUploadtype(String uploadtype) {
		this.uploadtype = uploadtype;
	}

	public int getPhototype() {
		return phototype;
	}

	public void setPhototype(int phototype) {
		this.phototype = phototype;
	}

	public String getUploadsuccess() {
		return uploadsuccess;
	}

	public void setUploadsuccess(String uploadsuccess) {
		this.uploadsuccess = uploadsuccess;
	}

	/**
	 * Lists every field except contentdata, so the length of the printed line does not depend on
	 * the content string.
	 */
	@Override
	public String toString() {
		return "PhotoInfo [imagename=" + imagename + ", userid=" + userid
				+ ", accidentno=" + accidentno + ", imagetype=" + imagetype
				+ ", imagelon=" + imagelon + ", imagelat=" + imagelat
				+ ", imagedate=" + imagedate + ", size=" + size
				+ ", flowtype=" + flowtype + ", uploadtype=" + uploadtype
				+ ", phototype=" + phototype + ", uploadsuccess="
				+ uploadsuccess + "]";
	}
}
