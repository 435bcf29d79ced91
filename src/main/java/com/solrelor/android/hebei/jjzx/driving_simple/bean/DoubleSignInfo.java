package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 * 第三方的签名数据
 */
public class DoubleSignInfo implements Serializable {

	public String driverName ;
	public String phoneNum ;
	public String carNum ;
	public String insuranceName ;
	public String insuranceCode ;
	/**
	 * 请求方的假的 事故背景图
	 */
	public String response ;
	/**
	 * 请求方的假的 手写签名
	 */
	public String localSignPaht ;
	/**
	 * 是否是请求方
	 */
	public String localflag ;

	/**
	 * 暂时存储 值
	 */
	public String valicode;

	/**
	 * 驾驶证号码
	 */
	public String driverlicenseno;
	
	/**
	 * A signer record has fields that are set through the public fields or the constructor;
	 * localSignPaht and valicode are not among the constructor arguments.
	 */
	public DoubleSignInfo() {
		super();
	}

	/**
	 * 构造方法
	 * @param driverName  司机姓名
	 * @param phoneNum    手机号
	 * @param carNum      车牌号
	 * @param insuranceName   保险公司名称
	 * @param insuranceCode    保险公司code
	 * @param response         事故背后摄影图地址
	 * @param localflag        当前为请求方
	 * @param driverlicenseno  司机驾驶证号码
	 */
	public DoubleSignInfo(String driverName, String phoneNum, String carNum,
                          String insuranceName, String insuranceCode, String response,
                          String localflag,String driverlicenseno) {
		super();
		this.driverName = driverName;
		this.phoneNum = phoneNum;
		this.carNum = carNum;
		this.insuranceName = insuranceName;
		this.insuranceCode = insuranceCode;
		this.response = response;
		this.localflag = localflag;
		this.driverlicenseno = driverlicenseno;
	}

	public String getValicode() {
		return valicode;
	}

	public void setValicode(String valicode) {
		this.valicode = valicode;
	}
}
