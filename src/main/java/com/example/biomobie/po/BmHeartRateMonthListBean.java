/*
 * Holds one health reading row with a single integer value, an analysis text and audit fields,
 * returning its update time as a day-only string. getUpdateTime passes the stored value through
 * replaceDateT and date2StringDate, which turn a yyyy-MM-ddTHH:mm:ss string into yyyy-MM-dd,
 * returning null after printing the stack trace when parsing fails.
 */
package com.example.biomobie.po;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BmHeartRateMonthListBean {
    private String ID;
    private int HealthDataSource;
    private int HealthDatavalue1;
    private String HealthDatavalueAnalysis;
    private String UpdateTime;
    private String VGUID;
    private String VCRTTIME;
    private String VCRTUSER;
    /**
     * VMDFTIME and VMDFUSER are typed Object, so they hold whatever value was assigned; callers
     * must check the type or cast before use.
     */
    private Object VMDFTIME;
    private Object VMDFUSER;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getHealthDataSource() {
        return HealthDataSource;
    }

    public void setHealthDataSource(int HealthDataSource) {
        this.HealthDataSource = HealthDataSource;
    }

    public int getHealthDatavalue1() {
        return HealthDatavalue1;
    }

    public void setHealthDatavalue1(int HealthDatavalue1) {
        this.HealthDatavalue1 = HealthDatavalue1;
    }

    public String getHealthDatavalueAnalysis() {
        return HealthDatavalueAnalysis;
    }

    public void setHealthDatavalueAnalysis(String HealthDatavalueAnalysis) {
        this.HealthDatavalueAnalysis = HealthDatavalueAnalysis;
    }

    /**
     * The stored field is not changed; each call reparses it.
     */
    public String getUpdateTime() {
        return replaceDateT(UpdateTime);
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    public String getVCRTUSER() {
        return VCRTUSER;
    }

    public void setVCRTUSER(String VCRTUSER) {
        this.VCRTUSER = VCRTUSER;
    }

    public Object getVMDFTIME() {
        return VMDFTIME;
    }

    public void setVMDFTIME(Object VMDFTIME) {
        this.VMDFTIME = VMDFTIME;
    }

    public Object getVMDFUSER() {
        return VMDFUSER;
    }

    public void setVMDFUSER(Object VMDFUSER) {
        this.VMDFUSER = VMDFUSER;
    }

    /**
     * Replacing every T turns yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss, matching the first
     * formatter's pattern.
     */
    private String replaceDateT(String date) {
        String newDate = date.replace("T", " ");
        return date2StringDate(newDate);
    }
    private String date2StringDate(String date) {
        // 注意format的格式要与日期String的格式相匹配
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dat;
        try {
            // Only the leading date-time must match; extra trailing text is ignored by
            // parse(String), while a date alone throws ParseException and the method returns null.
            dat = dateFormat.parse(date);
            String newDate = simpleDateFormat1.format(dat);
            return newDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
