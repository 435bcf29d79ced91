/*
 * Stores one vehicle's accident record as private Strings behind getter and setter pairs: the
 * insurer's code and name, a flag, the accident number, the plate, a contact person and phone, and
 * two duty type fields. Per their comments, dutytype and dutytypestr both describe the accident's
 * duty type.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The afinal sqlite annotations map this class to the table person_table and make carno its id
 * column. The plate number is therefore the key of each row, and two records with the same plate
 * share one key.
 */
@Table(name = "person_table")
public class PersonInfo {
	//保险公司code
	private String companycode;
	//保险公司名字
	private String companyname;
	//是否是第一金额方flag
	private String localflag;
	//报案号
	private String accidentno;
	//车牌号码
	@Id(column = "carno")
	private String carno;
	//车牌联系人
	private String carperson;
	//车牌联系电话
	private String carphone;
	//事故责任类型: 第一金额，--
	private String dutytype;
	//事故责任类型: 第一金额，无责
	private String dutytypestr;

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getLocalflag() {
		return localflag;
	}

	public void setLocalflag(String localflag) {
		this.localflag = localflag;
	}

	public String getAccidentno() {
		return accidentno;
	}

	public void setAccidentno(String accidentno) {
		this.accidentno = accidentno;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getCarperson() {
		return carperson;
	}

	public void setCarperson(String carperson) {
		this.carperson = carperson;
	}

	public String getCarphone() {
		return carphone;
	}

	public void setCarphone(String carphone) {
		this.carphone = carphone;
	}

	public String getDutytype() {
		return dutytype;
	}

	public void setDutytype(String dutytype) {
		this.dutytype = dutytype;
	}

	public String getDutytypestr() {
		return dutytypestr;
	}

	public void setDutytypestr(String dutytypestr) {
		this.dutytypestr = dutytypestr;
	}

}
