package com.solrelor.android.hebei.jjzx.bjjj_driving.insurance_pic;

/**
 * One image of the insurer image service's "imageslist", parsed with GsonUtil in InsurancePresent.
 */
public class InsuranceImageBean {
	/**
	 * 图片地址
	 */
	private String imageurl;
	/**
	 * 1 为单方 2为双方 3为第三方
	 */
	private String imagetype;

	/**
	 * Gson fills the fields by reflection, so there are no setters.
	 */
	public String getImageurl() {
		return imageurl;
	}

	public String getImagetype() {
		return imagetype;
	}
}
