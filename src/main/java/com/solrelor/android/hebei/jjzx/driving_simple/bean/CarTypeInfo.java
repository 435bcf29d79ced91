/*
 * Name and code pair for a vehicle type, filled directly or through the two-argument constructor.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

public class CarTypeInfo {
	public String name;
	public String code;
	public CarTypeInfo() {
	}public CarTypeInfo(String name,  String code) {
		super();
		this.name = name;
		this.code = code;
	}
}
