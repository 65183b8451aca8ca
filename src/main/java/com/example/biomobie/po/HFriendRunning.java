/*
 * Holds one row of a step ranking: head portrait, nickname, member ID, step count, rank, a date
 * and a create time, a like count, and two Integer flags. The class only stores and returns
 * values, so the rank and both flags are whatever its filler sets. It computes no order between
 * rows.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 朋友计划排行榜
 */
public class HFriendRunning implements Serializable{
    /*
 用户头像
     */
    private String HeadPortrait;
    /*
    用户昵称
     */
    private String NickName;
    /*
    会员卡号
     */
    private String MemberID;
    /*
步数
     */
    private Integer Step;
    /*
    排名
     */
    private Integer Ranking;
    /*
    日期
     */
    private String Date;
    /*
    创建时间
     */
    private String VCRTTIME;
    /*
    点赞数
     */
    private Integer PraiseCount;
    /*
    是否点赞
     */
    private Integer ISPraise;
    /*
    是否本人
     */
    private Integer ISme;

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

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public Integer getStep() {
        return Step;
    }

    public void setStep(Integer step) {
        Step = step;
    }

    public Integer getRanking() {
        return Ranking;
    }

    public void setRanking(Integer ranking) {
        Ranking = ranking;
    }

    /**
     * The date is kept as a String, and no parsing or format check happens here.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getVCRTTIME() {
        return VCRTTIME;
    }

    public void setVCRTTIME(String VCRTTIME) {
        this.VCRTTIME = VCRTTIME;
    }

    public Integer getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        PraiseCount = praiseCount;
    }

    public Integer getISPraise() {
        return ISPraise;
    }

    /**
     * ISPraise and ISme are Integer flags, not booleans; any integer or null can be stored, since
     * no check limits them to 0 or 1.
     */
    public void setISPraise(Integer ISPraise) {
        this.ISPraise = ISPraise;
    }

    public Integer getISme() {
        return ISme;
    }

    public void setISme(Integer ISme) {
        this.ISme = ISme;
    }
}
