/*
 * Holds one accident photo's details as eleven private String fields with getter and setter pairs.
 * There is no constructor besides the default, so an instance is filled through the setters. Per
 * the field comments, content carries the image as base64 text, and the upload time and size
 * follow fixed formats.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 事故照片主要信息
 */
public class PhotoInfo_add implements Serializable {

	private String photoname;//String 照片名称
	private String taskno;//报案号
	private String content;//照片内容(base64)
	private String phototype;//照片类型参考查询照片分类接口
	/**
	 * latx takes the latitude and lngy the longitude, whatever the x and y suffixes might suggest,
	 * so copy values by the field comments rather than by the names.
	 */
	private String latx;//照片拍摄地纬度
	private String lngy;//照片拍摄地经度
	private String uploadtime;//上传时间yyyy-MM-ddHH:mm:ss
	private String timesource;//拍摄时间戳类型:  0：EXIF格式   1：当地时间
	/**
	 * A 2,048,000 byte image is stored here as "2000", because 2,048,000 / 1024 = 2000 kilobytes.
	 */
	private String size; //图片大小 单位KByte
	private String flowtype;//图片批次标识
	private String uploadtype;//上传方式：1：独立上传模式 0：并联上传模式

	public String getPhotoname() {
		return photoname;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public String getTaskno() {
		return taskno;
	}
	public void setTaskno(String taskno) {
		this.taskno = taskno;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPhototype() {
		return phototype;
	}
	public void setPhototype(String phototype) {
		this.phototype = phototype;
	}
	public String getLatx() {
		return latx;
	}
	public void setLatx(String latx) {
		this.latx = latx;
	}
	public String getLngy() {
		return lngy;
	}
	public void setLngy(String lngy) {
		this.lngy = lngy;
	}
	public String getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}
	public String getTimesource() {
		return timesource;
	}
	public void setTimesource(String timesource) {
		this.timesource = timesource;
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

}
