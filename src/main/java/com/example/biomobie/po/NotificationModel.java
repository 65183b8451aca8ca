/*
 * Holds one notification: its VGUID, the receiving member ID, the text, an Integer status, the
 * create time as a String and the modifying user. It has accessors only and no status rules.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 通知信息
 *
 */
public class NotificationModel implements Serializable {
    /**
     * VGUID is a plain String with no format check.
     */
    private String VGUID;
    /*
    接受者ID
     */
    private String MemberID;
    /*
    消息内容
     */
    private String MessageContent;
    /*
    用户消息状态
     */
    private Integer MessageStatus;
    /*
创建时间
     */
    private String VCRTTIME;
    /*
    修改人
     */
    private String VMDFUSER;

    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public Integer getMessageStatus() {
        return MessageStatus;
    }

    /**
     * Accepts any value, null included; nothing here limits which status codes are valid.
     */
    public void setMessageStatus(Integer messageStatus) {
        MessageStatus = messageStatus;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    public String getVMDFUSER() {
        return VMDFUSER;
    }

    public void setVMDFUSER(String VMDFUSER) {
        this.VMDFUSER = VMDFUSER;
    }
}
