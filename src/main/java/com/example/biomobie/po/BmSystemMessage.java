/*
 * Carries one system message for a user: its recipient, title, body, source, category, two
 * identifiers, a read flag and its publish time. Each field has a plain getter and setter that
 * store and return the value as given. Nothing in this class parses, validates or compares the
 * values.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/**
 * System message. Like BmHeathyMessage, VCRTTIME is a java.util.Date, parsed by the list screen.
 */
public class BmSystemMessage implements Serializable {
    /**
     * ID and VGUID are kept separately, and setting one never changes the other.
     */
    private String ID;
    //用户ID
    private String UserID;
    //标题
    private String Title;
    //内容
    private String Content;
    //来源
    private String Source;
    //类别名称
    private String TypeName;
    private String VGUID;
    //是否已读：1 已读
    private int systemmessagestatus;
    //创建（发布）时间
    private Date VCRTTIME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    /**
     * An int field starts at 0 on a new instance, so a message counts as unread until 1 is set;
     * any other value is stored as given.
     */
    public int getSystemmessagestatus() {
        return systemmessagestatus;
    }

    public void setSystemmessagestatus(int systemmessagestatus) {
        this.systemmessagestatus = systemmessagestatus;
    }

    /**
     * Returns the same Date object that was set, not a copy, so changing that Date also changes
     * this message's time.
     */
    public Date getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(Date VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }
}
