/*
 * Pairs a month label, kept as text, with one integer value; the value reads 0 if never set.
 */
package com.example.biomobie.po;

public class BmHeartRateDataYearBean {
    private String Mon;
    private int HealthDatavalue1;

    public String getMon() {
        return Mon;
    }

    public void setMon(String Mon) {
        this.Mon = Mon;
    }

    public int getHealthDatavalue1() {
        return HealthDatavalue1;
    }

    public void setHealthDatavalue1(int HealthDatavalue1) {
        this.HealthDatavalue1 = HealthDatavalue1;
    }
}
