/*
 * Holds one user's red-packet record as plain fields with a getter and setter each, and no logic
 * of its own: each setter stores its argument unchanged and each getter returns the stored value.
 * The record joins the packet amount and its two source codes with the member's name, phone and
 * remark, plus a VGUID and the create and modify user and time fields, all times kept as Strings.
 * Implementing Serializable lets instances be written with Java serialization, and every field is
 * a String or an Integer.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 用户红包
 */
public class BmUserRedpacket implements Serializable{

    /*
    参加会员ID
    */
    private String ID;
    /*
    红包来源ID
    */
    private Integer RedPacketSource;
    /*
    红包来源
    * */
    private Integer RedPacketSourceName;
    /*
    红包
    * */
    private Integer RedPacket;
    /*
    备注
     */
    private String Remark;
    /*
    创建相关
     */
    private String VGUID;
    /*
    创建时间
     */
    private String VCRTTIME;
    /*
    创建人
     */
    private String VCRTUSER;
    /*
    修改时间
     */
    private String VMDFTIME;
    /*
    修改人
     */
    private String VMDFUSER;
    /*
    参加会员名
     */
    private String Name;
    /*
    电话号码
     */
    private String PhoneNO;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Integer getRedPacketSource() {
        return RedPacketSource;
    }

    public void setRedPacketSource(Integer redPacketSource) {
        // The parameter differs from the field only in letter case, so this assignment reaches the
        // field; renaming the parameter to RedPacketSource would make the line assign the
        // parameter to itself and leave the field unchanged.
        RedPacketSource = redPacketSource;
    }

    public Integer getRedPacketSourceName() {
        return RedPacketSourceName;
    }

    /**
     * Takes an Integer, the same type as the source ID, not a String; null is stored as given.
     */
    public void setRedPacketSourceName(Integer redPacketSourceName) {
        RedPacketSourceName = redPacketSourceName;
    }

    public Integer getRedPacket() {
        return RedPacket;
    }

    public void setRedPacket(Integer redPacket) {
        RedPacket = redPacket;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }
}
