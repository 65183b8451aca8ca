/*
 * Holds one health reading row for a given date, with a text source code, one integer value and
 * audit fields. getDate returns the stored Date string cut down to its yyyy-MM-dd day, using the
 * same T replacement and reparse as the other month list row classes.
 */
package com.example.biomobie.po;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BmHeartSleepMonthListBean {

    private String ID;
    private String HealthDataSource;
    private int HealthDatavalue1;
    private String Date;
    private String VGUID;
    private String VCRTTIME;
    private String VCRTUSER;
    private String VMDFTIME;
    private String VMDFUSER;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHealthDataSource() {
        return HealthDataSource;
    }

    public void setHealthDataSource(String HealthDataSource) {
        this.HealthDataSource = HealthDataSource;
    }

    public int getHealthDatavalue1() {
        return HealthDatavalue1;
    }

    public void setHealthDatavalue1(int HealthDatavalue1) {
        this.HealthDatavalue1 = HealthDatavalue1;
    }

    /**
     * Reformats on each call and leaves the stored value unchanged; a value that does not start
     * with a full date-time yields null.
     */
    public String getDate() {
        return replaceDateT(Date);
    }

    public void setDate(String Date) {
        this.Date = Date;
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

    public String getVMDFTIME() {
        return VMDFTIME;
    }

    public void setVMDFTIME(String VMDFTIME) {
        this.VMDFTIME = VMDFTIME;
    }

    public String getVMDFUSER() {
        return VMDFUSER;
    }

    public void setVMDFUSER(String VMDFUSER) {
        this.VMDFUSER = VMDFUSER;
    }

    /**
     * Each T becomes a space, so yyyy-MM-ddTHH:mm:ss turns into yyyy-MM-dd HH:mm:ss for the parser
     * below.
     */
    private String replaceDateT(String date) {
        String newDate = date.replace("T", " ");
        return date2StringDate(newDate);
    }
    private String date2StringDate(String date) {
        // 注意format的格式要与日期String的格式相匹配
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing and formatting both use the default time zone, so the calendar day is kept as
        // written.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dat;
        try {
            dat = dateFormat.parse(date);
            String newDate = simpleDateFormat1.format(dat);
            return newDate;
        } catch (ParseException e) {
            // Failure is only logged; the caller receives null rather than the raw string.
            e.printStackTrace();
        }
        return null;
    }
}
