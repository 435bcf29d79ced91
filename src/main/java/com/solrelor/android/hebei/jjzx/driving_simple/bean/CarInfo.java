/*
 * Serializable vehicle record: plate, owner, engine number, insurer name and code, license number,
 * type, a remark and a showRight flag that starts false.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 绑定车辆的用户信息
 *
 */
public class CarInfo implements Serializable{
	public String carno;
	public String remark;
	public boolean showRight = false;
	public String ownername;
	public String engineno;
	public String insname;
	public String inscode;
	public String drivinglicenseno;
	public String cartype;
	public CarInfo() {
		super();
	}

	/**
	 * Sets all fields but remark and showRight. Note that inscode comes before insname in the
	 * argument order.
	 */
	public CarInfo(String carno, String ownername, String engineno,
				   String inscode, String insname, String drivinglicenseno, String cartype) {
		super();
		this.carno = carno;
		this.ownername = ownername;
		this.engineno = engineno;
		this.inscode = inscode;
		this.insname = insname;
		this.drivinglicenseno = drivinglicenseno;
		this.cartype = cartype;
	}

}
