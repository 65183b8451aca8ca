/*
 * Pairs a Mon string with an int cou count, which defaults to 0 when it is never set.
 */
package com.example.biomobie.po;

public class BmSleepAndStepDataYear {
    private String Mon;
    private int cou;


    public String getMon() {
        return Mon;
    }

    public void setMon(String mon) {
        Mon = mon;
    }

    public int getCou() {
        return cou;
    }

    public void setCou(int cou) {
        this.cou = cou;
    }
}
