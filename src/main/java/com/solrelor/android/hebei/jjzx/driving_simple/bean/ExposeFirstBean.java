/*
 * Holds the reply for the easy-handling home screen as six private Strings, each behind a getter
 * and setter pair: a result code with its description, three page addresses and a new-message
 * flag. Nothing here checks or converts a value, and a field that is never set reads back as null.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

/**
 * 
 * 易处理首页数据返回
 *
 *
 * 1、rescode 返回码 1200：成功获取数据； 1100 获取失败；
 * 2、resdes 返回描述：如果1100 返回原因，返回描述。
 * 3、historyurl 易处理上传报案记录
 * 4、crediturl 易处理 信用评分
 * 5、instructionsurl 易处理仲裁条例
 * 6、newflag 是否有新消息
 *
 */
public class ExposeFirstBean {

    private String crediturl;//易处理 信用评分
    private String historyurl;// 易处理上传报案记录
    private String instructionsurl;// 易处理仲裁条例
    private String newflag;// 是否有新消息
    /**
     * The code is held as text, so a check against the success or failure codes must compare
     * strings, not numbers.
     */
    private String rescode;//返回码 1200：成功获取数据； 1100 获取失败；
    private String resdes;//如果1100 返回原因，返回描述。


    public String getCrediturl() {
        return crediturl;
    }
    public void setCrediturl(String crediturl) {
        this.crediturl = crediturl;
    }
    public String getHistoryurl() {
        return historyurl;
    }
    public void setHistoryurl(String historyurl) {
        this.historyurl = historyurl;
    }
    public String getInstructionsurl() {
        return instructionsurl;
    }
    public void setInstructionsurl(String instructionsurl) {
        this.instructionsurl = instructionsurl;
    }
    public String getNewflag() {
        return newflag;
    }
    public void setNewflag(String newflag) {
        this.newflag = newflag;
    }
    public String getRescode() {
        return rescode;
    }
    public void setRescode(String rescode) {
        this.rescode = rescode;
    }
    public String getResdes() {
        return resdes;
    }
    public void setResdes(String resdes) {
        this.resdes = resdes;
    }


}
