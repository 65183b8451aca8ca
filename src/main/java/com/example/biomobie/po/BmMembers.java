/*
 * Describes a community member as seen from the current user: identity and avatar, location, hobby
 * and focus names, team role, points rank, card-swipe counts and a same-family flag. Every field
 * is a plain private value with an unchecked getter and setter, so nothing here derives one field
 * from another.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * Its fields are all String or Integer, so instances serialize without extra handling.
 */
public class BmMembers implements Serializable {
    //社区人员ID
    private String ID;
    //社区人员头像
    private String HeadPortrait;
    //社区人员昵称
    private String NickName;
    //国家
    private String CountriesName;
    //省
    private String ProvinceName;
    //城市
    private String CityName;
    //爱好
    private String HobbiesName;
    //关注类型
    private String FocusName;
    //社区角色 3:社区人员 2：社区负责人 1：社区管理员
    private Integer TeamPersonPostion;
    //当前积分等级昵称
    private String Rank;
    //当前积分等级
    private Integer TotalIntegral;
    //今日社区中刷卡（注册卡和小卡）总次数
    private Integer TodayUseTimes;
    //社区中刷卡（注册卡和小卡）总使用次数：包含家庭成员的数据
    private Integer TotalUseTimes;
    //是否是本人在同一家庭组成员：1：家庭成员 0：非家庭成员
    private Integer IsMyFamilyPerson;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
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

    public String getHobbiesName() {
        return HobbiesName;
    }

    public void setHobbiesName(String hobbiesName) {
        HobbiesName = hobbiesName;
    }

    public String getFocusName() {
        return FocusName;
    }

    public void setFocusName(String focusName) {
        FocusName = focusName;
    }

    /**
     * Returned as stored, with no check that it is one of the three listed role codes; null means
     * none was set.
     */
    public Integer getTeamPersonPostion() {
        return TeamPersonPostion;
    }

    public void setTeamPersonPostion(Integer teamPersonPostion) {
        TeamPersonPostion = teamPersonPostion;
    }

    /**
     * Rank is a display name and TotalIntegral the numeric level; nothing here keeps the two in
     * step.
     */
    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    /**
     * Today's count and the overall count are set independently; no check keeps today's count at
     * or below the total.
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
     * Boxed flag, so compare with equals or null-check before unboxing; == against an int throws
     * when it is null.
     */
    public Integer getIsMyFamilyPerson() {
        return IsMyFamilyPerson;
    }

    public void setIsMyFamilyPerson(Integer isMyFamilyPerson) {
        IsMyFamilyPerson = isMyFamilyPerson;
    }
}
