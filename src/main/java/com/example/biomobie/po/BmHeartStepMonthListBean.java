/*
 * Holds one health reading row with a text source code, one integer value, an update time and
 * audit fields. getUpdateTime returns the update time reduced to yyyy-MM-dd, while each other
 * getter returns its field as stored.
 */
package com.example.biomobie.po;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BmHeartStepMonthListBean {
    private String ID;
    private String HealthDataSource;
    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int HealthDatavalue1;
    private String UpdateTime;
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
     * The stored string stays in its original form; only the returned copy is reformatted.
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
     * Every T is replaced, so a value shaped yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss
     * before parsing.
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
            // The pattern must match from the start; text after the seconds is ignored, and a
            // shorter value throws ParseException.
            dat = dateFormat.parse(date);
            String newDate = simpleDateFormat1.format(dat);
            return newDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, so callers get null rather than the original string.
        return null;
    }
}
