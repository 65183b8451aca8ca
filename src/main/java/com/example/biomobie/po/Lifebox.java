/*
 * Pairs a month string with an Integer total; the total is null until set, and nothing here ties
 * it to the month.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class Lifebox implements Serializable{
    private String Mon; //月份
    private Integer cou; //总数

    public String getMon() {
        return Mon;
    }

    public void setMon(String mon) {
        Mon = mon;
    }

    public Integer getCou() {
        return cou;
    }

    public void setCou(Integer cou) {
        this.cou = cou;
    }
}
