/*
 * Holds a from ID and a to ID with a status, a VGUID, a nickname and a head-portrait value, all
 * six as Strings, Status included. Fields are declared among their accessors rather than at the
 * top; Java lets a method use a field declared further down, so this order has no effect. The
 * class only stores and returns values.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class FamilyCheck implements Serializable {

    public String getFamilyFromID() {
        return FamilyFromID;
    }

    public void setFamilyFromID(String familyFromID) {
        FamilyFromID = familyFromID;
    }

    public String getFamilyTOID() {
        return FamilyTOID;
    }

    public void setFamilyTOID(String familyTOID) {
        FamilyTOID = familyTOID;
    }

    private String FamilyFromID;


    private String FamilyTOID;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    private String Status;

    public String getVGUID() {
        return VGUID;
    }

    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }

    private String VGUID;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    private String NickName;
    private String HeadPortrait;
}
