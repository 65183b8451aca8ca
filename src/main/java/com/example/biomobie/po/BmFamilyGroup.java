/*
 * Carries a family group's ID, name and status flag as plain strings, each exposed through an
 * unchecked getter and setter.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class BmFamilyGroup implements Serializable {
    //家庭组ID
    private String FamilyTeamID;
    //家庭组名称
    private String FamilyTeamName;
    //状态：1：项目组有效 0：项目组已删除
    private String Status;

    public String getFamilyTeamID() {
        return FamilyTeamID;
    }

    public void setFamilyTeamID(String familyTeamID) {
        FamilyTeamID = familyTeamID;
    }

    public String getFamilyTeamName() {
        return FamilyTeamName;
    }

    public void setFamilyTeamName(String familyTeamName) {
        FamilyTeamName = familyTeamName;
    }

    /**
     * Status is a String, so compare it with "1" or "0" as text; an Integer 1 will not equal it.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
