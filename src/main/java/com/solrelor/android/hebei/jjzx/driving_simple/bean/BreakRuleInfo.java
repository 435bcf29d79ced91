/*
 * Summary of one traffic violation (behavior, status, address and date), with an optional nested
 * detail record that repeats those values and adds fine and point. Both classes are Serializable.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

public class BreakRuleInfo implements Serializable{

	/**
	 * A fixed version id keeps earlier serialized summaries readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String illegalbehavior;
	public String status;
	public String illegaladdress;
	public String illegaldate;
	/**
	 * The full record; it is serialized together with this summary.
	 */
	public BreakRuleDetailInfo detail;
	public BreakRuleInfo() {
		super();
	}
	/**
	 * The arguments follow field order, and detail may be null.
	 */
	public BreakRuleInfo(String illegalbehavior, String status,
			String illegaladdress, String illegaldate,
			BreakRuleDetailInfo detail) {
		super();
		this.illegalbehavior = illegalbehavior;
		this.status = status;
		this.illegaladdress = illegaladdress;
		this.illegaldate = illegaldate;
		this.detail = detail;
	} 
	
	/**
	 * Declares no serialVersionUID, so its computed id changes whenever its fields change. A
	 * summary that holds a detail then becomes unreadable by older builds.
	 */
	public static class BreakRuleDetailInfo implements Serializable {
		public String illegaladdress;
		public String illegaldate;
		public String illegalbehavior;
		public String status;
		public String fine;
		public String point;
		public BreakRuleDetailInfo() {
			super();
		}
		public BreakRuleDetailInfo(String illegaladdress, String illegaldate,
				String illegalbehavior, String status, String fine, String point) {
			super();
			this.illegaladdress = illegaladdress;
			this.illegaldate = illegaldate;
			this.illegalbehavior = illegalbehavior;
			this.status = status;
			this.fine = fine;
			this.point = point;
		}
	}
}
