/*
 * Holds one member's record within a team as a Serializable bean: team and member IDs, personal
 * details, role values, score and usage counts, whitelist values, rank and praise data. Fields are
 * declared in several places between the accessors, which Java allows, and each getter and setter
 * only stores or returns its value. Several numbers are kept as text, Rank and PraiseCount among
 * them. TeamPosition, TeamPersonnelStatus, TotalIntegral, the two use counts and IsMyFamilyPerson
 * are boxed Integers that stay null until set.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class TeamMembers implements Serializable{

    //队伍ID
    private String TeamVGUID;
    //队员ID
    private String TeamPersonnelID;
    //队员个人信息
    private String Name;
    private String NickName;
    private String HeadPortrait;
    private String Gender;
    private String PhoneNO;
    //在该队伍中担任的职位
    private Integer TeamPosition;
    //队员状态
    private Integer TeamPersonnelStatus;
    /**
     * Position is a String held apart from the Integer TeamPosition, and the accessors keep the
     * two independent.
     */
    private String Position;
    private Integer TotalIntegral;
    /**
     * TodayUseTimes and TotalUseTimes are set separately; nothing adds today's count into the
     * total.
     */
    private Integer TodayUseTimes;
    private Integer TotalUseTimes;
    /**
     * An Integer rather than a boolean, so any int value is stored and returned without
     * interpretation.
     */
    private Integer IsMyFamilyPerson;

    /**
     * WhiteUserType and ISWhiteUser are Strings with the same names as in RemindElse, declared
     * here among the accessors.
     */
    private  String WhiteUserType;
    public String getWhiteUserType() {
        return WhiteUserType;
    }

    public void setWhiteUserType(String whiteUserType) {
        WhiteUserType = whiteUserType;
    }

    //是否白名单成员
    private  String ISWhiteUser;

    public String getISWhiteUser() {
        return ISWhiteUser;
    }

    /**
     * The this. prefix is required because the parameter shadows the field; without it the field
     * would never change.
     */
    public void setISWhiteUser(String ISWhiteUser) {
        this.ISWhiteUser = ISWhiteUser;
    }

    /**
     * Rank is a String here, whereas Team.getRank returns an Integer that defaults to 0. getRank
     * in this class returns the stored text, or null, with no default.
     */
    private String Rank;
    private String ISPraise;


    /**
     * PraiseCount is a String, so any numeric use needs parsing by the caller. Its field is
     * declared just below these accessors.
     */
    public String getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        PraiseCount = praiseCount;
    }

    private String PraiseCount;
    public String getISPraise() {
        return ISPraise;
    }

    /**
     * The this. prefix is needed because the parameter has the same name as the field.
     */
    public void setISPraise(String ISPraise) {
        this.ISPraise = ISPraise;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }


    public String getTeamVGUID() {
        return TeamVGUID;
    }

    public void setTeamVGUID(String teamVGUID) {
        TeamVGUID = teamVGUID;
    }

    public String getTeamPersonnelID() {
        return TeamPersonnelID;
    }

    public void setTeamPersonnelID(String teamPersonnelID) {
        TeamPersonnelID = teamPersonnelID;
    }

    public Integer getTeamPosition() {
        return TeamPosition;
    }

    public void setTeamPosition(Integer teamPosition) {
        TeamPosition = teamPosition;
    }

    public Integer getTeamPersonnelStatus() {
        return TeamPersonnelStatus;
    }

    public void setTeamPersonnelStatus(Integer teamPersonnelStatus) {
        TeamPersonnelStatus = teamPersonnelStatus;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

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

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    public Integer getTodayUseTimes() {
        return TodayUseTimes;
    }

    public void setTodayUseTimes(Integer todayUseTimes) {
        TodayUseTimes = todayUseTimes;
    }

    public Integer getTotalUseTimes() {
        return TotalUseTimes;
    }

    public void setTotalUseTimes(Integer totalUseTimes) {
        TotalUseTimes = totalUseTimes;
    }

    public Integer getIsMyFamilyPerson() {
        return IsMyFamilyPerson;
    }

    public void setIsMyFamilyPerson(Integer isMyFamilyPerson) {
        IsMyFamilyPerson = isMyFamilyPerson;
    }
}
