package com.solrelor.android.hebei.jjzx.home.bean;

/**
 * 消息类型（getMsgType.do 返回的 list 中的一项），由 Gson 按字段名填充
 */
public class Zcbl_MessageTitleBean {

    /** 消息类型编号，请求消息列表时作为 msgtype */
    private int id;
    /** 类型名称，作为 tab 标题 */
    private String typename;
    /** 1 表示默认显示的 tab */
    private int isdefault;

    /**
     * Gson matches JSON keys to field names, so renaming a field breaks parsing even though the
     * getters keep their names.
     */
    public int getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }

    public int getIsdefault() {
        return isdefault;
    }
}
