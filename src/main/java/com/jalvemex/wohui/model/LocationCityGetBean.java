/*
 * Holds the city found for a location; unlike the other answers, cityid and cityname sit beside
 * code at the top level, not inside a data part.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of /api/v1/location: the city of a location.
 */
public class LocationCityGetBean {
    private int code;
    private String cityid;
    private String cityname;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
