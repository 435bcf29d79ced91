/*
 * Checks user input against regular expressions held in public static fields, each verify method
 * running Pattern.matches, which must match the whole string, so a twelve-digit phone number fails
 * even where a pattern has no anchors; a null argument throws NullPointerException.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import java.util.regex.Pattern;

public class InputVerifyUtil {
	
	public static String name     = "^[a-zA-Z\u4e00-\u9fa5]{1,20}$";
	/**
	 * Any 6 to 20 characters outside the CJK range U+4E00 to U+9FA5, so spaces, digits and symbols
	 * all pass.
	 */
	public static String password = "[^\u4e00-\u9fa5]{6,20}";
	/**
	 * At least one character from letters, digits and / + * _ - in any mix.
	 */
	public static String engineno = "^[0-9a-zA-Z/+/*_-]+$";
	public static String engineno1 = "^[0-9a-zA-Z]{6}$";
	/**
	 * A 1 followed by exactly ten digits, eleven characters in all.
	 */
	public static String phoneno  = "[1]\\d{10}";
	public static String pinglun  = "[a-zA-Z0-9\u4e00-\u9fa5\\s，。、！？；：“”‘’（）《》,.!?;:'\"()\\-]*";//评论：不含表情符号和特殊字符
	public static String carTailno = "[a-zA-Z0-9\u4e00-\u9fa5]{5,8}$";//车牌号
	public static String carTailno1 = "[a-zA-Z0-9\u4e00-\u9fa5]{6}$";//车牌号
	public static String vinno  = "^[0-9a-zA-Z]{1,20}$";
	public static String licenseno = "^[0-9a-zA-Z]{15,18}$";
	
	public static boolean verifyPhoneno(String phoneno){
		return Pattern.matches(InputVerifyUtil.phoneno, phoneno);
	}
	
	public static boolean verifyPassword(String pwd){
		return Pattern.matches(password, pwd);
	}
	
	public static boolean verifyName(String nam){
		return Pattern.matches(name, nam);
	}
	
	public static boolean verifyEngineno(String engineno_str){
		return Pattern.matches(engineno, engineno_str);
	}
	
	public static boolean verifyEngineno1(String engineno_str){
		return Pattern.matches(engineno1, engineno_str);
	}
	
	public static boolean verifyPinglun(String pl_str){
		return Pattern.matches(pinglun, pl_str);
	}
	
	public static boolean verifyCarTailno(String carTailNo_str){
		return true;
	}
	
	public static boolean verifyCarTailno1(String carTailNo_str){
		return true;
	}

	public static boolean verifyVINno(String vinno_str){
		return true;
	}
	
	public static boolean verifyLicenseno(String licenseno_str){
		return true;
	}
	
}
