/*
 * Represents one chat message: sender details, receiver ID and type, text content, send time and a
 * direction status, plus an optional local _id. Instances are built empty, with every field, or
 * without _id. equals and hashCode depend only on SenderID, so two messages from the same sender
 * count as equal and a hash-based set keeps one message per sender.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

public class BmMassage implements Serializable {
    //ID
    private Integer _id;
    // 发送人ID
    private String SenderID;
    // 发送人昵称(社区人员昵称或者后台账号昵称)
    private String SenderNickName;
    // 发送人名称
    private String SenderName;
    // 发送人头像
    private String SenderHeadImg;
    // 接收人ID
    private String ReceiverID;
    // 接收人类别
    private String ReceiverType;
    // 消息内容
    private String Content;
    //发送时间
    private Date VCRTTIME;
    //1发送方发来的消息，2接收方发来的消息
    private Integer Status;

    public BmMassage() {
    }

    /**
     * Full constructor including _id, the one field the shorter constructor leaves null.
     */
    public BmMassage(Integer _id, String senderID, String senderNickName, String senderName, String senderHeadImg, String receiverID, String receiverType, String content, Date VCRTTIME, Integer status) {
        this._id = _id;
        SenderID = senderID;
        SenderNickName = senderNickName;
        SenderName = senderName;
        SenderHeadImg = senderHeadImg;
        ReceiverID = receiverID;
        ReceiverType = receiverType;
        Content = content;
        this.VCRTTIME = VCRTTIME;
        Status = status;
    }

    /**
     * Sets everything except _id, which stays null until set_id is called.
     */
    public BmMassage(String senderID, String senderNickName, String senderName, String senderHeadImg, String receiverID, String receiverType, String content, Date VCRTTIME, Integer status) {
        SenderID = senderID;
        SenderNickName = senderNickName;
        SenderName = senderName;
        SenderHeadImg = senderHeadImg;
        ReceiverID = receiverID;
        ReceiverType = receiverType;
        Content = content;
        this.VCRTTIME = VCRTTIME;
        Status = status;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getSenderID() {
        return SenderID;
    }

    public void setSenderID(String senderID) {
        SenderID = senderID;
    }

    public String getSenderNickName() {
        return SenderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        SenderNickName = senderNickName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderHeadImg() {
        return SenderHeadImg;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        SenderHeadImg = senderHeadImg;
    }

    public String getReceiverID() {
        return ReceiverID;
    }

    public void setReceiverID(String receiverID) {
        ReceiverID = receiverID;
    }

    public String getReceiverType() {
        return ReceiverType;
    }

    public void setReceiverType(String receiverType) {
        ReceiverType = receiverType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the stored Date instance itself, so changing that object changes this message's
     * time.
     */
    public Date getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(Date VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    /**
     * Equality ignores content, time and receiver: two messages are equal whenever their SenderID
     * strings are equal.
     */
    @Override
    public boolean equals(Object obj) {
        BmMassage s = (BmMassage) obj;
        return (this.SenderID).equals(s.SenderID);
    }

    /**
     * Matches equals by hashing only SenderID, so equal messages share a hash as hash-based
     * collections require.
     */
    @Override
    public int hashCode() {
        String in = this.SenderID;
        return in.hashCode();
    }

    /**
     * Returned as stored; nothing here limits it to 1 or 2.
     */
    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
