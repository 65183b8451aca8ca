/*
 * Carries one entry of an activity list as a Serializable bean whose getters and setters store and
 * return values unchanged. The picture is a plain string, and the count, status and
 * remaining-seconds fields are boxed Integers that stay null until set.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
*公益活动列表类
* */
public class PublicWelfareActivityListModel implements Serializable {
    //活动ID
    private String PublicWelfareActivitiesID;
    //活动图片地址
    private String Picture;
    //活动名
    private String PublicWelfareActivitiesName;
    //剩余秒数
    private Integer RestTotalSeconds;
    //报名人数/参与人数
    private Integer ActualPersonCount;
    //活动状态
    private Integer Status;

    public String getPublicWelfareActivitiesID() {
        return PublicWelfareActivitiesID;
    }

    public void setPublicWelfareActivitiesID(String publicWelfareActivitiesID) {
        PublicWelfareActivitiesID = publicWelfareActivitiesID;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getPublicWelfareActivitiesName() {
        return PublicWelfareActivitiesName;
    }

    public void setPublicWelfareActivitiesName(String publicWelfareActivitiesName) {
        PublicWelfareActivitiesName = publicWelfareActivitiesName;
    }

    /**
     * Uses the plural name RestTotalSeconds, the same accessor name as in the detail model, so one
     * getter name reads the countdown from both list and detail objects.
     */
    public Integer getRestTotalSeconds() {
        return RestTotalSeconds;
    }

    public void setRestTotalSeconds(Integer restTotalSeconds) {
        RestTotalSeconds = restTotalSeconds;
    }

    public Integer getActualPersonCount() {
        return ActualPersonCount;
    }

    public void setActualPersonCount(Integer actualPersonCount) {
        ActualPersonCount = actualPersonCount;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
