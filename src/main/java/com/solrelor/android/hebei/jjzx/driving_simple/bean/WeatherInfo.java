/*
 * Holds ten public String fields for a date, weather, a city and two page addresses. They are set
 * directly or through the full constructor.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.bean;

public class WeatherInfo {
    public String date;
    public String week;
    public String weathersection;
    public String weatherdes;
    public String washcar;
    public String astrictno;
    public String weathercode;
    public String cityname;
    public String instructionsurl;
    public String graphicaldutyurl;

    public WeatherInfo() {}

    /**
     * Takes all ten Strings in field order. Since every parameter is a String, arguments given in
     * another order still compile and land in the wrong fields.
     */
    public WeatherInfo(String date, String week, String weathersection, String weatherdes, String washcar, String astrictno, String weathercode, String cityname, String instructionsurl, String graphicaldutyurl) {
        this.date = date;
        this.week = week;
        this.weathersection = weathersection;
        this.weatherdes = weatherdes;
        this.washcar = washcar;
        this.astrictno = astrictno;
        this.weathercode = weathercode;
        this.cityname = cityname;
        this.instructionsurl = instructionsurl;
        this.graphicaldutyurl = graphicaldutyurl;
    }
}
