/*
 * Represents one team PK record with the team's ID, name and icon, a launch time and a duration in
 * seconds. It is a Serializable bean with plain accessors.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

public class TeamPK implements Serializable{
    /*
    *   代表PK的实体类
    * */
    //PK Id
    private String TeamPKId;
    //队伍ID
    private String TeamId;
    //队伍名称
    private String TeamName;
    //队徽
    private String TeamIcon;
    //PK发起时间
    private Date TeamPKLaunchTime;
    //PK持续秒数
    private Integer TotalSeconds;

    public String getTeamPKId() {
        return TeamPKId;
    }

    public void setTeamPKId(String teamPKId) {
        TeamPKId = teamPKId;
    }

    public String getTeamId() {
        return TeamId;
    }

    public void setTeamId(String teamId) {
        TeamId = teamId;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getTeamIcon() {
        return TeamIcon;
    }

    public void setTeamIcon(String teamIcon) {
        TeamIcon = teamIcon;
    }

    /**
     * The Date is returned by reference, not copied. Calling setTime on the returned object
     * therefore changes this record's launch time as well.
     */
    public Date getTeamPKLaunchTime() {
        return TeamPKLaunchTime;
    }

    /**
     * Stores the caller's Date object itself, so later changes the caller makes to that Date show
     * up here.
     */
    public void setTeamPKLaunchTime(Date teamPKLaunchTime) {
        TeamPKLaunchTime = teamPKLaunchTime;
    }

    /**
     * TotalSeconds is a boxed Integer, and nothing here derives an end time from it and the launch
     * time.
     */
    public Integer getTotalSeconds() {
        return TotalSeconds;
    }

    public void setTotalSeconds(Integer totalSeconds) {
        TotalSeconds = totalSeconds;
    }
}
