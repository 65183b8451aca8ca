/*
 * Holds one person's row in a personal PK ranking: member ID, avatar, nickname, team name, a
 * result value and a rank. It is a Serializable bean whose setters store values unchanged.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*个人PK结果*/
public class TeamPKPersonalResultModel implements Serializable {
    //队伍人员ID
    private String TeamPersonnelID;
    //个人头像
    private String HeadPortrait;
    //昵称
    private String NickName;
    //所在队伍名称
    private String TeamName;
    //PK结果值
    private Integer PKResult;
    //排名
    private Integer Rank;

    public String getTeamPersonnelID() {
        return TeamPersonnelID;
    }

    public void setTeamPersonnelID(String teamPersonnelID) {
        TeamPersonnelID = teamPersonnelID;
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

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public Integer getPKResult() {
        return PKResult;
    }

    /**
     * The this. prefix is required because the parameter is named PKResult, like the field.
     */
    public void setPKResult(Integer PKResult) {
        this.PKResult = PKResult;
    }

    /**
     * Unlike Team.getRank, this returns null when no rank was set; there is no default of 0.
     */
    public Integer getRank() {
        return Rank;
    }

    public void setRank(Integer rank) {
        Rank = rank;
    }
}
