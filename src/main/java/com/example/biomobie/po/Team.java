/*
 * Holds one team's data as a Serializable bean that can be filled in two ways. The long positional
 * constructor assigns everything except NickName in one call, while the empty constructor plus
 * setters builds it field by field. Codes for country, province, city, status and confirm sit
 * beside separate display strings, and nothing keeps a code and its text in step. Apart from
 * getRank, which turns a null rank into 0, the accessors store and return values unchanged.
 * toString reads the raw fields and prints every one of them.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 队伍信息
 */
public class Team implements Serializable{
    //创建人Id
    private String Useid;
    //队伍Id
    private String Team_ID;
    //队徽图片
    private String TeamIcon;
    //队伍名称
    private String TeamName;
    //队伍最大人数
    private Integer TeamMaxPeopleNumber;
    //队伍口号
    private String TeamSlogan;
    //国家代码
    private String Countries;
    //省（直辖市）代码
    private String Province;
    //城市代码
    private String City;
    //队伍审核状态
    private Integer Confirm;
    //队伍状态
    private Integer Status;
    //国家
    private String CountriesName;
    //省名（直辖市）
    private String ProvinceName;
    //城市名称
    private String CityName;
    //队伍最大人数（显示）
    private String TeamMaxPeopleNumberName;
    //队伍状态名称（显示）
    private String StatusName;
    //队伍审核状态名称（显示）
    private String ConfirmName;
    //总分
    private Integer TotalIntegral;
    //排名
    private Integer Rank;
    //队伍人数
    private Integer TeamPersonCount;
    //队长昵称
    private String NickName;

    /**
     * VGUID is a string identifier separate from Team_ID; nothing here links the two.
     */
    private  String VGUID;
    /**
     * NickName is the only field the full constructor leaves unassigned. A Team built either way
     * needs setNickName before this getter returns anything but null.
     */
    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getUseid() {
        return Useid;
    }

    public void setUseid(String useid) {
        Useid = useid;
    }

    public String getTeam_ID() {
        return Team_ID;
    }

    public void setTeam_ID(String team_ID) {
        Team_ID = team_ID;
    }

    public String getTeamIcon() {
        return TeamIcon;
    }

