/*
 * Describes one PK match as two mirrored halves: each side has an ID, an icon, a team name and an
 * Integer result in its T1 or T2 fields, plus the match ID and a start Date. The class holds
 * values only and picks no winner, so deciding one means comparing T1PKResult with T2PKResult
 * outside this class.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 已结束的PK赛
 *
 */
public class HaveEndPKModel implements Serializable{
    /*
    PK赛ID
     */
    private String TeamPKID;
    /*
   开始时间
     */
    private Date StartTime;
    /*
    VS队伍1
     */
    private String T1ID;
    /*
    VS队伍1头像
     */
    private String T1TeamIcon;
    /*
    VS队伍1名
     */
    private String T1TeamName;
    /*
    VS队伍1成绩
     */
    private Integer T1PKResult;
    /*
   VS队伍2
     */
    private String T2ID;
    /*
   VS队伍2头像
    */
    private String T2TeamIcon;
    /*
    VS队伍2名
     */
    private String T2TeamName;
    /*
   VS队伍2成绩
     */
    private Integer T2PKResult;


    public String getTeamPKID() {
        return TeamPKID;
    }

    public void setTeamPKID(String teamPKID) {
        TeamPKID = teamPKID;
    }

    /**
     * Returns the stored Date object itself, so changes a caller makes to it alter this record.
     */
    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public String getT1ID() {
        return T1ID;
    }

    public void setT1ID(String t1ID) {
        T1ID = t1ID;
    }

    public String getT1TeamIcon() {
        return T1TeamIcon;
    }

    public void setT1TeamIcon(String t1TeamIcon) {
        T1TeamIcon = t1TeamIcon;
    }

    public String getT1TeamName() {
        return T1TeamName;
    }

    public void setT1TeamName(String t1TeamName) {
        T1TeamName = t1TeamName;
    }

    /**
     * Both results are boxed Integers and null until set. Comparing them with == tests object
     * identity: two results of 500 can be distinct objects and compare unequal, while two
     * autoboxed 100s compare equal because of the Integer cache, so equals or intValue gives the
     * value comparison.
     */
    public Integer getT1PKResult() {
        return T1PKResult;
    }

    public void setT1PKResult(Integer t1PKResult) {
        T1PKResult = t1PKResult;
    }

    public String getT2ID() {
        return T2ID;
    }

    public void setT2ID(String t2ID) {
        T2ID = t2ID;
    }

    public String getT2TeamIcon() {
        return T2TeamIcon;
    }

    public void setT2TeamIcon(String t2TeamIcon) {
        T2TeamIcon = t2TeamIcon;
    }

    public String getT2TeamName() {
        return T2TeamName;
    }

    public void setT2TeamName(String t2TeamName) {
        T2TeamName = t2TeamName;
    }

    public Integer getT2PKResult() {
        return T2PKResult;
    }

    public void setT2PKResult(Integer t2PKResult) {
        T2PKResult = t2PKResult;
    }
}
