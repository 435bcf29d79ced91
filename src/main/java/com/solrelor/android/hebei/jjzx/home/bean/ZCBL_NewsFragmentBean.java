package com.solrelor.android.hebei.jjzx.home.bean;

/**
 * 一条消息（getMsgList.do 返回的 list 中的一项），由 Gson 按字段名填充。
 * title、contentabstract、thumbnail、from、externallink 是 UTF-8 URL 编码的文本。
 */
public class ZCBL_NewsFragmentBean {

    private String title;
    private String pushtime;
    private String contentabstract;
    /** 缩略图地址 */
    private String thumbnail;
    /** 消息来源 */
    private String from;
    /** 列表样式：0 普通样式，1 交警在线模块样式 */
    private int msg_type;
    /** 详情类型：0 无详情，1 外部链接（externallink），2 内部详情（details 中的 HTML） */
    private int detailtype;
    private String externallink;
    private String details;

    public String getTitle() {
        return title;
    }

    public String getPushtime() {
        return pushtime;
    }

    public String getContentabstract() {
        return contentabstract;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFrom() {
        return from;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public int getDetailtype() {
        return detailtype;
    }

    public String getExternallink() {
        return externallink;
    }

    public String getDetails() {
        return details;
    }
}
