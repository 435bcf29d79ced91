/*
 * Serializable record for one accident case. It carries the plate, state, accident type, case and
 * accident numbers, report time, description, notes, insurer name, code and phone, address and
 * report phone, all as strings. Each value sits in a public field and is also reachable through a
 * getter and setter pair that read and write that field directly. It declares no serialVersionUID,
 * so Java derives one from the class shape, and adding or removing a field changes it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 首页案件信息开户
 *
 */
public class CaseInfo implements Serializable{
	/**
	 * 车牌号
	 */
	public String casecarno;
	/**
	 * 案件状态
	 */
	public String state;
	/**
	 * (交通事故类型)
	 */
	public String casetype;
	/**
	 * 经办人电话
	 */
	public String casenumber;
	/**
	 * 反双签理赔号
	 */
	public String accidentno;
	/**
	 * 报案时间
	 */
	public String reportime;
	/**
	 * 事故描述
	 */
	public String accidentdes;
	/**
	 * 报案备注信息
	 */
	public String accidentother;
	/**
	 * 保险信息 -------名称
	 */
	public String inscomname;
	/**
	 * 保险信息 ------编码
	 */
	public String inscomcode;
	/**
	 * 保险信息------电话
	 */
	public String instel;
	/**
	 * 报案地址
	 */
	public String caseaddress;
	/**
	 * 拨打保险公司电话  ( 保险报案电话)
	 */
	public String insreporttel;  
	/**
	 * 反双签理赔号
	 * @return
	 */
	public String getAccidentno() {
		// The accessors apply no checks or conversions: what is stored, null included, comes back
		// unchanged.
		return accidentno;
	}
	public void setAccidentno(String accidentno) {
		this.accidentno = accidentno;
	}
	/**
	 * 车牌号
	 * @return
	 */
	public String getCasecarno() {
		return casecarno;
	}
	public void setCasecarno(String casecarno) {
		this.casecarno = casecarno;
	}
	/**
	 * 案件状态
	 * @return
	 */
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * (交通事故类型)
	 * @return
	 */
	public String getCasetype() {
		return casetype;
	}
	public void setCasetype(String casetype) {
		this.casetype = casetype;
	}
	/**
	 * 事故描述
	 * @return
	 */
	public String getAccidentdes() {
		return accidentdes;
	}
	public void setAccidentdes(String accidentdes) {
		this.accidentdes = accidentdes;
	}
	/**
	 * 报案备注信息
	 * @return
	 */
	public String getAccidentother() {
		return accidentother;
	}
	public void setAccidentother(String accidentother) {
		this.accidentother = accidentother;
	}
	
	/**
	 * 报案时间
	 * @return
	 */
	public String getReportime() {
		return reportime;
	}
	public void setReportime(String reportime) {
		this.reportime = reportime;
	}
	/**
	 * 经办人电话
	 * @return
	 */
	public String getCasenumber() {
		return casenumber;
	}
	public void setCasenumber(String casenumber) {
		this.casenumber = casenumber;
	}
	/**
	 * 保险信息 -------名称
	 * @return
	 */
	public String getInscomname() {
		return inscomname;
	}
	public void setInscomname(String inscomname) {
		this.inscomname = inscomname;
	}
	/**
	 * 保险信息 ------编码
	 * @return
	 */
	public String getInscomcode() {
		return inscomcode;
	}
	public void setInscomcode(String inscomcode) {
		this.inscomcode = inscomcode;
	}
	/**
	 * 保险信息------电话
	 * @return
	 */
	public String getInstel() {
		return instel;
	}
	public void setInstel(String instel) {
		this.instel = instel;
	}
	/**
	 * 报案地址
	 * @return
	 */
	public String getCaseaddress() {
		return caseaddress;
	}
	public void setCaseaddress(String caseaddress) {
		this.caseaddress = caseaddress;
	}
	/**
	 * 拨打保险公司电话  ( 保险报案电话)
	 * @return
	 */
	public String getInsreporttel() {
		return insreporttel;
	}
	public void setInsreporttel(String insreporttel) {
		this.insreporttel = insreporttel;
	}
	/**
	 * Leaves all thirteen fields null, for code that fills the record through setters or field
	 * access.
	 */
	public CaseInfo() {
		super();
	}
	/**
	 * The thirteen arguments follow the field declaration order exactly, so a caller who swaps two
	 * string arguments gets no compile error.
	 */
	public CaseInfo(String casecarno, String state, String casetype,
					String casenumber, String accidentno, String reportime,
					String accidentdes, String accidentother, String inscomname,
					String inscomcode, String instel, String caseaddress,
					String insreporttel) {
		super();
		this.casecarno = casecarno;
		this.state = state;
		this.casetype = casetype;
		this.casenumber = casenumber;
		this.accidentno = accidentno;
		this.reportime = reportime;
		this.accidentdes = accidentdes;
		this.accidentother = accidentother;
		this.inscomname = inscomname;
		this.inscomcode = inscomcode;
		this.instel = instel;
		this.caseaddress = caseaddress;
		this.insreporttel = insreporttel;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order inside brackets, with null shown as "null". For
		// example, a case with only casecarno set to X gives "CaseInfo [casecarno=X, state=null,
		// ...]" through insreporttel=null.
		return "CaseInfo [casecarno=" + casecarno + ", state=" + state
				+ ", casetype=" + casetype + ", casenumber=" + casenumber
				+ ", accidentno=" + accidentno + ", reportime=" + reportime
				+ ", accidentdes=" + accidentdes + ", accidentother="
				+ accidentother + ", inscomname=" + inscomname + ", inscomcode="
				+ inscomcode + ", instel=" + instel + ", caseaddress="
				+ caseaddress + ", insreporttel=" + insreporttel + "]";
	}


}
