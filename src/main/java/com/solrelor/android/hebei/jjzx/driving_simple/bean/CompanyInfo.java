/*
 * Insurer record with a name, code, phone and report phone. Each value is a public field and also
 * has a getter and setter pair.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

public class CompanyInfo {
	
	public String inscomname;
	public String inscomcode;
	public String insphone;
	public String insreporttel;
	public CompanyInfo() {
		super();
	}
	/**
	 * The arguments follow field order: name, code, phone, report phone.
	 */
	public CompanyInfo(String inscomname, String inscomcode, String insphone,
			String insreporttel) {
		super();
		this.inscomname = inscomname;
		this.inscomcode = inscomcode;
		this.insphone = insphone;
		this.insreporttel = insreporttel;
	}
	public String getInscomname() {
		return inscomname;
	}
	public void setInscomname(String inscomname) {
		this.inscomname = inscomname;
	}
	public String getInscomcode() {
		return inscomcode;
	}
	public void setInscomcode(String inscomcode) {
		this.inscomcode = inscomcode;
	}
	public String getInsphone() {
		return insphone;
	}
	public void setInsphone(String insphone) {
		this.insphone = insphone;
	}
	public String getInsreporttel() {
		return insreporttel;
	}
	public void setInsreporttel(String insreporttel) {
		this.insreporttel = insreporttel;
	}
	
	
}
