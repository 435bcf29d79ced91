/*
 * Plain holder pairing a vehicle type's display name with its code.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

public class CarTypeInfo {
	public String name;         //车辆类型的名称
	public String code; 	//车辆类型编码

	public CarTypeInfo(){}
	
	public CarTypeInfo(String name,String code){
		this.name = name;
		this.code = code;
	}
}