    public void setTeamIcon(String teamIcon) {
        TeamIcon = teamIcon;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    /**
     * The numeric maximum and its display string TeamMaxPeopleNumberName are separate fields, and
     * setting one does not update the other. The same holds for Status and StatusName, Confirm and
     * ConfirmName, and the code and name fields for country, province and city.
     */
    public Integer getTeamMaxPeopleNumber() {
        return TeamMaxPeopleNumber;
    }

    public void setTeamMaxPeopleNumber(Integer teamMaxPeopleNumber) {
        TeamMaxPeopleNumber = teamMaxPeopleNumber;
    }

    public String getTeamSlogan() {
        return TeamSlogan;
    }

    public void setTeamSlogan(String teamSlogan) {
        TeamSlogan = teamSlogan;
    }

    public String getCountries() {
        return Countries;
    }

    public void setCountries(String countries) {
        Countries = countries;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public Integer getConfirm() {
        return Confirm;
    }

    public void setConfirm(Integer confirm) {
        Confirm = confirm;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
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

    public String getTeamMaxPeopleNumberName() {
        return TeamMaxPeopleNumberName;
    }

    public void setTeamMaxPeopleNumberName(String teamMaxPeopleNumberName) {
        TeamMaxPeopleNumberName = teamMaxPeopleNumberName;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getConfirmName() {
        return ConfirmName;
    }

    public void setConfirmName(String confirmName) {
        ConfirmName = confirmName;
    }

    public Integer getTotalIntegral() {
        return TotalIntegral;
    }

    public void setTotalIntegral(Integer totalIntegral) {
        TotalIntegral = totalIntegral;
    }

    /**
     * Unlike the other getters, this one maps a null rank to 0, so unboxing the result never
     * throws. For example, no rank or setRank(null) gives 0, while setRank(3) gives 3.
     */
    public Integer getRank() {
        return Rank == null ? 0 : Rank;
    }

    /**
     * Stores null as given, so toString still prints Rank=null even though getRank reports 0.
     */
    public void setRank(Integer rank) {
        Rank = rank;
    }

    /**
     * Nothing compares TeamPersonCount with TeamMaxPeopleNumber, so a count above the maximum is
     * stored as is.
     */
    public Integer getTeamPersonCount() {
        return TeamPersonCount;
    }

    public void setTeamPersonCount(Integer teamPersonCount) {
        TeamPersonCount = teamPersonCount;
    }
    public String getVGUID() {
        return VGUID;
    }

    /**
     * The this. prefix is required because the parameter shadows the field of the same name.
     */
    public void setVGUID(String VGUID) {
        this.VGUID = VGUID;
    }


    /**
     * Assigns every field from its parameters in declaration order, except NickName, which stays
     * null. The arguments are positional and many share a type, so passing two String or Integer
     * arguments in the wrong order still compiles and stores each value in the other field.
     */
    public Team(String useid, String team_ID, String teamIcon, String teamName,
                Integer teamMaxPeopleNumber, String teamSlogan,String countries,String province, String city, Integer confirm,
                Integer status, String countriesName, String provinceName, String cityName, String teamMaxPeopleNumberName, String statusName, String confirmName, Integer totalIntegral, Integer rank, Integer teamPersonCount,String VGUID) {
        Useid = useid;
        Team_ID = team_ID;
        TeamIcon = teamIcon;
        TeamName = teamName;
        TeamMaxPeopleNumber = teamMaxPeopleNumber;
        TeamSlogan = teamSlogan;
        Countries = countries;
        Province = province;
        City = city;
        Confirm = confirm;
        Status = status;
        CountriesName = countriesName;
        ProvinceName = provinceName;
        CityName = cityName;
        TeamMaxPeopleNumberName = teamMaxPeopleNumberName;
        StatusName = statusName;
        ConfirmName = confirmName;
        TotalIntegral = totalIntegral;
        Rank = rank;
        TeamPersonCount = teamPersonCount;
        this.VGUID = VGUID;
    }

    /**
     * Declaring the full constructor removes Java's implicit no-argument one. This empty
     * constructor is what lets callers write new Team() and fill the fields through setters; it
     * leaves every field null.
     */
    public Team() {

    }

    /**
     * Builds a one-line dump straight from the fields, not the getters, so a null rank prints as
     * Rank=null. String fields are wrapped in single quotes and Integers are not. For example, a
     * team named A with no icon and TeamPersonCount 5 prints TeamIcon='null', TeamName='A' and
     * TeamPersonCount=5.
     */
    @Override
    public String toString() {
        return "Team{" +
                "Useid='" + Useid + '\'' +
                ", Team_ID='" + Team_ID + '\'' +
                ", TeamIcon='" + TeamIcon + '\'' +
                ", TeamName='" + TeamName + '\'' +
                ", TeamMaxPeopleNumber=" + TeamMaxPeopleNumber +
                ", TeamSlogan='" + TeamSlogan + '\'' +
                ", Countries='" + Countries + '\'' +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", Confirm=" + Confirm +
                ", Status=" + Status +
                ", CountriesName='" + CountriesName + '\'' +
                ", ProvinceName='" + ProvinceName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", TeamMaxPeopleNumberName='" + TeamMaxPeopleNumberName + '\'' +
                ", StatusName='" + StatusName + '\'' +
                ", ConfirmName='" + ConfirmName + '\'' +
                ", TotalIntegral=" + TotalIntegral +
                ", Rank=" + Rank +
                ", TeamPersonCount=" + TeamPersonCount +
                ", NickName='" + NickName + '\'' +
                ", VGUID='" + VGUID + '\'' +
                '}';
    }


}
