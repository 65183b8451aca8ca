/*
 * Holds the detail data for one public welfare activity as a Serializable bean. Each value lives
 * in a private field and is read and written only through its getter and setter, with no
 * validation, defaults or derived values. Times are kept as the strings they are given. The
 * counts, status, remaining seconds and join flag are boxed Integers, so any of them can be null
 * until a setter runs.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 公益活动基本详情类
 */
public class PublicWelfareActivityBasicDetailModel implements Serializable {
    //活动ID
    private String PublicWelfareActivitiesID;
    //活动名称
    private String PublicWelfareActivitiesName;
    //社区名称
    private String  Community_Name;
    //活动介绍
    private String ActivityIntroduced;
    //开始时间
    private String StartTime;
    //结束时间
    private String EndTime;
    //社区地址
    private String Community_Add;
    //社区电话
    private String Community_Phone;
    //里程
    private Integer Mileage;
    //救助老人数量
    private Integer OldManNumber;
    //状态
    private Integer Status;
    //剩余秒数
    private Integer RestTotalSeconds;
    //用户是否可以参加活动
    private Integer IsCanJoin;
    /**
     * Returns the stored ID unchanged; on a new instance it is null, because no constructor or
     * initializer assigns it.
     */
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

    public String getActivityIntroduced() {
        return ActivityIntroduced;
    }

    public void setActivityIntroduced(String activityIntroduced) {
        ActivityIntroduced = activityIntroduced;
    }

    public String getCommunity_Add() {
        return Community_Add;
    }

    public void setCommunity_Add(String community_Add) {
        Community_Add = community_Add;
    }

    public String getCommunity_Phone() {
        return Community_Phone;
    }

    public void setCommunity_Phone(String community_Phone) {
        Community_Phone = community_Phone;
    }

    /**
     * Start and end times stay raw strings, so these accessors do no parsing, and comparing or
     * formatting the times is left to callers.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Like the other Integer getters, this returns the boxed value. Assigning it to an int in
     * calling code throws NullPointerException if the setter never ran or was given null.
     */
    public Integer getMileage() {
        return Mileage;
    }

    public void setMileage(Integer mileage) {
        Mileage = mileage;
    }

    public Integer getOldManNumber() {
        return OldManNumber;
    }

    public void setOldManNumber(Integer oldManNumber) {
        OldManNumber = oldManNumber;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public Integer getRestTotalSeconds() {
        return RestTotalSeconds;
    }

    public void setRestTotalSeconds(Integer restTotalSeconds) {
        RestTotalSeconds = restTotalSeconds;
    }

    /**
     * The join flag is an Integer rather than a boolean, so any int value passes through; this
     * getter does not interpret it.
     */
    public Integer getIsCanJoin(){
        return IsCanJoin;
    }

    public void setIsCanJoin(Integer isCanJoin) {
        IsCanJoin = isCanJoin;
    }
}
