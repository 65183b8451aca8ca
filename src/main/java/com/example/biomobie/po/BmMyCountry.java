/*
 * Pairs a numeric area code with its area name; both fields are boxed, so either reads null until
 * set.
 */
package com.example.biomobie.po;

public class BmMyCountry {
    private Integer AreaCode;

    private String AreaName;

    public Integer getAreaCode() {
        return AreaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setAreaCode(Integer areaCode) {
        AreaCode = areaCode;
    }
}
