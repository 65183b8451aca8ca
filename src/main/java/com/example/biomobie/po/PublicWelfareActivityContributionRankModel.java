/*
 * One row of the contribution ranking for a public welfare activity, with the contributor, their
 * rank, kilometres and percentage, each read and written through plain accessors.
 */
package com.example.biomobie.po;

/*
*公益活动贡献排行类
* */
public class PublicWelfareActivityContributionRankModel {
    //头像
    private String HeadPortrait;
    //昵称
    private String NickName;
    //名次，"1" 到 "3" 显示奖牌
    private String Rank;
    //贡献公里数
    private double Kilometers;
    //贡献百分比
    private int Result;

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

    /**
     * Rank is a String, so any test for the medal places compares text such as "1", not numbers.
     */
    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public double getKilometers() {
        return Kilometers;
    }

    public void setKilometers(double kilometers) {
        Kilometers = kilometers;
    }

    /**
     * The percentage is a whole number, so a fractional share cannot be held here.
     */
    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
}
