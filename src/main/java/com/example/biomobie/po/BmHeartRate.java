/*
 * Models a single health measurement for a user: a source code, one integer value, a creation time
 * string and an optional record ID, built either empty, with all five fields, or without the ID.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmHeartRate implements Serializable {
    //用户ID
    private String UserID;
    //医疗数据来源 数据类型 1：体温 2：血压 3：心率 4：血脂 5：血糖 6：步数 7:睡眠
    private String HealthDataSource;
    //医疗数据监测(项/类型)值1
    private Integer HealthDatavalue1;
    //创建时间
    private String VCRTTIME;
    private String ID;

    public BmHeartRate() {
    }

    /**
     * Sets all five fields, including the record ID.
     */
    public BmHeartRate(String ID, String userID, String healthDataSource, Integer healthDatavalue1, String VCRTTIME) {
        this.ID = ID;
        UserID = userID;
        HealthDataSource = healthDataSource;
        HealthDatavalue1 = healthDatavalue1;
        this.VCRTTIME = VCRTTIME;
    }

    /**
     * Leaves ID null; it can be filled later with setID.
     */
    public BmHeartRate(String userID, String healthDataSource, Integer healthDatavalue1, String VCRTTIME) {
        UserID = userID;
        HealthDataSource = healthDataSource;
        HealthDatavalue1 = healthDatavalue1;
        this.VCRTTIME = VCRTTIME;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * HealthDataSource is kept as a String code, so comparisons against the numbered categories in
     * its field comment must use the text form, e.g. "3".
     */
    public String getHealthDataSource() {
        return HealthDataSource;
    }

    public void setHealthDataSource(String healthDataSource) {
        HealthDataSource = healthDataSource;
    }

    public Integer getHealthDatavalue1() {
        return HealthDatavalue1;
    }

    public void setHealthDatavalue1(Integer healthDatavalue1) {
        HealthDatavalue1 = healthDatavalue1;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }
}
