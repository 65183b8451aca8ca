/*
 * Carries one health tip entry: who it belongs to, title, photo, content, category, a saved flag
 * and a creation time, all through plain getters and setters.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, and its creation time is a java.util.Date rather than a string, so no date
 * formatting happens here.
 */
public class BmHeathyMessage implements Serializable {
    //用户ID
    private String UserID;

    private String ID;
    //标题
    private String Title;
    //照片
    private String Photo;
    //内容
    private String Content;
    //类别名称
    private String TypeName;
    //是否收藏：1 收藏
    private Integer healthytipsstatus;
    //创建（发布）时间
    private Date VCRTTIME;

    public String getUserID() {
        return UserID;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getContent() {
        return Content;
    }

    public String getTypeName() {
        return TypeName;
    }

    public Date getVCRTTIME() {
        return VCRTTIME;
    }

    /**
     * Boxed Integer: null means no flag was set, and only the value 1 has a stated meaning.
     */
    public Integer getHealthytipsstatus() {
        return healthytipsstatus;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setVCRTTIME(Date VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    /**
     * Stores the flag unchanged, with no check on its value.
     */
    public void setHealthytipsstatus(Integer healthytipsstatus) {
        this.healthytipsstatus = healthytipsstatus;
    }
}
