/*
 * Serializable record for one photo, as listed in its class doc. It holds its name, user and
 * accident ids, content data, type, longitude, latitude, date, size, flow and upload types and URL
 * as strings, plus four boolean state flags.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 
 * 待上传的照片信息
 * 
 */
public class ConfirmInsuranceBean implements Serializable {

	public String imagename;
	public String userid;
	public String accidentno;
	public String contentdata;
	public String imagetype;
	public String imagelon;
	public String imagelat;
	public String imagedate;
	public String size;
	public String flowtype;
	public String uploadtype;
	public String imageurl;
	
	/**
	 * Clickability and upload-success state; both start false until a setter changes them.
	 */
	public boolean isCanClick;
	public boolean upLoadSuccess;
	
	/**
	 * Upload eligibility and whether the photo came from the network; both also default to false.
	 */
	public boolean isCanUpLoad;
	public boolean isFromNet;

	/**
	 * The boolean accessors follow the is and set naming for boolean properties: isCanUpLoad pairs
	 * with setCanUpLoad, so the property is named canUpLoad.
	 */
	public boolean isCanUpLoad() {
		return isCanUpLoad;
	}
	public void setCanUpLoad(boolean isCanUpLoad) {
		this.isCanUpLoad = isCanUpLoad;
	}
	public boolean isFromNet() {
		return isFromNet;
	}
	public void setFromNet(boolean isFromNet) {
		this.isFromNet = isFromNet;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public boolean isCanClick() {
		return isCanClick;
	}
	public void setCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}
	public boolean isUpLoadSuccess() {
		// The field is named upLoadSuccess without an is prefix, while the other three flags carry
		// one.
		return upLoadSuccess;
	}
	public void setUpLoadSuccess(boolean upLoadSuccess) {
		this.upLoadSuccess = upLoadSuccess;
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
	/**
	 * Size is kept as a string, so any arithmetic on it needs parsing first.
	 */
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
	
	
}
