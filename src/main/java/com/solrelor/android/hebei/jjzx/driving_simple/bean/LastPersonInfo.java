/*
 * Holds a vehicle's plate, a contact person and phone, a flag, a company code and name, and a
 * driving licence number, all as Strings. The fields are public and also have getter and setter
 * pairs, so direct access and the accessors read and write the same values.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the set of fields changes the
 * derived value and breaks reading copies written before the change.
 */
public class LastPersonInfo implements Serializable {
	public String casecarno;//车牌号
	public String caseperson;//联系人
	public String casephone;//联系电话
	public String localflag;//是否第一金额：（0：是，1：否）（选填）
	public String companycode;
	public String companyname;
	public String driverlicenseno;//驾驶证号
	/**
	 * Leaves all seven fields null until they are set.
	 */
	public LastPersonInfo() {
	}
	
	/**
	 * Assigns the seven Strings in the order the fields are declared. Since all of them are
	 * Strings, passing them in another order compiles but puts the values in the wrong fields.
	 */
	public LastPersonInfo(String casecarno, String caseperson, String casephone,
			String localflag, String companycode, String companyname,
			String driverlicenseno) {
		super();
		this.casecarno = casecarno;
		this.caseperson = caseperson;
		this.casephone = casephone;
		this.localflag = localflag;
		this.companycode = companycode;
		this.companyname = companyname;
		this.driverlicenseno = driverlicenseno;
	}

	public String getCasecarno() {
		return casecarno;
	}

	public void setCasecarno(String casecarno) {
		this.casecarno = casecarno;
	}

	public String getCaseperson() {
		return caseperson;
	}

	public void setCaseperson(String caseperson) {
		this.caseperson = caseperson;
	}

	public String getCasephone() {
		return casephone;
	}

	public void setCasephone(String casephone) {
		this.casephone = casephone;
	}

	public String getLocalflag() {
		return localflag;
	}

	public void setLocalflag(String localflag) {
		this.localflag = localflag;
	}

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

	public String getDriverlicenseno() {
		return driverlicenseno;
	}

	public void setDriverlicenseno(String driverlicenseno) {
		this.driverlicenseno = driverlicenseno;
	}

	

}
