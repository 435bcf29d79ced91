/*
 * Turns a JSON string into an object of the given class with Gson.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import com.google.gson.Gson;

public class GsonUtil {
	
	public static <T> T jsonToBean(String json,Class<T> classOfT){
		return new Gson().fromJson(json, classOfT);
	}
}
