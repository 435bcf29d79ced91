/*
 * Describes one photo or video entry that afinal saves to the table new_photo_table. Rows are
 * keyed by a separate id column rather than by the image name. Besides the fields PhotoInfo has,
 * it adds a list position, a text mark, an image state, a car side marker and a video length. The
 * fields are public and also reachable through getter and setter pairs.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "new_photo_table")
public class PhotoInfos  implements Serializable{

	/**
	 * Fixed at 1, so copies written earlier stay readable after compatible field changes. Without
	 * it, Java would derive a new value from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The key is the id column, so imagename may repeat across rows while each id must be
	 * different.
	 */
	@Id(column = "id")
	public String id;//每张图片唯一 id
	public String imgPosition;//position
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
	public String phototype;//图片类型
	public String uploadsuccess;//上传的状态字段

	public String textName;//文字标记
	public String imgstate;//有些上传的图片是已有文字志，只需要标记出来，地图进行显示。
	/**
	 * Only the low-speed collision case named in the comment uses this marker. Other entries can
	 * leave it null.
	 */
	public String carType;//低速碰撞专用 0：左侧车1：右侧车

	public String videoTime;//视频的时长
	public String getImgstate() {
		return imgstate;
	}
	public void setImgstate(String imgstate) {
		this.imgstate = imgstate;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setId(String id){
		this.id = id ;
	}
	
	public String getId() {
		return id;
	}
	
	public String getImgPosition() {
		return imgPosition;
	}

	public void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}
	
	public String getTextName() {
		return textName;
	}
	public void setTextName(String textName) {
		this.textName = textName;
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

	public String getPhototype() {
		return phototype;
	}

	public void setPhototype(String phototype) {
		this.phototype = phototype;
	}

	public String getUploadsuccess() {
		return uploadsuccess;
	}

	public void setUploadsuccess(String uploadsuccess) {
		this.uploadsuccess = uploadsuccess;
	}

	/**
	 * Prints the fields on one line, with contentdata in full, so the length of the line grows
	 * with that string. A null field prints as null.
	 */
	@Override
	public String toString() {
		return "PhotoInfos [id=" + id + ", imgPosition=" + imgPosition + ", imagename=" + imagename + ", userid=" + userid + ", accidentno=" + accidentno + ", contentdata=" + contentdata + ", imagetype=" + imagetype + ", imagelon=" + imagelon + ", imagelat=" + imagelat + ", imagedate=" + imagedate + ", size=" + size + ", flowtype=" + flowtype + ", uploadtype=" + uploadtype + ", phototype=" + phototype + ", uploadsuccess=" + uploadsuccess + ", textName=" + textName + ", imgstate=" + imgstate + ", carType=" + carType + "]";
	}

	/**
	 * Static accessor that returns the fixed serialVersionUID, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
