/*
 * Holds one team PK record between two teams: an id, the launching team's id, name, icon and
 * launch time, the joining team's id, name and icon, a result value for each side, and a total in
 * seconds. Each field has a plain getter and setter with no checks, so every value, including
 * null, is stored and returned as given.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable so that instances can be written with Java serialization.
 */
public class TeamPkOnGoing implements Serializable{

    private String TeamPKId;
    private String LaunchTeamId;
    private String LaunchTeamName;
    private String LaunchTeamIcon;
    /**
     * The getter returns this same Date object, so a caller that changes it also changes this
     * record.
     */
    private Date TeamPKLaunchTime;
    private String JoinTeamId;
    private String JoinTeamName;
    private String JoinTeamIcon;
    /**
     * These are boxed Integers, so they start as null, and unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer LaunchTeamResult;
    private Integer JoinTeamResult;
    private Integer TotalSeconds;

    public String getTeamPKId() {
        return TeamPKId;
    }

    public void setTeamPKId(String teamPKId) {
        TeamPKId = teamPKId;
    }

    public String getLaunchTeamId() {
        return LaunchTeamId;
    }

    public void setLaunchTeamId(String launchTeamId) {
        LaunchTeamId = launchTeamId;
    }

    public String getLaunchTeamName() {
        return LaunchTeamName;
    }

    public void setLaunchTeamName(String launchTeamName) {
        LaunchTeamName = launchTeamName;
    }

    public String getLaunchTeamIcon() {
        return LaunchTeamIcon;
    }

    public void setLaunchTeamIcon(String launchTeamIcon) {
        LaunchTeamIcon = launchTeamIcon;
    }

    public Date getTeamPKLaunchTime() {
        return TeamPKLaunchTime;
    }

    public void setTeamPKLaunchTime(Date teamPKLaunchTime) {
        TeamPKLaunchTime = teamPKLaunchTime;
    }

    public String getJoinTeamId() {
        return JoinTeamId;
    }

    public void setJoinTeamId(String joinTeamId) {
        JoinTeamId = joinTeamId;
    }

    public String getJoinTeamName() {
        return JoinTeamName;
    }

    public void setJoinTeamName(String joinTeamName) {
        JoinTeamName = joinTeamName;
    }

    public String getJoinTeamIcon() {
        return JoinTeamIcon;
    }

    public void setJoinTeamIcon(String joinTeamIcon) {
        JoinTeamIcon = joinTeamIcon;
    }

    public Integer getLaunchTeamResult() {
        return LaunchTeamResult;
    }

    public void setLaunchTeamResult(Integer launchTeamResult) {
        LaunchTeamResult = launchTeamResult;
    }

    public Integer getJoinTeamResult() {
        return JoinTeamResult;
    }

    public void setJoinTeamResult(Integer joinTeamResult) {
        JoinTeamResult = joinTeamResult;
    }

    public Integer getTotalSeconds() {
        return TotalSeconds;
    }

    public void setTotalSeconds(Integer totalSeconds) {
        TotalSeconds = totalSeconds;
    }
}
