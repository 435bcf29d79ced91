/*
 * Holds one home screen vehicle recommendation as five public String fields, read and written
 * directly.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

import java.io.Serializable;

/**
 *
 * 首页车辆信息推荐表
 *
 *
 */
public class HistoryCarInfo implements Serializable{
    public String carownname;
    public String carownphone;
    public String casecarno;
    public String driverno;
    public String inscomname;
}
