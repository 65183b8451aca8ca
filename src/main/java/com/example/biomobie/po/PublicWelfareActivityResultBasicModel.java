/*
 * Holds the summary data for an activity result as a Serializable bean whose getters and setters
 * pass values through with no checks. The target distance, remaining time, status and duration are
 * boxed Integers, so any of them may be null.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
*公益活动结果基本数据类
* */
public class PublicWelfareActivityResultBasicModel implements Serializable {
    //公益活动ID
    private String PublicWelfareActivitiesID;
    //社区名称
    private String Community_Name;
    //活动名称
    private String PublicWelfareActivitiesName;
    //指定公里数
    private Integer TargetKilometer;
    //剩余秒数
    private Integer  RestTotalSecond;
    //活动状态
    private Integer Status;
    //活动持续天数
    private Integer ActivitiesDay;

    /**
     * ActivitiesDay is declared last, but its accessors come first; member order has no effect on
     * the bean.
     */
    public Integer getActivitiesDay() {
        return ActivitiesDay;
    }

    public void setActivitiesDay(Integer activitiesDay) {
        ActivitiesDay = activitiesDay;
    }

    public String getPublicWelfareActivitiesID() {
        return PublicWelfareActivitiesID;
    }

    public void setPublicWelfareActivitiesID(String publicWelfareActivitiesID) {
        PublicWelfareActivitiesID = publicWelfareActivitiesID;
    }

    public String getCommunity_Name() {
        return Community_Name;
    }

    public void setCommunity_Name(String community_Name) {
        Community_Name = community_Name;
    }

    public String getPublicWelfareActivitiesName() {
        return PublicWelfareActivitiesName;
    }

    public void setPublicWelfareActivitiesName(String publicWelfareActivitiesName) {
        PublicWelfareActivitiesName = publicWelfareActivitiesName;
    }

    public Integer getTargetKilometer() {
        return TargetKilometer;
    }

    public void setTargetKilometer(Integer targetKilometer) {
        TargetKilometer = targetKilometer;
    }

    /**
     * Field and accessors use the singular name RestTotalSecond, unlike RestTotalSeconds in the
     * list and detail models. Code that copies the countdown between these types must therefore
     * call getRestTotalSecond here.
     */
    public Integer getRestTotalSecond() {
        return RestTotalSecond;
    }

    public void setRestTotalSecond(Integer restTotalSecond) {
        RestTotalSecond = restTotalSecond;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
