/*
 * Describes one person entry: an ID, group, avatar, nickname and two whitelist values, all Strings
 * in a Serializable bean with pass-through accessors.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class RemindElse implements Serializable {
    /**
     * The personID accessors sit above the field declarations, which Java allows. The field name
     * is lower-case, unlike the others here.
     */
    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    private  String personID;
    private String GroupID;
    private String HeadPortrait;
    private String NikName;
    private String ISWhiteUser;
    private String WhiteUserType;


    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getNikName() {
        return NikName;
    }

    public void setNikName(String nikName) {
        NikName = nikName;
    }

    public String getISWhiteUser() {
        return ISWhiteUser;
    }

    /**
     * The this. prefix is needed because the parameter has the same name as the field. A bare
     * ISWhiteUser = ISWhiteUser would assign the parameter to itself and leave the field null.
     */
    public void setISWhiteUser(String ISWhiteUser) {
        this.ISWhiteUser = ISWhiteUser;
    }

    public String getWhiteUserType() {
        return WhiteUserType;
    }

    public void setWhiteUserType(String whiteUserType) {
        WhiteUserType = whiteUserType;
    }
}
