/*
 * Reason name and code pair with a check flag. The no-argument constructor leaves the flag false,
 * and the three-argument one sets it explicitly.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

/**
 * 定损信息数据结构
 *
 */
public class EvaluationInfo {
	/**
	 * 定损原因
	 */
	public String reasonname;
	/**
	 * 返回code
	 */
	public String reasoncode;
	/**
	 * 是否选中 打钩
	 */
	public boolean showRight = false;
	public EvaluationInfo() {
		super();
	}

	public EvaluationInfo(String reasonname, String reasoncode, boolean showRight) {
		super();
		this.reasonname = reasonname;
		this.reasoncode = reasoncode;
		this.showRight = showRight;
	}
}
