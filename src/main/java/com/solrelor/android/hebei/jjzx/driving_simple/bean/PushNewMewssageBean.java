/*
 * Holds one push notification as private fields behind getter and setter pairs: its time, type,
 * redirect address, title, extra parameters as a JSON string, and whether it has been looked at.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

public class PushNewMewssageBean
{
    private String datetime;
    private String pushtype;
    private String redirecturl;
    private String title;

    /**
     * The JSON is kept as raw text, so a caller must parse it to reach values such as accidentno.
     */
    private String jsonparams;//{"accidentno":"20160822221825"}

    /**
     * 通知是否被查看
     */
    private boolean isLooked;

    public String getJsonparams() {
        return jsonparams;
    }

    public void setJsonparams(String jsonparams) {
        this.jsonparams = jsonparams;
    }

    /**
     * isLooked is false by default, so a new notification counts as unseen until setLooked(true)
     * is called.
     */
    public boolean isLooked() {
        return isLooked;
    }

    public void setLooked(boolean isLooked) {
        this.isLooked = isLooked;
    }
    public void setDatetime(String datetime){
         this.datetime = datetime;
     }
     public void setPushtype(String pushtype){
         this.pushtype = pushtype;
     }
     public void setRedirecturl(String redirecturl){
         this.redirecturl = redirecturl;
     }
     public void setTitle(String title){
         this.title = title;
     }
     public String getDatetime(){
         return this.datetime;
     }
     public String getPushtype(){
         return this.pushtype;
     }
     public String getRedirecturl(){
         return this.redirecturl;
     }
     public String getTitle(){
         return this.title;
     }

}
