package com.solrelor.android.hebei.jjzx.driving_simple.bean;

/**
 * 事故情形 (accident situation), one entry of the dictionary's accidentlist, stored as
 * "accident_list" and parsed with GsonUtil in Case_SituationActivity.
 */
public class AccidentdesInfo {
	/**
	 * 事故情形名称
	 */
	public String name;
	/**
	 * 事故情形代码, sent on as accidentdes
	 */
	public String code;
	/**
	 * 是否选中 打钩 (set by the list, not by the dictionary)
	 */
	public boolean showRight = false;

	/**
	 * Gson builds instances through this constructor, so showRight starts false for parsed
	 * entries.
	 */
	public AccidentdesInfo() {
		super();
	}

	public AccidentdesInfo(String name, String code) {
		super();
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
