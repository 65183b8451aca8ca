/*
 * Holds one family member's profile: identity, contact, location and three counters for points and
 * uses. Each field is private and reached only through its own getter and setter pair. Those
 * accessors store or return the value exactly as given, with no checks or conversion. Being
 * Serializable, an instance keeps all of these fields together, including the boxed counters' null
 * as the "not set" value.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
 * 功能说明：我的家人——家人基本信息
 */
public class BmMyFamily implements Serializable {

    /**
     * Filled by hand from the family lists ("UserId") and from a member's details ("ID").
     */
    private String UserId;          //用户ID
    private String Name;            //姓名
    private String NickName;        //昵称
    private String Gender;          //性别
    private String HeadPortrait;    //头像
    private String PhoneNO;         //电话号码
    private String CountriesName;   //国家
    private String ProvinceName;    //省份
    private String CityName;        //城市
    /**
     * Boxed, because the adapters call toString() on them; null until set.
     */
    private Integer TotalIntegral;  //全部积分
    /**
     * No rule ties UseTimes to MaxUseNumOfTimes here, so a count above the maximum, or a null, is
     * stored unchanged.
     */
    private Integer UseTimes;       //已经使用的次数
    private Integer MaxUseNumOfTimes;//最大使用次数

    /**
     * Returns whatever was set last, whether that came from a list's UserId or a details ID; the
     * bean keeps no mark of which source filled it.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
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
     * May return null, so unboxing the result into an int before it has been set throws a
     * NullPointerException.
     */
    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    public Integer getUseTimes() {
        return UseTimes;
    }

    public void setUseTimes(Integer useTimes) {
        UseTimes = useTimes;
    }

    public Integer getMaxUseNumOfTimes() {
        return MaxUseNumOfTimes;
    }

    public void setMaxUseNumOfTimes(Integer maxUseNumOfTimes) {
        MaxUseNumOfTimes = maxUseNumOfTimes;
    }
}
