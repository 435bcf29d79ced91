package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One insurer of the stored "insurecity_list", with the cities it takes reports in; each city is
 * again a name/code pair of this type (its citylist stays empty).
 */
public class InsurerListBean {
	private String name;
	private String code;
	/**
	 * Starts as an empty list, so a bean whose citylist is never set returns an empty list, not
	 * null. setCitylist stores whatever it is given.
	 */
	private List<InsurerListBean> citylist = new ArrayList<InsurerListBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<InsurerListBean> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<InsurerListBean> citylist) {
		this.citylist = citylist;
	}
}
