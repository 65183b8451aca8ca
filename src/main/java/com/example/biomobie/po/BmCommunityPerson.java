/*
 * Holds one member's entry within a community: identifiers, display name and avatar, points total,
 * location names, card-swipe counts for today and overall, and a family-membership flag. Every
 * field is private and reached only through a plain getter and setter pair with no validation or
 * derived values, so whatever a caller or deserializer stores comes back unchanged.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * Implements Serializable, so every field type here, String and Integer, must stay serializable
 * for instances to be written as an object stream.
 */
public class BmCommunityPerson implements Serializable {
    //社区ID
    private String Community_ID;
    //社区人员ID
    private String Community_PersonnelID;
    //社区人员昵称
    private String NickName;
    //社区人员头像
    private String HeadPortrait;
    //社区人员完成任务兑换的积分量
    private Integer TotalIntegral;
    //国家
    private String CountriesName;
    //省
    private String ProvinceName;
    //市
    private String CityName;
    // 今日社区中刷卡（注册卡和小卡）总次数
    private Integer TodayUseTimes;
    // 社区中刷卡（注册卡和小卡）总使用次数：包含家庭成员的数据
    private Integer TotalUseTimes;
    // 是否是本人在同一家庭组成员：1：家庭成员 0：非家庭成员
    private Integer IsMyFamilyPerson;

    public String getCommunity_ID() {
        return Community_ID;
    }

    public void setCommunity_ID(String community_ID) {
        Community_ID = community_ID;
    }

    public String getCommunity_PersonnelID() {
        return Community_PersonnelID;
    }

    public void setCommunity_PersonnelID(String community_PersonnelID) {
        Community_PersonnelID = community_PersonnelID;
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

    /**
     * Integer rather than int, so the total stays null until set, and unboxing it into an int at
     * that point throws NullPointerException.
     */
    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    public String getCountriesName() {
        return CountriesName;
    }

    public void setCountriesName(String countriesName) {
        CountriesName = countriesName;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    /**
     * Today's count is stored separately from the overall total; nothing here keeps the two
     * consistent.
     */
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

    /**
     * Returns the flag unconverted; test it with equals or after a null check, because == against
     * an int unboxes and throws on null.
     */
    public Integer getIsMyFamilyPerson() {
        return IsMyFamilyPerson;
    }

    public void setIsMyFamilyPerson(Integer isMyFamilyPerson) {
        IsMyFamilyPerson = isMyFamilyPerson;
    }
}
