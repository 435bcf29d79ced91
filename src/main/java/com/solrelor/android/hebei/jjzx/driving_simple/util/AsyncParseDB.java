/*
 * Turns a server's JSON reply into a Bundle holding a normalized resultcode, the resdes and
 * phoneno fields, and the raw text under json_str; AsyncHttpUtil calls it on every non-download
 * success.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * 网络访问解析返回数据的类
 * 主要作用是作为AsyncHttpUtil的解析工具
 */
public class AsyncParseDB {  
	/**
	 * 根据返回的基本结果，进行基本解析，生成统一的
	 * bundle：resultcode：固定的返回码
	 *         resdes：返回码对应的结果描述，发生异常时为固定的文字描述
	 *         phoneno：返回的电话号码
	 *         json_str：原始返回数据
	 * @param jsondata
	 * @return
	 */
	public Bundle parseReturnJson(String jsondata){
		String resultdes  = "";
		String phoneno 	  = "";
		// Stays 0 for any rescode other than "200" or "206", an absent key included; e.g.
		// {"rescode":"206"} gives 2.
		int  resultcode = 0;
		
		try{ 
			JSONObject jsobj = new JSONObject(new String(jsondata));   
			//0、判断code，以及相关的msg 
			String rescode = jsobj.optString("rescode");   
			resultdes = jsobj.optString("resdes");  
			phoneno   = jsobj.optString("phoneno");
			
			//根据系统定义返回结果，反回固定的结果：200为1，206为2，其他为0
			if(rescode.equals("200")){
				resultcode = 1;
			}else if(rescode.equals("206")){
				resultcode = 2;
			}
			
		}catch(Exception e){
			// Unparseable or null input ends here. phoneno keeps whatever was read before the
			// failure, and json_str still holds the input.
			e.printStackTrace(); 
			resultcode = 0;
			resultdes = "返回结果异常";
		}
		Bundle bl = new Bundle();
		bl.putInt("resultcode", resultcode);
		bl.putString("resdes",resultdes);
		bl.putString("phoneno",phoneno);
		bl.putString("json_str", jsondata);
		
		return bl;
	}

}
